/*
 * Builds a new AppViewModel on each get call, taking a Context and an ExceptionRepository from the
 * two providers at that moment rather than when the factory is built.
 */
package deso.com.gesture.feature;

import android.content.Context;

import app.gesture.data.repository.ExceptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
    public final Provider<Context> contextProvider;
    public final Provider<ExceptionRepository> repositoryProvider;

    public AppViewModel_Factory(Provider<Context> contextProvider, Provider<ExceptionRepository> repositoryProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public AppViewModel get() {
        // Both providers are asked again on every call, so the factory itself keeps no
        // AppViewModel.
        return new AppViewModel(contextProvider.get(), repositoryProvider.get());
    }

}
