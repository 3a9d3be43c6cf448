/*
 * Deletes every app_exception row whose package name matches, running one transaction on the DAO's
 * shared delete statement.
 */
package app.data.source.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteCallable implements Callable {
    public final ExceptionDao_Impl dao;
    public final String packageName;

    @Override
    public Object call() {
        SupportSQLiteStatement statement = dao.deleteStatement.acquire();
        // A null package name binds SQL NULL, which an equality test never matches, so no row is
        // deleted.
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }

        dao.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            dao.database.endTransaction();
            dao.deleteStatement.release(statement);
            throw e;
        }

        dao.database.endTransaction();
        // Release the shared statement so it can be reused.
        dao.deleteStatement.release(statement);

        return Unit.INSTANCE;
    }

    public DeleteCallable(ExceptionDao_Impl dao, String packageName) {
        super();
        this.dao = dao;
        this.packageName = packageName;
    }

}
