/*
 * Runs a Callable for a Room database from a coroutine: in place when the current thread already
 * holds an open transaction, otherwise on an enclosing transaction's dispatcher or on one built
 * from the database's executors. The suppression allows references that Kotlin visibility would
 * otherwise reject.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.db.coroutines

import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext

class CoroutinesRoom {
    companion object {
        /**
         * Exposed as a static method, so Java callers need not go through Companion.
         */
        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R {
            // Already inside an open transaction on this thread: run in place.
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }
            // Prefer the dispatcher of an enclosing transaction, else the database's cached dispatcher.
            val context = coroutineContext[TransactionElement]?.transactionDispatcher
                ?: if (inTransaction) {
                    // Cached per database under a fixed key, so every call reuses one dispatcher
                    // per executor.
                    db.backingFieldMap.getOrPut("TransactionDispatcher") {
                        db.transactionExecutor.asCoroutineDispatcher()
                    } as CoroutineDispatcher
                } else {
                    db.backingFieldMap.getOrPut("QueryDispatcher") {
                        db.queryExecutor.asCoroutineDispatcher()
                    } as CoroutineDispatcher
                }
            // Suspends until call returns; any exception it throws propagates to the caller.
            return withContext(context) {
                callable.call()
            }
        }
    }
}
