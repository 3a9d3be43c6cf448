/*
 * Dagger factory that builds a new AppExceptionRepositoryImpl on every get(), using the context
 * the provider supplies at that moment.
 */
package app.gesture.data.repository;

import android.content.Context;

public final class ExceptionRepository_Factory implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> context;

    @Override
    public Object get() {
        return new AppExceptionRepositoryImpl(this.context.get());
    }

    public ExceptionRepository_Factory(javax.inject.Provider<Context> context) {
        super();
        this.context = context;
    }

}
