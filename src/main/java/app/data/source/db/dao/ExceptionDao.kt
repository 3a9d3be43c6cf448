/*
 * Declares suspend operations on app_exception rows: insert one, read all as ExceptionEntity,
 * delete by a nullable package name.
 */
package app.data.source.db.dao

import app.search.entity.ExceptionEntity

/**
 * Asynchronous access to the app_exception table. ExceptionDao_Impl is the shown implementation.
 */
abstract class ExceptionDao {
    abstract suspend fun insert(exception: Any)

    abstract suspend fun getAll(): List<ExceptionEntity>

    abstract suspend fun delete(packageName: String?)
}
