/*
 * Starts an empty GlobalScope coroutine on each updateView call.
 */
package app.gesture.view.control

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PagerController {
    fun updateView() {
        GlobalScope.launch { }
    }
}
