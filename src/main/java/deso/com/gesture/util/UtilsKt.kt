/*
 * Runs a task on a background coroutine and delivers its result on the main thread.
 */
@file:JvmName("UtilsKt")

package deso.com.gesture.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun <T> runBackground(background: () -> T, next: (result: T) -> Unit) {
    GlobalScope.launch {
        val result = background()
        // The callback runs on Main, so it may touch views.
        withContext(Dispatchers.Main) {
            next.invoke(result)
        }
    }
}
