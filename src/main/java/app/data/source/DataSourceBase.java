/*
 * Base for data sources; its constructor rejects a null database API and keeps no state.
 */
package app.data.source;

import app.data.source.db.DatabaseApi;

import kotlin.jvm.internal.Intrinsics;

public abstract class DataSourceBase {
    public DataSourceBase(DatabaseApi databaseApi) {
        if (databaseApi == null) {
            Intrinsics.checkNotNullParameter(databaseApi, "databaseApi");
            throw null;
        }

    }

}
