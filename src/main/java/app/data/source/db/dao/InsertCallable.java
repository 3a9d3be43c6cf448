/*
 * Inserts one entity through the DAO's insert adapter inside a transaction and returns Unit on
 * success.
 */
package app.data.source.db.dao;

import java.util.concurrent.Callable;

import app.search.entity.ExceptionEntity;

import kotlin.Unit;

public class InsertCallable implements Callable {
    public final ExceptionDao_Impl dao;
    public final ExceptionEntity exception;

    @Override
    public Object call() {
        dao.database.beginTransaction();

        // If the insert throws, the transaction is never marked successful, so endTransaction in
        // finally rolls it back.
        try {
            dao.insertAdapter.insert(exception);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }

    public InsertCallable(ExceptionDao_Impl dao, ExceptionEntity exception) {
        super();
        this.dao = dao;
        this.exception = exception;
    }

}
