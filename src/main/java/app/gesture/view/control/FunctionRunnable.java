/*
 * Adapts a Kotlin no-argument function to Runnable: run invokes it and, through the Kotlin runtime
 * check, throws if the function returns null.
 */
package app.gesture.view.control;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionRunnable implements Runnable {

    public final Function0 function;

    public FunctionRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(function.invoke(), "invoke(...)");
    }
}
