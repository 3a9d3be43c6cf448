package app.gesture.data.repository;

import android.content.Context;

public final class ExceptionRepository_Factory implements g.d.b {
    public final j.a.a<Context> context;

    /**
     * Nothing is cached here. Each get() builds a new AppExceptionRepositoryImpl.
     */
    @Override
    public Object get() {
        return new AppExceptionRepositoryImpl(this.context.get());
    }

    public ExceptionRepository_Factory(j.a.a<Context> context) {
        super();
        this.context = context;
    }

}
