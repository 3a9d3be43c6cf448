/*
 * Robolectric tests that ConfigurationActivity's switches and seek bars write to the settings
 * ControlUtil keeps, that a newly built ControlUtil and a new activity read those values back, and
 * that a running GestureControllerService shows each change at once. setUp builds a ControlUtil
 * before any activity or service starts; the object itself is not kept. Seek bar listeners start
 * 50 ms after the activity, so start advances the main looper clock past that before a test moves
 * a bar.
 */
package deso.com.gesture

import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import deso.com.gesture.activity.ConfigurationActivity
import deso.com.gesture.service.GestureControllerService
import deso.com.gesture.util.ControlUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ControlUtil(app)
    }

    private fun start(): ConfigurationActivity {
        val activity = Robolectric.buildActivity(ConfigurationActivity::class.java).setup().get()
        // The seek bars listen from 50 ms on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return activity
    }

    private fun seekBar(activity: ConfigurationActivity, id: Int) = activity.findViewById<SeekBar>(id)

    @Test
    fun eachSwitchIsShownStoredAndReadBack() {
        val activity = start()
        assertTrue(activity.vibrationSwitch!!.isChecked)
        assertTrue(activity.keyboardSwitch!!.isChecked)
        assertFalse(activity.landscapeSwitch!!.isChecked)
        assertTrue(activity.leftEnableSwitch!!.isChecked)
        // A tap on the switch or on its row flips it.
        activity.vibrationSwitch!!.performClick()
        activity.findViewById<View>(R.id.action_switch_keyboard_container).performClick()
        activity.findViewById<View>(R.id.action_switch_landscape_container).performClick()
        activity.findViewById<View>(R.id.action_left_enable).performClick()

        // A new ControlUtil reads the stored values, so its fields show what the taps wrote, not
        // just what the screen shows.
        val restarted = ControlUtil(app)
        assertFalse(restarted.isVibrationFeedback)
        assertFalse(restarted.isHideKeyboardArea)
        assertTrue(restarted.isTurnOffLandscape)
        assertFalse(restarted.isLeftEnabled)
        // The right edge was not touched and keeps its default, on.
        assertTrue(restarted.isRightEnabled)
        val again = start()
        assertFalse(again.vibrationSwitch!!.isChecked)
        assertTrue(again.landscapeSwitch!!.isChecked)
        assertFalse(again.leftEnableSwitch!!.isChecked)
        assertTrue(again.rightEnableSwitch!!.isChecked)
    }

    @Test
    fun aRecreateKeepsEachEdgeSwitchAsStored() {
        // Both stored combinations are checked, so a switch that always showed a fixed value would
        // fail one of them.
        for (left in listOf(false, true)) {
            // The first argument is the enabled state and the second selects the left edge when
            // true: setEnabledGesture(false, true) in the service test hides the left edge.
            ControlUtil(app).apply { setEnabledGesture(left, true); setEnabledGesture(!left, false) }
            val controller = Robolectric.buildActivity(ConfigurationActivity::class.java).setup()
            // recreate rebuilds the activity, so this checks the rebuilt switches still match
            // storage and that building them wrote nothing over it.
            controller.recreate()
            assertEquals(left, controller.get().leftEnableSwitch!!.isChecked)
            assertEquals(!left, controller.get().rightEnableSwitch!!.isChecked)
            val stored = ControlUtil(app)
            assertEquals(left, stored.isLeftEnabled)
            assertEquals(!left, stored.isRightEnabled)
        }
    }

    @Test
    fun eachSeekBarIsStoredAndReadBack() {
        val activity = start()
        assertEquals(50, seekBar(activity, R.id.size_left).progress)
        // Setting progress in code calls the listener as a drag would, since start has already
        // idled past the 50 ms.
        seekBar(activity, R.id.size_left).progress = 10
        seekBar(activity, R.id.size_right).progress = 20
        seekBar(activity, R.id.height_left).progress = 30
        seekBar(activity, R.id.height_right).progress = 40

        val restarted = ControlUtil(app)
        assertEquals(listOf(10, 20, 30, 40), listOf(restarted.leftSize, restarted.rightSize, restarted.leftHeight, restarted.rightHeight))
        val again = start()
        assertEquals(listOf(10, 20, 30, 40), listOf(R.id.size_left, R.id.size_right, R.id.height_left, R.id.height_right).map { seekBar(again, it).progress })
    }

    @Test
    fun sizeHeightAndEnableChangesReachTheRunningService() {
        val service = Robolectric.buildService(GestureControllerService::class.java).create().get()
        service.onServiceConnected()
        val left = service.leftView!!
        val right = service.rightView!!
        val activity = start()

        // Progress 30 becomes a 50 px wide left view: the 30 plus the 20 px strip.
        seekBar(activity, R.id.size_left).progress = 30
        // The panel offset plus the 20 px touch strip, tinted for 2.5 s.
        assertEquals(50, left.layoutParams.width)
        assertTrue(service.leftTinted)
        seekBar(activity, R.id.height_right).progress = 40
        // Height is a fraction of the screen: progress 40 gives 0.4 times screenHeight, truncated
        // to an int.
        assertEquals((service.util.screenHeight * 0.4f).toInt(), right.layoutParams.height)
        assertTrue(service.rightTinted)
        // The clock has not moved since either change, so one 2.5 s advance ends both tints.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertFalse(service.leftTinted)
        assertFalse(service.rightTinted)

        assertEquals(View.VISIBLE, right.visibility)
        activity.rightEnableSwitch!!.performClick()
        assertEquals(View.INVISIBLE, right.visibility)
        assertEquals(View.VISIBLE, left.visibility)

        // In landscape, turning the edges off for it hides them at once.
        RuntimeEnvironment.setQualifiers("+land")
        // No onConfigurationChanged is called here, so the hide comes from the switch change, with
        // the service reading the current landscape configuration.
        activity.landscapeSwitch!!.performClick()
        assertEquals(View.INVISIBLE, left.visibility)
    }
}
