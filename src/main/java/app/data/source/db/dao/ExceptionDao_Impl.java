package app.data.source.db.dao;

import android.database.Cursor;

import app.search.entity.ExceptionEntity;

import e.b.k.s;
import app.db.coroutines.c;
import app.db.coroutines.d_2;
import app.db.coroutines.f_2;
import app.db.coroutines.h_2;
import app.db.coroutines.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * SQL for app_exception. The insert and delete statements are built once here and shared by every
 * call.
 */
public final class ExceptionDao_Impl extends ExceptionDao {
    public final f_2 database;

    public final d_2<ExceptionEntity> insertAdapter;

    public final k_2 deleteStatement;

    public ExceptionDao_Impl(final f_2 _database) {
        super();
        this.database = _database;
        this.insertAdapter = new d_2<ExceptionEntity>(_database) {
            @Override
            public String c() {
                // OR REPLACE replaces a row that collides with an existing key or unique column,
                // so a repeated insert does not fail.
                return "INSERT OR REPLACE INTO `app_exception` (`client_id`,`package_name`,`name`) VALUES (?,?,?)";
            }
        };

        // The update adapter is built but never kept.
        new c<ExceptionEntity>(_database) {
            @Override
            public String c() {
                return "UPDATE OR REPLACE `app_exception` SET `client_id` = ?,`package_name` = ?,`name` = ? WHERE `client_id` = ?";
            }
        };

        this.deleteStatement = new k_2(_database) {
            @Override
            public String c() {
                // Matches on package_name alone, so every row for that package is removed at once.
                return "DELETE FROM app_exception WHERE package_name = (?)";
            }
        };
    }

    @Override
    public Object insert(Object exception, k.o.d_2 async) {
        ExceptionEntity entity = (ExceptionEntity) exception;
        // The given object is cast to ExceptionEntity here, so passing any other type fails with
        // ClassCastException.
        return e.t.a.a(this.database, true, new InsertCallable(this, entity), async);
    }

    @Override
    public Object getAll(k.o.d_2<? super List<ExceptionEntity>> async) {
        final String _sql = "SELECT * FROM app_exception";
        // The query has no bind arguments, so the argument count is 0.
        final h_2 statement = h_2.a(_sql, 0);
        return e.t.a.a(this.database, false, new Callable<List<ExceptionEntity>>() {
            @Override
            public List<ExceptionEntity> call() throws Exception {
                // An empty table gives an empty list, not null.
                final Cursor _cursor = database.a(statement, null);
                try {
                    // Column indices are looked up by name, so the column order in SELECT * does
                    // not matter.
                    final int _cursorIndexOfClientId = s.a(_cursor, "client_id");
                    final int _cursorIndexOfPackageName = s.a(_cursor, "package_name");
                    final int _cursorIndexOfName = s.a(_cursor, "name");
                    // The list is pre-sized to the row count, since exactly one entity is added
                    // per row.
                    final List<ExceptionEntity> _result = new ArrayList<ExceptionEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ExceptionEntity _item;
                        final String _tmpClientId;
                        _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        // Constructor argument order must stay client_id, package_name, name.
                        _item = new ExceptionEntity(_tmpClientId,_tmpPackageName,_tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.b();
                }
            }
        }, async);
    }

}
