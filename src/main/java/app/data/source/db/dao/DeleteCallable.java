package app.data.source.db.dao;

import app.db.coroutines.k_2;
import e.v.a.f_2;

import java.util.concurrent.Callable;

import k.l_2;

/**
 * Deletes every app_exception row whose package_name equals packageName.
 */
public class DeleteCallable implements Callable {
    public final ExceptionDao_Impl dao;
    public final String packageName;

    @Override
    public Object call() {
        f_2 statement = dao.deleteStatement.a();
        Object result = statement;
        String name = packageName;
        // A null packageName is bound through a different call from a non-null one.
        if (name == null) {
            statement.a(1);
        } else {
            statement.a(1, name);
        }

        dao.database.c();
        e.v.a.g.f_2 frameworkStatement = (e.v.a.g.f_2) result;

        try {
            frameworkStatement.a();
            dao.database.m();
            result = l_2.a;
        } catch (Throwable e) {
            dao.database.e();
            dao.deleteStatement.a(statement);
            throw e;
        }

        dao.database.e();
        // Release the shared statement so it can be reused.
        k_2 shared = dao.deleteStatement;
        // Only the shared statement instance clears the flag.
        if (frameworkStatement == shared.c) {
            shared.a.set(false);
        }

        return result;
    }

    public DeleteCallable(ExceptionDao_Impl dao, String packageName) {
        super();
        this.dao = dao;
        this.packageName = packageName;
    }

}
