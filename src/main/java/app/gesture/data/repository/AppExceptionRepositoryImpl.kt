/*
 * Keeps app exception entries in a database DAO, converting AppItem to and from ExceptionEntity
 * field by field. Every repository method re-fetches the data source before it touches the DAO. A
 * helper hands a background coroutine's result to a callback.
 */
package app.gesture.data.repository

import android.content.Context
import app.data.source.db.DatabaseApiImpl
import app.data.source.local.LocalDataSource
import app.search.AppItem
import app.search.entity.ExceptionEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AppExceptionRepositoryImpl(
    private val context: Context
) : ExceptionRepository {
    /**
     * Assigned by initLocalSource, which every method below calls first.
     */
    private lateinit var appLocalSource: LocalDataSource

    override suspend fun findAll(): List<AppItem> {
        initLocalSource()
        val list = appLocalSource.localApi.exceptionDao().getAll()
        // Only the mapping is guarded: a null list yields an empty result, but a failure inside
        // getAll propagates.
        return try {
            list?.map { AppItem(it.clientId, it.packageName, it.name) } ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    override suspend fun save(item: AppItem) {
        initLocalSource()
        val ent = ExceptionEntity(item.clientId, item.packageName, item.name)
        appLocalSource.localApi.exceptionDao().insert(ent)
    }

    override suspend fun delete(key: String) {
        initLocalSource()
        appLocalSource.localApi.exceptionDao().delete(key)
    }

    fun initLocalSource() {
        appLocalSource = LocalDataSource.companion.getInstance(DatabaseApiImpl.companion.getInstance(context))
    }
}

// Runs the block in a coroutine and hands its result to the callback once it completes.
fun <T> runBackground(block: suspend () -> T, callback: (T) -> Unit) {
    val job = GlobalScope.async { block() }
    // Runs on GlobalScope's default dispatcher; if block throws, await rethrows and callback never
    // runs.
    GlobalScope.launch { callback(job.await()) }
}
