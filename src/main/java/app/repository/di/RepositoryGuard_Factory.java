package app.repository.di;

import app.gesture.data.repository.AppExceptionRepositoryImpl;
import app.gesture.data.repository.ExceptionRepository;

import f.d.a.b.d.q.e_2;

/**
 * Produces the ExceptionRepository binding by handing the provided AppExceptionRepositoryImpl to
 * guard.
 */
public final class RepositoryGuard_Factory implements g.d.b {
    public final RepositoryGuard guard;
    public final j.a.a<AppExceptionRepositoryImpl> repositoryProvider;

    @Override
    public Object get() {
        final ExceptionRepository value = guard.provide(repositoryProvider.get());
        e_2.b(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }

    public RepositoryGuard_Factory(RepositoryGuard guard, j.a.a<AppExceptionRepositoryImpl> repositoryProvider) {
        super();
        this.guard = guard;
        this.repositoryProvider = repositoryProvider;
    }

}
