/*
 * Keeps the SharedPreferences it is given and reads the stored player package from them.
 * STATE_MEDIA names the media states only and carries no data.
 */
package deso.com.gesture.feature.media;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

public final class MediaViewModel {
    public enum STATE_MEDIA {
        none_permission,
        none_callback,
        none_app,
        normal
    }

    public final SharedPreferences preferences;

    /**
     * A missing key yields the empty default, and the null check turns any null into an empty
     * string as well, so callers never receive null.
     */
    public final String getPlayerPackage() {
        String playerPackage = preferences.getString("player_package", "");
        return playerPackage == null ? "" : playerPackage;
    }

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public MediaViewModel(Context mContext, SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
        new MutableLiveData<>(Integer.valueOf(2));
        new MutableLiveData<>(Integer.valueOf(2));
    }
}
