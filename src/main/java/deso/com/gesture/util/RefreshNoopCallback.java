/*
 * A stateless Kotlin one-argument function object that takes a BaseResult, does nothing with it
 * and returns Unit; SPAdapterBinding.refresh passes INSTANCE as its error branch.
 */
package deso.com.gesture.util;

import app.core.base.BaseResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RefreshNoopCallback extends Lambda implements Function1 {
    public static final RefreshNoopCallback INSTANCE;

    public final Unit invoke(BaseResult it) {
        // A null argument is rejected with NullPointerException instead of being ignored.
        if (it == null) {
            throw new NullPointerException("it");
        } else {
            return Unit.INSTANCE;
        }
    }

    @Override
    public Object invoke(Object it) {
        invoke((BaseResult) it);
        return Unit.INSTANCE;
    }

    public RefreshNoopCallback() {
        super(1);
    }

    static {
        INSTANCE = new RefreshNoopCallback();
    }
}
