package deso.com.gesture.feature;

import android.content.Context;

import app.gesture.data.repository.ExceptionRepository;

import g.d.b;

import j.a.a;

public final class AppViewModel_Factory implements b<AppViewModel> {
    public final a<Context> contextProvider;
    public final a<ExceptionRepository> repositoryProvider;

    public AppViewModel_Factory(a<Context> contextProvider, a<ExceptionRepository> repositoryProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Every call builds a new AppViewModel, reading contextProvider first, then
     * repositoryProvider.
     */
    @Override
    public AppViewModel get() {
        return new AppViewModel(contextProvider.get(), repositoryProvider.get());
    }

}
