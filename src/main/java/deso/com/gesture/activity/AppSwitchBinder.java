/*
 * Kotlin two-argument function object that sets a row's switch from an AppItem. invoke casts its
 * arguments to AppItem and View and passes them to bindSwitch. AppActivity passes the single
 * shared INSTANCE to its adapter setup.
 */
package deso.com.gesture.activity;

import android.view.View;
import android.widget.Switch;

import app.ui.ids.ViewIds;
import app.search.AppItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AppSwitchBinder extends Lambda implements Function2 {
    public static final AppSwitchBinder INSTANCE = new AppSwitchBinder();

    public final void bindSwitch(AppItem appItem, View view) {
        // The switch shows exception, so this flips it; its listener then stores the change
        Switch switchR = (Switch) view.findViewById(ViewIds.choose_app);
        switchR.setChecked(!appItem.exception);
    }

    public AppSwitchBinder() {
        // Declares arity two for Kotlin's Lambda base class.
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        // Any arguments that are not an AppItem and a View throw ClassCastException here.
        bindSwitch((AppItem) item, (View) view);
        return Unit.INSTANCE;
    }
}
