/*
 * Holds one action setting bound to a SharedPreferences key, read from and written back as a
 * single string. The preferences constructor parses the stored text into a list of ActionUnit
 * entries, a numeric type, or a package name with type 12. setType and setPackageName each set the
 * type, drop any units and persist the new text through saveValue. saveValue writes under key
 * through ControlUtil's preferences, so a ControlUtil instance must already exist.
 */
package deso.com.gesture.util;

import android.content.SharedPreferences;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class ActionData {
    /**
     * Stays -1 after a preferences parse that found units, since only the non-unit paths assign
     * it.
     */
    public int type;
    public String key = "";
    public String packageName = "";
    public ArrayList<ActionUnit> units;

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
        // Units are dropped and only the number is saved, so a later parse reads it back as a
        // plain type.
        units = null;
        saveValue(String.valueOf(type));
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        if (packageName == null) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            throw null;
        }
        // Type 12 matches what the preferences constructor assigns when the stored text is a
        // package name.
        type = 12;
        units = null;
        this.packageName = packageName;
        saveValue(this.packageName);
    }

    public ActionData(int type) {
        this.type = -1;
        this.type = type;
    }

    public ActionData(SharedPreferences sharedPreferences, String stringReference, String defaultValue) {
        if (sharedPreferences == null) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "preferences");
            throw null;
        }
        if (stringReference == null) {
            Intrinsics.checkNotNullParameter(stringReference, "stringReference");
            throw null;
        }
        if (defaultValue == null) {
            Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
            throw null;
        }
        type = -1;
        packageName = "";
        key = stringReference;
        String stored = sharedPreferences.getString(stringReference, defaultValue);
        if (stored == null) {
            type = 0;
            return;
        }
        // Stored value is either a sequence of "<type>$<value>#" units, a number, or a package name
        int length = stored.length();
        boolean sawUnit = false;
        int startIndex = 0;
        int unitType = 0;
        // Example: "3$100#5$200#" yields units (3,100) and (5,200). Each '$' fixes the type for
        // the next '#', a '#' with no earlier '$' uses type 0, text after the last '#' is ignored,
        // and a non-numeric piece throws NumberFormatException.
        for (int i = 0; i < length; i++) {
            if (stored.charAt(i) == '#') {
                sawUnit = true;
                if (units == null) {
                    units = new ArrayList<ActionUnit>();
                }
                ArrayList<ActionUnit> unitList = units;
                if (unitList == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                String valueText = stored.substring(startIndex, i);
                Intrinsics.checkExpressionValueIsNotNull(valueText, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                unitList.add(new ActionUnit(unitType, Long.parseLong(valueText)));
                startIndex = i + 1;
            }
            else if (stored.charAt(i) == '$') {
                String typeText = stored.substring(startIndex, i);
                Intrinsics.checkExpressionValueIsNotNull(typeText, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                unitType = Integer.parseInt(typeText);
                startIndex = i + 1;
            }
        }
        if (!sawUnit) {
            // Without units, "-7" becomes type -7, while non-digit text, or digits too large for
            // an int such as "99999999999", falls through to type 12 with the text kept as
            // packageName.
            if (new Regex("-?\\d+").matches(stored)) {
                try {
                    type = Integer.parseInt(stored);
                    return;
                } catch (Exception ignored) {

                }
            }
            type = 12;
            packageName = stored;
        }
    }

    public final void saveValue(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }
        // Throws if getInstanceOrNull returns null; apply() commits to memory at once and writes
        // to disk in the background.
        ControlUtil controlUtil = ControlUtil.Companion.getInstanceOrNull();
        if (controlUtil == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        controlUtil.getPreferences().edit().putString(key, value).apply();
    }
}
