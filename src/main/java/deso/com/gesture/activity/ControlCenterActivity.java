/*
 * Manages four shortcut slots and a music player slot, each showing an app's label, package name
 * and icon. onCreate gets a shared ControlUtil and binds each slot from its stored item. The music
 * slot's package is read from preferences under "player_package". Tapping a slot records it in
 * viewFocus and opens ShortcutActivity. onActivityResult then reads the chosen package, saves it
 * for the recorded slot and binds that slot again. findCachedView memoizes view lookups, so
 * comparing slots with == matches the same view instances.
 */
package deso.com.gesture.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ids.ViewIds;
import app.search.AppItem;

import deso.com.gesture.R;
import deso.com.gesture.util.ControlUtil;

import deso.com.gesture.util.AppPrefs;

import java.util.HashMap;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class ControlCenterActivity extends AppCompatActivity {
    public HashMap viewCache;
    public ControlUtil util;
    /**
     * Set by startShortcutPicker before the picker opens and read by onActivityResult to know
     * which slot to update; null until the first tap.
     */
    public View viewFocus;
    /**
     * The click listener is attached even when data is null, so an empty slot still opens the
     * picker; with an item, an empty name falls back to the label looked up by package name.
     */
    public final void bindShortcut(final AppItem data, final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                onShortcutClick(ControlCenterActivity.this, data, view);
            }
        });
        if (data != null) {
            TextView textView;
            String label;
            if (data.name.length() == 0) {
                textView = (TextView) view.findViewById(ViewIds.label_item);
                label = ControlUtil.Companion.getInstance(getApplicationContext()).getAppLabel(data.packageName);
            } else {
                textView = (TextView) view.findViewById(ViewIds.label_item);
                label = data.name;
            }
            textView.setText(label);
            TextView textView2 = (TextView) view.findViewById(ViewIds.sub_item);
            textView2.setText(data.packageName);
            // getApplicationIcon throws for a package that is not installed, and the slot then
            // shows the recents drawable instead.
            try {
                ((ImageView) view.findViewById(ViewIds.icon_item)).setImageDrawable(getPackageManager().getApplicationIcon(data.packageName));
            } catch (Exception e) {
                ((ImageView) view.findViewById(ViewIds.icon_item)).setImageResource(
                        R.drawable.ic_action_recents);
            }
        }
    }

    public final void setMViewFocus(View view) {
        this.viewFocus = view;
    }

    public static final void onShortcutClick(ControlCenterActivity activity, AppItem item, View view) {
        activity.startShortcutPicker(view);
    }

    public final void startShortcutPicker(View view) {
        int requestCode;
        this.viewFocus = view;
        Intent intent = new Intent(this, ShortcutActivity.class);
        // The music slot is recognised by view identity: it gets the "is_music" extra and its own
        // request code, and every other slot shares the other code.
        if (view == findCachedView(ViewIds.music_player)) {
            intent.putExtra("is_music", true);
            requestCode = 7594;
        } else {
            requestCode = 2296;
        }
        startActivityForResult(intent, requestCode);
    }

    public View findCachedView(int proxy) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(proxy);
        if (view == null) {
            view = findViewById(proxy);
            this.viewCache.put(proxy, view);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The slot is chosen from viewFocus rather than from requestCode.
        if (requestCode != 0 && intent != null) {
            try {
                String stringExtra = intent.getStringExtra("shortcut_shortcut");
                // A missing extra becomes an empty string, which is then saved and turned into a
                // shortcut like any other package name.
                String packageName = stringExtra != null ? stringExtra : "";
                View view = this.viewFocus;
                if (view != null) {
                    AppItem appItem;
                    if (view == findCachedView(ViewIds.music_player)) {
                        SharedPreferences preferences = this.util.getPreferences();
                        // Stored under the same key that onCreate reads when the screen opens.
                        AppPrefs.INSTANCE.putValue(preferences, "player_package", packageName);
                        appItem = this.util.createShortcut(packageName);
                    } else {
                        boolean isFirst = view == findCachedView(ViewIds.shortcut_1);
                        // Falls back to the first shortcut when no slot matches
                        int prefKey = R.string.pref_shortcut1;
                        if (!isFirst) {
                            // Example: if viewFocus is the shortcut_3 view, isFirst is false, the
                            // shortcut_2 check fails and the shortcut_3 check sets pref_shortcut3.
                            if (view == findCachedView(ViewIds.shortcut_2)) {
                                prefKey = R.string.pref_shortcut2;
                            } else if (view == findCachedView(ViewIds.shortcut_3)) {
                                prefKey = R.string.pref_shortcut3;
                            } else if (view == findCachedView(ViewIds.shortcut_4)) {
                                prefKey = R.string.pref_shortcut4;
                            }
                        }
                        // The AppItem returned here is the one the slot is bound with next.
                        appItem = this.util.setShortcutAction(prefKey, packageName);
                    }
                    // Binding again refreshes the slot's label, package name and icon, and sets
                    // its click listener again.
                    bindShortcut(appItem, this.viewFocus);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ControlUtil.Companion companion = ControlUtil.Companion;
        Context applicationContext = getApplicationContext();
        this.util = companion.getInstance(applicationContext);
        setContentView(R.layout.control_center_activity);
        // Slots are bound in the order 1 to 4, each from its own ControlUtil getter; these lookups
        // also fill the view cache used by later == comparisons.
        AppItem shortcut1Action = this.util.getShortcut1Action();
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.shortcut_1);
        bindShortcut(shortcut1Action, relativeLayout);
        AppItem shortcut2Action = this.util.getShortcut2Action();
        RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(ViewIds.shortcut_2);
        bindShortcut(shortcut2Action, relativeLayout2);
        AppItem shortcut3Action = this.util.getShortcut3Action();
        RelativeLayout relativeLayout3 = (RelativeLayout) findCachedView(ViewIds.shortcut_3);
        bindShortcut(shortcut3Action, relativeLayout3);
        AppItem shortcut4Action = this.util.getShortcut4Action();
        RelativeLayout relativeLayout4 = (RelativeLayout) findCachedView(ViewIds.shortcut_4);
        bindShortcut(shortcut4Action, relativeLayout4);
        // Read the stored music player package
        SharedPreferences preferences = this.util.getPreferences();
        // Since a is String's class, the first comparison matches, and the package is read with an
        // empty string as the default.
        KClass a = Reflection.getOrCreateKotlinClass(String.class);
        Object read;
        if (a.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            read = preferences.getString("player_package", "");
        } else if (a.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
            Object cast = (Object) "" instanceof Integer ? "" : null;
            read = Integer.valueOf(preferences.getInt("player_package", cast != null ? ((Integer) cast).intValue() : 0));
        } else if (a.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
            Object cast2 = (Object) "" instanceof Boolean ? "" : null;
            read = Boolean.valueOf(preferences.getBoolean("player_package", cast2 != null ? ((Boolean) cast2).booleanValue() : false));
        } else if (a.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
            Object cast3 = (Object) "" instanceof Float ? "" : null;
            read = Float.valueOf(preferences.getFloat("player_package", cast3 != null ? ((Float) cast3).floatValue() : 0.0f));
        } else if (a.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
            Object cast4 = (Object) "" instanceof Long ? "" : null;
            read = Long.valueOf(preferences.getLong("player_package", cast4 != null ? ((Long) cast4).longValue() : 0L));
        } else {
            throw new UnsupportedOperationException("Not yet implemented");
        }
        String str = (String) read;
        // A null value becomes an empty string, so createShortcut gets an empty string when no
        // player has been saved.
        String str2 = str != null ? str : "";
        AppItem createShortcut = this.util.createShortcut(str2);
        RelativeLayout relativeLayout5 = (RelativeLayout) findCachedView(ViewIds.music_player);
        bindShortcut(createShortcut, relativeLayout5);
    }
}
