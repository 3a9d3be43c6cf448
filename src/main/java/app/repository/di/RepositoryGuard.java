/*
 * Exposes an AppExceptionRepositoryImpl as the ExceptionRepository interface and rejects null; the
 * same object is returned, not a copy.
 */
package app.repository.di;

import app.gesture.data.repository.AppExceptionRepositoryImpl;
import app.gesture.data.repository.ExceptionRepository;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryGuard {
    public final ExceptionRepository provide(AppExceptionRepositoryImpl repository) {
        if (repository == null) {
            Intrinsics.checkNotNullParameter(repository, "repository");
            throw null;
        }

        return repository;
    }

}
