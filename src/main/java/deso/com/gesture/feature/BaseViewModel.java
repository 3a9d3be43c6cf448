package deso.com.gesture.feature;

import android.content.Context;

import e.p.v;

import k.q.c.i_2;

public final class BaseViewModel extends v {
    static {
        new Companion();
    }

    /**
     * A null mContext never yields an instance. The context is checked but not kept.
     */
    public BaseViewModel(Context mContext) {
        super();
        if (mContext == null) {
            i_2.a("mContext");
            throw null;
        }
    }

    public static final class Companion {
    }
}
