/*
 * Dagger factory for ControlUtil: each get() asks contextProvider for a Context and builds a new
 * ControlUtil from it, with no caching here.
 */
package deso.com.gesture.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControlUtil_Factory implements Factory<ControlUtil> {
    public final Provider<Context> contextProvider;

    public ControlUtil_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ControlUtil get() {
        return new ControlUtil(this.contextProvider.get());
    }
}
