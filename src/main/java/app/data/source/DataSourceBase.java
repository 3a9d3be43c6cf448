package app.data.source;

import app.data.source.db.DatabaseApi;

import k.q.c.i_2;

public abstract class DataSourceBase {
    /**
     * Rejects a null databaseApi but keeps no reference to it. Subclasses store their own.
     */
    public DataSourceBase(DatabaseApi databaseApi) {
        if (databaseApi == null) {
            i_2.a("databaseApi");
            throw null;
        }

    }

}
