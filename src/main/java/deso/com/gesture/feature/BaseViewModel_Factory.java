package deso.com.gesture.feature;

import android.content.Context;

import g.d.b;

import j.a.a;

public final class BaseViewModel_Factory implements b<BaseViewModel> {
    public final a<Context> contextProvider;

    public BaseViewModel_Factory(a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Every call builds a new BaseViewModel from the provider's current context.
     */
    @Override
    public BaseViewModel get() {
        return new BaseViewModel(contextProvider.get());
    }

}
