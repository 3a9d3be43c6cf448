/*
 * A ViewModel whose constructor only checks its Context: a null context makes
 * Intrinsics.checkNotNullParameter throw, and a non-null one is not stored.
 */
package deso.com.gesture.feature;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class BaseViewModel extends ViewModel {
    static {
        new Companion();
    }

    public BaseViewModel(Context mContext) {
        super();
        if (mContext == null) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            // The checker throws first on null, so this bare throw is never reached.
            throw null;
        }
    }

    public static final class Companion {
    }
}
