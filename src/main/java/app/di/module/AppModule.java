/*
 * Derives two values the graph needs from the SPApplication: its application Context and the
 * default SharedPreferences of that context. Neither method keeps any state.
 */
package app.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import deso.com.gesture.SPApplication;

public final class AppModule {
    public final Context provideContext(SPApplication application) {
        return application.getApplicationContext();
    }

    public final SharedPreferences provideSharedPreferences(SPApplication application) {
        return PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
    }
}
