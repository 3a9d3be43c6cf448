/*
 * Dagger factory that resolves an ExceptionRepository by asking its provider for the
 * implementation, passing it through RepositoryGuard.provide and checking the result.
 */
package app.repository.di;

import app.gesture.data.repository.AppExceptionRepositoryImpl;
import app.gesture.data.repository.ExceptionRepository;

import dagger.internal.Preconditions;

public final class RepositoryGuard_Factory implements dagger.internal.Factory {
    public final RepositoryGuard guard;
    public final javax.inject.Provider<AppExceptionRepositoryImpl> repositoryProvider;

    @Override
    public Object get() {
        final ExceptionRepository value = guard.provide(repositoryProvider.get());
        // Dagger's rule for non-nullable provider methods: a null result throws here instead of
        // being injected.
        Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }

    public RepositoryGuard_Factory(RepositoryGuard guard, javax.inject.Provider<AppExceptionRepositoryImpl> repositoryProvider) {
        super();
        this.guard = guard;
        this.repositoryProvider = repositoryProvider;
    }

}
