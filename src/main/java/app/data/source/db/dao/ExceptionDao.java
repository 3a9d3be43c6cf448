package app.data.source.db.dao;

import java.util.List;

import app.search.entity.ExceptionEntity;

/**
 * Asynchronous access to the app_exception table. ExceptionDao_Impl is the shown implementation.
 */
public abstract class ExceptionDao {
    public abstract Object insert(Object exception, k.o.d_2 async);

    public abstract Object getAll(k.o.d_2<? super List<ExceptionEntity>> async);
}
