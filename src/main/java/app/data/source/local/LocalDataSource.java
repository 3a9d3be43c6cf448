package app.data.source.local;

import app.data.source.DataSourceBase;
import app.data.source.db.DatabaseApi;

import k.q.c.f_2;
import k.q.c.i_2;

/**
 * Process-wide instance reached through companion.getInstance.
 */
public final class LocalDataSource extends DataSourceBase {
    public final DatabaseApi localApi;
    public static final Companion companion = new Companion(null);
    public static LocalDataSource instance;

    public LocalDataSource(DatabaseApi localApi) {
        if (localApi == null) {
            i_2.a("localApi");
            throw null;
        }

        super(localApi);
        this.localApi = localApi;
    }

    public static final class Companion {
        /**
         * Only the first call's localApi is used. Later calls return the same instance whatever
         * they pass.
         */
        public final LocalDataSource getInstance(DatabaseApi localApi) {
            if (localApi == null) {
                i_2.a("localApi");
                throw null;
            }

            if (instance == null) {
                instance = new LocalDataSource(localApi);
            }

            // instance is read into a local, so the returned value is the one that passed the null
            // check.
            LocalDataSource current = instance;
            if (current == null) {
                i_2.a();
                throw null;
            } else {
                return current;
            }
        }

        public Companion(f_2 marker) {
        }
    }
}
