/*
 * Room's generated glue for AppDatabase. It creates and drops the schema, opens SQLite through the
 * configured helper factory, and hands out a single ExceptionDao_Impl. The open helper runs the
 * table callbacks; onOpen stores the database and starts the invalidation tracker that watches
 * app_exception.
 */
package deso.com.gesture.data.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.source.db.dao.ExceptionDao;
import app.data.source.db.dao.ExceptionDao_Impl;

/**
 * Room's implementation of AppDatabase, found by name when the database is built. Version 1 has
 * the single table app_exception(client_id, package_name, name), keyed on client_id.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile ExceptionDao _exceptionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1. RoomOpenHelper stores app_exception_v1 with the database and compares
        // it on every later open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // client_id is required and unique; package_name and name may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_exception` (`client_id` TEXT NOT NULL, `package_name` TEXT, `name` TEXT, PRIMARY KEY(`client_id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `app_exception`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "app_exception_v1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only writes to app_exception notify observers.
        return new InvalidationTracker(this, "app_exception");
    }

    @Override
    public void clearAllTables() {
        // The builder in AppDatabase does not allow main-thread queries, so this throws when
        // called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // endTransaction in finally rolls the delete back whenever setTransactionSuccessful
            // was not reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `app_exception`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public ExceptionDao appExceptionDao() {
        // A fast path without locking. The field is volatile, so a DAO built by another thread is
        // seen whole.
        if (_exceptionDao != null) {
            return _exceptionDao;
        }
        synchronized (this) {
            if (_exceptionDao == null) {
                _exceptionDao = new ExceptionDao_Impl(this);
            }
            return _exceptionDao;
        }
    }
}
