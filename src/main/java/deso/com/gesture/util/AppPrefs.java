/*
 * Writes one value into SharedPreferences, choosing the editor method from the value's runtime
 * type, then committing with apply(). INSTANCE is the single shared object that callers use.
 */
package deso.com.gesture.util;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class AppPrefs {
    public static final AppPrefs INSTANCE = new AppPrefs();

    public final void putValue(SharedPreferences sharedPreferences, String key, Object value) {
        if (sharedPreferences == null) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "$this$set");
            throw null;
        }
        if (key == null) {
            Intrinsics.checkNotNullParameter(key, "key");
            throw null;
        }
        SharedPreferences.Editor editor;
        // A null value takes the String branch and goes through putString.
        if (value == null || value instanceof String) {
            editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putString(key, (String) value);
        }
        else if (value instanceof Integer) {
            editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putInt(key, ((Number) value).intValue());
        }
        else if (value instanceof Boolean) {
            editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Float) {
            editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putFloat(key, ((Number) value).floatValue());
        }
        else {
            // Any type other than String, Integer, Boolean, Float or Long, for example a Double,
            // throws UnsupportedOperationException before an editor is opened.
            if (!(value instanceof Long)) {
                throw new UnsupportedOperationException("Not yet implemented");
            }
            editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putLong(key, ((Number) value).longValue());
        }

        // One apply() per call, on the editor from whichever branch ran.
        editor.apply();
    }
}
