package app.repository.di;

import app.gesture.data.repository.AppExceptionRepositoryImpl;
import app.gesture.data.repository.ExceptionRepository;

import k.q.c.i_2;

public final class RepositoryGuard {
    /**
     * Returns the same object, widened to the ExceptionRepository interface. A null argument ends
     * in a throw.
     */
    public final ExceptionRepository provide(AppExceptionRepositoryImpl repository) {
        if (repository == null) {
            i_2.a("repository");
            throw null;
        }

        return repository;
    }

}
