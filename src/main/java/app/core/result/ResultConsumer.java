package app.core.result;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts the one-argument function action to the Observer interface, so it can be passed where an
 * Observer is expected.
 */
public final class ResultConsumer implements Observer {
    public final Function1 action;

    public ResultConsumer(Function1 action) {
        super();
        this.action = action;
    }

    @Override
    public final void onChanged(Object t) {
        Intrinsics.checkNotNullExpressionValue(action.invoke(t), "invoke(...)");
    }

}
