/*
 * Lazily creates one process-wide DatabaseApi backed by the app database and hands out its
 * exception DAO. The companion's getInstance opens the database and builds the instance on the
 * first call, and later calls return that same instance. exceptionDao reads the static database
 * field, so getInstance must have run before it is called.
 */
package app.data.source.db;

import android.content.Context;

import app.data.source.db.dao.ExceptionDao;
import deso.com.gesture.data.local.db.AppDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseApiImpl implements DatabaseApi {
    public static DatabaseApi instance;
    public static AppDatabase database;

    public ExceptionDao exceptionDao() {
        AppDatabase db = database;
        if (db == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return db.appExceptionDao();
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {

        public final DatabaseApi getInstance(Context context) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }

            // Only the first call opens the database; the context passed on a later call is not
            // used.
            if (instance == null) {
                database = AppDatabase.Companion.getInstance(context);
                instance = new DatabaseApiImpl();
            }

            DatabaseApi current = instance;
            if (current == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                return current;
            }
        }

        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
