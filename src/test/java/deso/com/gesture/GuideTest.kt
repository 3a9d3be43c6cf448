/*
 * Robolectric tests of the gesture guide, both as GuideActivity and as the overlay that
 * GestureControllerService adds on its first connection. The activity test checks that there is
 * one GuideGesture for every side and position, in enum order, and that skip finishes the
 * activity. The service test reads the views that the window manager's shadow holds, so a view's
 * presence in that list shows whether the overlay is on screen. The test also follows the
 * "show_guide" preference, which is false after the first connection, and a later connection shows
 * no guide.
 */
package deso.com.gesture

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.view.WindowManager
import androidx.preference.PreferenceManager
import deso.com.gesture.activity.GuideActivity
import deso.com.gesture.service.GestureControllerService
import deso.com.gesture.view.GuideContainer
import deso.com.gesture.view.GuideContainer.GuidePosition
import deso.com.gesture.view.GuideContainer.GuideSide
import deso.com.gesture.view.GuideGesture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class GuideTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun connect(): GestureControllerService {
        val service = Robolectric.buildService(GestureControllerService::class.java).create().get()
        service.onServiceConnected()
        // Idling runs what the connection posted to the main looper, so the guide overlay exists
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    /**
     * The views added through the application's window manager, read back from its Robolectric
     * shadow.
     */
    private fun overlays() =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    @Test
    fun theGuideScreenDrawsEveryZoneAndSkipFinishesTheTask() {
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val container = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as GuideContainer
        // Each zone becomes a (side, position) pair in child order, e.g. sides A, B and positions
        // 1, 2 must give (A,1), (A,2), (B,1), (B,2), side first.
        val zones = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<GuideGesture>()
            .map { it.horizontalState to it.verticalState }
        assertEquals(GuideSide.values().flatMap { s -> GuidePosition.values().map { s to it } }, zones)

        activity.findViewById<android.view.View>(R.id.action_skip_guide).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFirstConnectShowsTheGuideUntilSkippedAndLaterConnectsDoNot() {
        val service = connect()
        val guide = service.guideContainer!!
        assertTrue(guide in overlays())
        // The default true is returned only when the key is absent, so false here means the
        // connection stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_guide", true))

        // A rotation rebuilds the open guide.
        service.onConfigurationChanged(Configuration(app.resources.configuration))
        val rebuilt = service.guideContainer!!
        // The rotation must give a new container instance and also remove the old one from the
        // window manager, as the next two checks require.
        assertNotSame(guide, rebuilt)
        assertFalse(guide in overlays())
        assertTrue(rebuilt in overlays())

        rebuilt.findViewById<android.view.View>(R.id.action_skip_guide).performClick()
        assertNull(service.guideContainer)
        assertFalse(rebuilt in overlays())

        // A second connection finds the stored false and leaves guideContainer null.
        assertNull(connect().guideContainer)
    }
}
