/*
 * Stand-in (not the library): Firebase Crashlytics sends caught exceptions to a remote
 * crash-report service, which this build does not use. This class only logs what it is given,
 * with the members the app calls.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    /**
     * Never throws here; the library's version throws when no Firebase app is initialized.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Logs the exception instead of reporting it. */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }
}
