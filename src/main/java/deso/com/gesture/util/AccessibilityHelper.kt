/*
 * Removes overlay windows without the caller having to know whether they are still attached, so
 * the same view may be passed more than once.
 */
package deso.com.gesture.util

import android.view.View
import android.view.WindowManager

object AccessibilityHelper {
    /**
     * Removes an overlay from the window manager. A null view, or one the window manager does not
     * hold (never added or already removed), is left alone.
     */
    @JvmStatic
    fun safeRemoveView(view: View?, windowManager: WindowManager) {
        if (view == null) return
        try {
            windowManager.removeView(view)
        } catch (e: IllegalArgumentException) {
        }
    }
}
