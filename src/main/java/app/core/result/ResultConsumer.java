package app.core.result;

import e.p.r;

import k.q.b.l_2;
import k.q.c.i_2;

/**
 * Adapts the one-argument function action to the r interface, so it can be passed where an r is
 * expected.
 */
public final class ResultConsumer implements r {
    public final l_2 action;

    public ResultConsumer(l_2 action) {
        super();
        this.action = action;
    }

    @Override
    public final void a(Object t) {
        i_2.a(action.a(t), "invoke(...)");
    }

}
