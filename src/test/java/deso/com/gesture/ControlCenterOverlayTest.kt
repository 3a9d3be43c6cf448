/*
 * Robolectric tests of the control-center panel GestureControllerService shows in its pagerView:
 * the service performs the panel's action as a gesture would, then taps, drags and broadcasts
 * drive the panel, and the tests read back the platform state each control changes: started
 * activities, volume, brightness, Wi-Fi, Bluetooth, rotation, ringer and media keys. Overlays
 * supplies the connected service and the touch helpers. RecentApps.instance is reset in setUp and
 * Overlays.forgetSingletons runs in tearDown, so cached singletons do not carry one test's state
 * into the next. Work the controls post to the service's util.looper is run by hand before checks,
 * and animations finish by advancing the main looper clock.
 */
package deso.com.gesture

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.gesture.view.control.RecentApps
import deso.com.gesture.Overlays.event
import deso.com.gesture.Overlays.frames
import deso.com.gesture.Overlays.tap
import deso.com.gesture.activity.ControlCenterActivity
import deso.com.gesture.service.GestureControllerService
import deso.com.gesture.util.ActionData
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.util.StatusController
import deso.com.gesture.view.AdjustButton
import deso.com.gesture.view.control.StatusImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The control-center overlay that action 8 shows. */
@RunWith(RobolectricTestRunner::class)
class ControlCenterOverlayTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val audio get() = app.getSystemService(AudioManager::class.java)
    private lateinit var service: GestureControllerService
    /**
     * Getters read the service on each use; mControlView is asserted non-null on every read, so
     * control is only read after show.
     */
    private val pager get() = service.pagerView!!
    private val control get() = pager.mControlView!!

    @Before
    fun setUp() {
        // Dropping the cached RecentApps instance keeps one test's recent list out of the next.
        RecentApps.instance = null
        service = Overlays.connect()
    }

    @After
    fun tearDown() = Overlays.forgetSingletons()

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then, which is
     * how animations and delayed posts complete in these tests.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Performs action 8 as a gesture on the given side does, and lets the panel animate in. */
    private fun show(left: Boolean) {
        // leftSide picks the side the panel opens from; performAction then runs currentAction as
        // the gesture handling does.
        service.leftSide = left
        service.currentAction = ActionData(8)
        service.performAction()
        idle(500)
    }

    @Test
    fun action8ShowsThePanelOnTheGesturesSideAndABackgroundTapHidesIt() {
        show(true)
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(View.VISIBLE, control.visibility)
        assertEquals(0, control.left)
        // On the left the shortcut column sits at the screen edge.
        assertTrue(control.findViewById<View>(R.id.button_recent_one).left < control.width / 2)
        assertEquals(0.7f, pager.findViewById<View>(R.id.background_view).alpha)
        assertEquals(View.VISIBLE, pager.findViewById<View>(R.id.media_view).visibility)

        // A click on the dim background hides the panel; 500 ms lets the hide animation end before
        // visibility is read.
        pager.findViewById<View>(R.id.background_view).performClick()
        idle(500)
        assertEquals(View.INVISIBLE, control.visibility)
        assertEquals(View.INVISIBLE, pager.visibility)

        // Shown again while it is still hiding: it shows once the hide ends.
        show(true)
        pager.findViewById<View>(R.id.background_view).performClick()
        show(true)
        // The first child's alpha back at 1 shows the show animation ran to its end rather than
        // stopping at the hide's final value.
        assertEquals(View.VISIBLE, control.visibility)
        assertEquals(1f, control.getChildAt(0).alpha)
    }

    @Test
    fun aShortcutTapStartsItsAppOrTheShortcutScreenForAnEmptySlotAndThePanelHides() {
        // "Recent 1", the first shortcut's default, is the most recent app.
        val component = ComponentName("com.example.alpha", "com.example.alpha.Main")
        // The app needs a launcher activity for its shortcut to be able to start it.
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // app_index 0 goes with app_recent_1, as index 3 goes with app_recent_4 in the service
        // test, so alpha is the most recent app; commit writes before the panel reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("app_recent_1", component.packageName).putInt("app_index", 0).commit()
        show(false)
        val recent = control.findViewById<ImageView>(R.id.button_recent_one)
        // The shortcut's icon is set asynchronously, so the tap waits for it.
        TestApps.waitFor { recent.drawable != null }

        tap(recent, 10f, 10f)
        assertEquals(component, shadowOf(app).nextStartedActivity.component)
        // 1000 ms lets the panel's hide after the launch finish.
        idle(1000)
        assertEquals(View.INVISIBLE, pager.visibility)

        // The fourth shortcut is empty by default.
        show(false)
        tap(control.findViewById(R.id.button_app_two), 10f, 10f)
        // An empty slot starts ControlCenterActivity instead of an app.
        assertEquals(ControlCenterActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aVolumeSliderDragSetsTheMusicVolumeAndTurnsItsIconOn() {
        show(false)
        val volume = control.findViewById<View>(R.id.button_volume)
        val icon = volume.findViewById<ImageView>(R.id.icon_adjust)
        TestApps.waitFor { icon.drawable != null }
        // createdFromResId tells which drawable resource the icon was made from.
        assertEquals(R.drawable.ic_volume_off, shadowOf(icon.drawable).createdFromResId)

        val slider = volume.findViewById<AdjustButton>(R.id.button_volume_view)
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f, slider.height / 2f))
        frames(50)
        // Dragged up past its top: the whole range.
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10f, -slider.height.toFloat()))
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10f, -slider.height.toFloat()))
        // The volume is set through service.util's looper, so that looper is idled before
        // AudioManager is read.
        shadowOf(service.util.looper).idle()
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(R.drawable.ic_volume, shadowOf(icon.drawable).createdFromResId)

        // A quick tap above the brightness slider sets full brightness, and one below it keeps it.
        val brightness = control.findViewById<View>(R.id.button_brightness).findViewById<AdjustButton>(R.id.button_brightness_view)
        // y of -50 lies above the slider and height plus 50 below it; after each tap brightness
        // must read 255.
        for (y in listOf(-50f, brightness.height + 50f)) {
            tap(brightness, 10f, y)
            shadowOf(service.util.looper).idle()
            // The util looper runs the write, then 3 s of main-looper time lets any pending slider
            // work end before the setting is read.
            idle(3000)
            assertEquals(255, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        }
    }

    /** Robolectric draws no frames: the view is drawn as a screen would, so its icon animates. */
    private fun tapAndDraw(view: View) {
        tap(view, 5f, 5f)
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        idle(300)
    }

    @Test
    fun statusTapsToggleWifiRotationAndTheRingerWhoseIconTheRefreshASecondLaterShows() {
        // Auto-rotation starts on with ROTATION_90 stored, so locking must write 90 into
        // USER_ROTATION.
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        ControlUtil.getInstance(app).orientation = Surface.ROTATION_90
        show(false)
        val wifi = app.getSystemService(WifiManager::class.java)
        // The Wi-Fi tap is checked against whatever state it started in.
        val wifiWasOn = wifi.isWifiEnabled
        tap(control.findViewById(R.id.status_one), 5f, 5f)
        assertEquals(!wifiWasOn, wifi.isWifiEnabled)

        // The Bluetooth tile switches it on and off; asked to turn it off, an off adapter stays off.
        val bluetooth = BluetoothAdapter.getDefaultAdapter()
        shadowOf(bluetooth).setEnabled(false)
        tap(control.findViewById(R.id.status_two), 5f, 5f)
        assertTrue(bluetooth.isEnabled)
        tap(control.findViewById(R.id.status_two), 5f, 5f)
        assertFalse(bluetooth.isEnabled)
        StatusController.getOrCreate(app).toggleBluetooth(false)
        assertFalse(bluetooth.isEnabled)

        // From auto a tap locks the stored orientation once the icon's animation ends; the next
        // tap turns auto-rotation back on. Each state has an icon of its own.
        val rotate = control.findViewById<StatusImageView>(R.id.status_three)
        assertEquals(R.drawable.ic_rotate_auto, shadowOf(rotate.drawable).createdFromResId)
        tapAndDraw(rotate)
        assertEquals(R.drawable.ic_rotate_lock, shadowOf(rotate.drawable).createdFromResId)
        // ACCELEROMETER_ROTATION 0 is auto-rotation off, and USER_ROTATION then holds the
        // orientation stored above.
        assertEquals(0, Settings.System.getInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION))
        assertEquals(Surface.ROTATION_90, Settings.System.getInt(app.contentResolver, Settings.System.USER_ROTATION))
        tapAndDraw(rotate)
        assertEquals(R.drawable.ic_rotate_auto, shadowOf(rotate.drawable).createdFromResId)
        assertEquals(1, Settings.System.getInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION))

        // Setting the ringer to silent needs notification policy access, granted through the
        // shadow.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        val ringer = control.findViewById<StatusImageView>(R.id.status_four)
        tap(ringer, 5f, 5f)
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        // The icon follows a refresh about a second later: 1100 ms passes it on the main looper,
        // the util looper runs its work, and idle(0) runs what that posts back.
        idle(1100)
        shadowOf(service.util.looper).idle()
        idle(0)
        assertEquals(R.drawable.ic_qs_ringer_silent, shadowOf(ringer.drawable).createdFromResId)
    }

    @Test
    fun theMediaRowSendsMediaKeysAndShowsTheSongOfAMetadataBroadcast() {
        show(false)
        // Each media control must send a down and an up of its key through AudioManager; the
        // record is cleared first so each check sees only one button's events.
        for ((id, key) in listOf(R.id.media_previous to KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                R.id.media_play_pause to KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, R.id.media_next to KeyEvent.KEYCODE_MEDIA_NEXT)) {
            shadowOf(audio).clearDispatchedMediaKeyEvents()
            pager.findViewById<View>(id).performClick()
            assertEquals(listOf(KeyEvent.ACTION_DOWN to key, KeyEvent.ACTION_UP to key),
                shadowOf(audio).dispatchedMediaKeyEvents.map { it.action to it.keyCode })
        }

        // A cover URI backed by an 8 by 8 PNG lets the broadcast's TRACK_URI resolve to an image
        // through the content resolver.
        val cover = Uri.parse("content://media/external/images/media/1")
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        shadowOf(app.contentResolver).registerInputStream(cover, ByteArrayInputStream(png.toByteArray()))
        app.sendBroadcast(Intent("com.android.music.metachanged")
            .putExtra("track", "Song").putExtra("artist", "Artist").putExtra("TRACK_URI", cover.toString()))
        // idle(0) delivers the broadcast and runs the main-thread work it posts without moving the
        // clock.
        idle(0)
        assertEquals("Song", pager.findViewById<TextView>(R.id.song_name).text.toString())
        assertEquals("Artist", pager.findViewById<TextView>(R.id.name_artist).text.toString())
        assertNotNull(pager.findViewById<ImageView>(R.id.profile_image).drawable)
    }
}
