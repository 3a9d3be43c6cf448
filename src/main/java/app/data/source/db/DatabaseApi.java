package app.data.source.db;

import app.data.source.db.dao.ExceptionDao;

/**
 * Gives the DAO of the app_exception table. DatabaseApiImpl is the implementation shown.
 */
public interface DatabaseApi {
    ExceptionDao exceptionDao();
}
