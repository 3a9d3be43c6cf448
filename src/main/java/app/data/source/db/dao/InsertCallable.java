package app.data.source.db.dao;

import java.util.concurrent.Callable;

import app.search.entity.ExceptionEntity;

import k.l_2;

/**
 * Runs one insert of exception through dao's shared insert adapter.
 */
public class InsertCallable implements Callable {
    public final ExceptionDao_Impl dao;
    public final ExceptionEntity exception;

    @Override
    public Object call() {
        dao.database.c();

        try {
            dao.insertAdapter.a(exception);
            // This call sits after the insert inside try, so it runs only when the insert did not
            // throw.
            dao.database.m();
            return l_2.a;
        } finally {
            // This always runs, whether the insert succeeded or threw.
            dao.database.e();
        }
    }

    public InsertCallable(ExceptionDao_Impl dao, ExceptionEntity exception) {
        super();
        this.dao = dao;
        this.exception = exception;
    }

}
