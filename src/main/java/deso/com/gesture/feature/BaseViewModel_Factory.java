/*
 * Creates a new BaseViewModel on every get call from whatever Context the provider returns then; a
 * null Context makes the BaseViewModel constructor throw.
 */
package deso.com.gesture.feature;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseViewModel_Factory implements Factory<BaseViewModel> {
    public final Provider<Context> contextProvider;

    public BaseViewModel_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public BaseViewModel get() {
        return new BaseViewModel(contextProvider.get());
    }

}
