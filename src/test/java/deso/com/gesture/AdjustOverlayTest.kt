/*
 * Robolectric tests of ControllerView, the panel that GestureControllerService adds to the window
 * manager. Each test puts a finger down on an edge view, runs action 9 or 10 through performAction
 * and waits for STATE_SHOWN. Finger moves are then fed to the service, and its handler looper is
 * idled before the music volume or the system brightness is checked. Taps at the slider's end
 * check the mute and automatic-brightness toggles, and the last test checks both ways the panel
 * hides.
 */
package deso.com.gesture

import android.media.AudioManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.preference.PreferenceManager
import deso.com.gesture.Overlays.event
import deso.com.gesture.Overlays.runUntil
import deso.com.gesture.Overlays.tap
import deso.com.gesture.service.GestureControllerService
import deso.com.gesture.util.ActionData
import deso.com.gesture.view.ControllerView
import deso.com.gesture.view.ControllerView.ViewState
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The volume and brightness overlay that actions 9 and 10 open at the finger. */
@RunWith(RobolectricTestRunner::class)
class AdjustOverlayTest {

    /**
     * Getters, so each read fetches the application and its services again instead of keeping one
     * from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val audio get() = app.getSystemService(AudioManager::class.java)
    private val resolver get() = app.contentResolver
    private lateinit var service: GestureControllerService
    private lateinit var panel: ControllerView

    @Before
    fun setUp() {
        service = Overlays.connect()
        // single() fails the test unless the service added exactly one ControllerView.
        panel = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java))
            .views.filterIsInstance<ControllerView>().single()
        // Music starts at 6 of 15: this sets where the slider sits and the level the mute test
        // stores.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
    }

    @After
    fun tearDown() = Overlays.forgetSingletons()

    /** Puts a finger down on an edge at y 200, performs the action and lets the panel slide in. */
    private fun open(action: Int, edge: View, x: Float) {
        // The down event comes before the action so the panel opens at this finger's y.
        service.onTouch(edge, event(MotionEvent.ACTION_DOWN, x, 200f))
        service.currentAction = ActionData(action)
        service.performAction()
        runUntil { panel.state == ViewState.STATE_SHOWN }
    }

    /** Moves the finger, still on the edge, to y; the write runs on the service's handler. */
    private fun moveTo(edge: View, x: Float, y: Float) {
        service.onTouch(edge, event(MotionEvent.ACTION_MOVE, x, y))
        shadowOf(service.util.looper).idle()
    }

    @Test
    fun action9FromTheRightEdgeSlidesInTheVolumePanelAndAMoveSetsMusicVolume() {
        open(9, service.rightView!!, 315f)
        val volume = panel.volumeContainer
        assertEquals(View.VISIBLE, volume.visibility)
        assertEquals(View.INVISIBLE, panel.brightnessContainer.visibility)
        // The top of the filled level, 6 of 15, sits at the finger.
        assertEquals(200f, volume.y + volume.pointProgress, 0.5f)

        // 50 px up the 171 px slider add 0.29 to the level's 0.4: 0.69 of 15.
        moveTo(service.rightView!!, 315f, 150f)
        // 0.69 × 15 is about 10.4, stored as 10.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun action10FromTheLeftEdgeWritesManualBrightnessAndItsSliderEndTogglesAutomatic() {
        // Starting in automatic mode shows that a slider move switches to manual.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100)
        open(10, service.leftView!!, 5f)
        assertEquals(View.VISIBLE, panel.brightnessContainer.visibility)
        assertEquals(View.INVISIBLE, panel.volumeContainer.visibility)

        // 20 px up: 100 / 255 + 20 / 171 of 255.
        moveTo(service.leftView!!, 5f, 180f)
        // 100 + 20 × 255 / 171 is about 129.8, written as 129.
        assertEquals(129, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))

        val slider = panel.brightnessContainer.adjustView
        // A release low on the slider, at 90% of its height, switches back to automatic and leaves
        // the value at 129.
        tap(slider, 10f, slider.height * 0.9f)
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(129, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
    }

    @Test
    fun releasingTheVolumeSliderAtItsEndMutesAndThenRestoresTheRememberedLevel() {
        open(9, service.rightView!!, 315f)
        val slider = panel.volumeContainer.adjustView
        // Muting stores the previous level, 6, under value_stream_music, so the second tap can
        // restore it.
        tap(slider, 10f, slider.height * 0.9f)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals(6, prefs.getInt(app.getString(R.string.value_stream_music), -1))

        tap(slider, 10f, slider.height * 0.9f)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun thePanelHidesAtATapOutsideItAndTwoAndAHalfSecondsAfterTheLastTouch() {
        open(9, service.rightView!!, 315f)
        panel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        runUntil { panel.state == ViewState.STATE_HIDDEN }
        // Once hidden, the panel is INVISIBLE as well as in STATE_HIDDEN.
        assertEquals(View.INVISIBLE, panel.visibility)

        open(9, service.rightView!!, 315f)
        // A real 2.6 s wait passes the 2.5 s since the last touch; runUntil then waits for the
        // hidden state.
        Thread.sleep(2600)
        runUntil { panel.state == ViewState.STATE_HIDDEN }
        assertEquals(View.INVISIBLE, panel.visibility)
    }
}
