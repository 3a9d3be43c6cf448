package app.gesture.view.control;

import k.q.c.i_2;

/**
 * Lets function be used wherever a Runnable is expected.
 */
public final class FunctionRunnable implements Runnable {

    public final k.q.b.a function;

    public FunctionRunnable(k.q.b.a function) {
        this.function = function;
    }

    @Override
    public final void run() {
        i_2.a(function.b(), "invoke(...)");
    }
}
