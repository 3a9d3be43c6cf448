/*
 * Helpers for the overlay tests that run on Robolectric's paused main looper. connect clears the
 * shared singletons before it builds and connects the service. tap sends a down, runs frames, then
 * sends an up. frames and runUntil step the looper one task at a time, because idling would not
 * return while frames keep being requested.
 */
package deso.com.gesture

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.animation.AnimationHelper
import deso.com.gesture.service.GestureControllerService
import deso.com.gesture.util.IconUtil
import deso.com.gesture.util.StatusController
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Shared by the overlay tests: the connected gesture service, touches, and running frames. */
object Overlays {

    /**
     * Drops the overlays' process-wide singletons, as a new process would: they would keep a test's
     * context, and the frame loop a frame request that the test's looper dropped. Tests run after
     * the overlay ones drive the frame loop too, so these call it when done as well.
     */
    fun forgetSingletons() {
        for (type in listOf(AnimationHelper::class.java, StatusController::class.java)) {
            // Reflection nulls the private static field named instance; each listed class must
            // keep a static field by exactly that name, or getDeclaredField throws.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // IconUtil has a setter, so it is reset without reflection.
        IconUtil.setInstance(null)
    }

    /** Builds and connects the service as the system does, with fresh singletons. */
    fun connect(): GestureControllerService {
        forgetSingletons()
        val service = Robolectric.buildService(GestureControllerService::class.java).create().get()
        service.onServiceConnected()
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    /**
     * The down time and the event time are both the current uptime, and metaState is 0.
     */
    fun event(action: Int, x: Float, y: Float): MotionEvent =
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)

    /**
     * A finger put down at (x, y) of the view and lifted 50 ms later, a few frames on, as a real
     * tap is: the buttons' press animation only ends once it has taken a step before the release.
     */
    fun tap(view: View, x: Float, y: Float) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y))
        frames(50)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y))
    }

    /**
     * Runs the frames of the next millis. While a finger is down or the adjust panel is shown the
     * frame loop asks for frame after frame, so idling the looper would not return.
     */
    fun frames(millis: Long) {
        // The end is fixed from the uptime now, so frames(50) stops at the first check once the
        // looper's tasks have moved the clock 50 ms on.
        val end = SystemClock.uptimeMillis() + millis
        runUntil { SystemClock.uptimeMillis() >= end }
    }

    /** Runs the main looper's tasks, frames included, one by one until condition holds. */
    fun runUntil(condition: () -> Boolean) {
        // At most 1000 tasks run, and the condition is checked before each one, so a condition
        // that already holds runs none.
        repeat(1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
        // Reached only after 1000 tasks without the condition holding, so the test fails here and
        // does not loop forever.
        fail("condition never held")
    }
}
