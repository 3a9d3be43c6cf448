/*
 * Room-backed DAO for the app_exception table with three operations: insert one entity, read all
 * rows, and delete by package name. Each operation wraps its work in a Callable and passes it to
 * CoroutinesRoom.execute with the suspending continuation; the writes pass true and the read
 * passes false. InsertCallable and DeleteCallable reach back into this class's database,
 * insertAdapter and deleteStatement fields, so those fields are state shared across files. Entity
 * values are bound through bindEntity and bindText, which turn null strings into SQL NULL.
 */
package app.data.source.db.dao;

import android.database.Cursor;

import app.search.entity.ExceptionEntity;

import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.db.coroutines.CoroutinesRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ExceptionDao_Impl extends ExceptionDao {
    public final RoomDatabase database;

    /**
     * Prepares the insert SQL once; a row that conflicts on a unique key is replaced rather than
     * rejected.
     */
    public final EntityInsertionAdapter<ExceptionEntity> insertAdapter;

    /**
     * Reused by every delete: DeleteCallable acquires it, binds parameter 1 and must release it
     * afterwards.
     */
    public final SharedSQLiteStatement deleteStatement;

    public ExceptionDao_Impl(final RoomDatabase _database) {
        super();
        this.database = _database;
        this.insertAdapter = new EntityInsertionAdapter<ExceptionEntity>(_database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `app_exception` (`client_id`,`package_name`,`name`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExceptionEntity value) {
                bindEntity(stmt, value);
            }
        };

        // The update adapter is built but never kept.
        new EntityDeletionOrUpdateAdapter<ExceptionEntity>(_database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `app_exception` SET `client_id` = ?,`package_name` = ?,`name` = ? WHERE `client_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExceptionEntity value) {
                bindEntity(stmt, value);
                // Parameter 4 fills the WHERE clause, so the row matched is the one with the
                // entity's own client_id.
                bindText(stmt, 4, value.clientId);
            }
        };

        this.deleteStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_exception WHERE package_name = (?)";
            }
        };
    }

    @Override
    public Object insert(Object exception, Continuation async) {
        ExceptionEntity entity = (ExceptionEntity) exception;
        // The write runs through InsertCallable, which opens its own transaction around the
        // adapter insert.
        return CoroutinesRoom.execute(this.database, true, new InsertCallable(this, entity), async);
    }

    @Override
    public Object getAll(Continuation<? super List<ExceptionEntity>> async) {
        final String _sql = "SELECT * FROM app_exception";
        // The query is acquired here with zero bind arguments and released in the callable's
        // finally block, after the cursor closes.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.execute(this.database, false, new Callable<List<ExceptionEntity>>() {
            @Override
            public List<ExceptionEntity> call() throws Exception {
                final Cursor _cursor = database.query(statement, null);
                try {
                    // Columns are located by name, so the table's column order does not matter; a
                    // missing column throws before any row is read.
                    final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // The list is presized to the row count, and an empty table yields an empty
                    // list rather than null.
                    final List<ExceptionEntity> _result = new ArrayList<ExceptionEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ExceptionEntity _item;
                        final String _tmpClientId;
                        _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item = new ExceptionEntity(_tmpClientId,_tmpPackageName,_tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }, async);
    }

    @Override
    public Object delete(String packageName, Continuation<? super Unit> async) {
        return CoroutinesRoom.execute(this.database, true, new DeleteCallable(this, packageName), async);
    }

    // Binds client_id, package_name and name to the first three parameters, in that order.
    private static void bindEntity(SupportSQLiteStatement stmt, ExceptionEntity value) {
        bindText(stmt, 1, value.clientId);
        bindText(stmt, 2, value.packageName);
        bindText(stmt, 3, value.name);
    }

    /**
     * Parameters are 1-based; a null text is bound as SQL NULL through bindNull.
     */
    private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
        if (text == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, text);
        }
    }

}
