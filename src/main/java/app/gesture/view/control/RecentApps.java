/*
 * Keeps six recently used package names from default shared preferences and returns them newest
 * first. The constructor reads the slots and the last written slot once, so an existing object
 * does not see later preference changes. getRecentApps sorts a copy on each call and drops empty
 * slots and the filter package. Companion.getInstance hands out one shared object, which each
 * constructor call replaces.
 */
package app.gesture.view.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecentApps {

    public String recentApp1;
    public String recentApp2;
    public String recentApp3;
    public String recentApp4;
    public String recentApp5;
    public String recentApp6;

    /**
     * Slot of the ring written last, read from app_index (0 if absent); getRecentApps ranks the
     * other slots backwards from it.
     */
    public int index;

    public final Context context;
    public SharedPreferences prefs;

    /**
     * Slot-ordered snapshot of the six names, position 0 being app_recent_1; the comparator
     * depends on this order through indexOf.
     */
    public List<String> recentPackages;

    public PackageManager packageManager;

    public String homePackage;

    public final List<String> recentKeys;

    /**
     * Package left out of getRecentApps; the empty default removes nothing beyond the empty slots
     * already skipped.
     */
    public String filter;

    public static RecentApps instance;

    public static final Companion companion = new Companion(null);

    /**
     * Throws on a null context. A failed home lookup is swallowed, and a slot whose key is missing
     * or holds null becomes an empty string.
     */
    public RecentApps(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Intrinsics.checkNotNullExpressionValue(preferences, "PreferenceManager.getDef\u2026haredPreferences(context)");
        this.prefs = preferences;
        this.packageManager = this.context.getPackageManager();
        instance = this;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            PackageManager packageManager = this.packageManager;
            if (packageManager == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // If the lookup fails, homePackage stays null.
            this.homePackage = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        } catch (Exception unused) {
        }
        this.recentApp1 = "";
        this.recentApp2 = "";
        this.recentApp3 = "";
        this.recentApp4 = "";
        this.recentApp5 = "";
        this.recentApp6 = "";
        this.index = 5;
        this.recentKeys = CollectionsKt.mutableListOf("app_recent_1", "app_recent_2",
                "app_recent_3", "app_recent_4", "app_recent_5", "app_recent_6");
        String string = this.prefs.getString("app_recent_1", "");
        if (string == null) {
            string = "";
        }
        this.recentApp1 = string;
        String string2 = this.prefs.getString("app_recent_2", "");
        if (string2 == null) {
            string2 = "";
        }
        this.recentApp2 = string2;
        String string3 = this.prefs.getString("app_recent_3", "");
        if (string3 == null) {
            string3 = "";
        }
        this.recentApp3 = string3;
        String string4 = this.prefs.getString("app_recent_4", "");
        if (string4 == null) {
            string4 = "";
        }
        this.recentApp4 = string4;
        String string5 = this.prefs.getString("app_recent_5", "");
        if (string5 == null) {
            string5 = "";
        }
        this.recentApp5 = string5;
        String string6 = this.prefs.getString("app_recent_6", "");
        if (string6 == null) {
            string6 = "";
        }
        this.recentApp6 = string6;
        this.recentPackages = CollectionsKt.mutableListOf(this.recentApp1,
                this.recentApp2, this.recentApp3, this.recentApp4, this.recentApp5, this.recentApp6);
        // Replaces the value 5 set above; with no stored key, slot 0 counts as the newest.
        this.index = this.prefs.getInt("app_index", 0);
        this.filter = "";
    }

    public final List<String> getRecentApps() {
        List<String> list = CollectionsKt.toMutableList(this.recentPackages);
        if (list.size() > 1) {
            // Rank each package by how far its slot lies behind the last written slot of the ring of six.
            Comparator comparator = new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    String firstPackage = (String) first;
                    // Rank is index + 1 minus the slot, wrapping by six: with index 2, slots 0 to
                    // 5 rank 3, 2, 1, 6, 5, 4, so the ascending sort yields slots 2, 1, 0, 5, 4,
                    // 3.
                    int firstBase = index >= recentPackages.indexOf(firstPackage) ? index : index + 6;
                    Integer firstRank = firstBase - (recentPackages.indexOf(firstPackage) - 1);
                    // indexOf finds the first match, so a package in two slots, or several empty
                    // slots, share the earliest slot's rank; Collections.sort is stable, so ties
                    // keep slot order.
                    String secondPackage = (String) second;
                    int secondBase = index >= recentPackages.indexOf(secondPackage) ? index : index + 6;
                    return ComparisonsKt.compareValues(firstRank, Integer.valueOf(secondBase - (recentPackages.indexOf(secondPackage) - 1)));
                }
            };
            if (list.size() > 1) {
                Collections.sort(list, comparator);
            }
        }
        List<String> shown = new ArrayList<>();
        for (String packageName : list) {
            if (packageName.length() > 0 && !Intrinsics.areEqual(packageName, this.filter)) {
                shown.add(packageName);
            }
        }
        return shown;
    }

    /**
     * Index 0 is the newest shown package; an index past the end yields an empty string, and a
     * negative one passes the size check and makes get throw.
     */
    public final String getRecentApp(int index) {
        return getRecentApps().size() > index ? getRecentApps().get(
                index) : "";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * The context is used only when no object exists yet; later calls return the existing one
         * whatever context they pass.
         */
        public final RecentApps getInstance(Context context) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }
            if (RecentApps.instance == null) {
                instance = new RecentApps(context);
            }
            RecentApps recentApps = instance;
            if (recentApps == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            return recentApps;
        }
    }
}
