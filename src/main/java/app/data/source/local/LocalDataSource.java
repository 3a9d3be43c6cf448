/*
 * Keeps a single process-wide local data source that wraps a DatabaseApi. The companion's
 * getInstance creates it on the first call and returns that same object afterwards, so the API
 * passed on a later call is only null-checked and otherwise ignored.
 */
package app.data.source.local;

import app.data.source.DataSourceBase;
import app.data.source.db.DatabaseApi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocalDataSource extends DataSourceBase {
    public final DatabaseApi localApi;
    public static final Companion companion = new Companion(null);
    public static LocalDataSource instance;

    public LocalDataSource(DatabaseApi localApi) {
        // The superclass constructor runs first and does its own null check, so a null API fails
        // there before reaching this check.
        super(localApi);
        if (localApi == null) {
            Intrinsics.checkNotNullParameter(localApi, "localApi");
            throw null;
        }

        this.localApi = localApi;
    }

    public static final class Companion {
        public final LocalDataSource getInstance(DatabaseApi localApi) {
            if (localApi == null) {
                Intrinsics.checkNotNullParameter(localApi, "localApi");
                throw null;
            }

            if (instance == null) {
                instance = new LocalDataSource(localApi);
            }

            LocalDataSource current = instance;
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
