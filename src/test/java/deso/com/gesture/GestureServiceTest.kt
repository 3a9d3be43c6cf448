/*
 * Robolectric tests of GestureControllerService end to end: the service is connected as the system
 * would, touch events go straight to its onTouch on the edge views, accessibility events stand in
 * for window changes, and the global actions, started activities, settings and overlay views it
 * changes are read back from Robolectric shadows. The service shares one ControlUtil with the app,
 * read as mUtil, so changing a setting there reaches the running service. setUp closes the
 * database and clears RecentApps and Overlays' singletons before connecting, so each test starts
 * from a new service. Timed behaviour runs by advancing the paused main looper, idling
 * util.looper, or, for holds, sleeping.
 */
package deso.com.gesture

import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityWindowInfo
import app.gesture.view.control.RecentApps
import app.overlay.BackView
import app.overlay.FloatingHandle
import deso.com.gesture.activity.PermissionActivity
import deso.com.gesture.service.BaseService
import deso.com.gesture.service.GestureControllerService
import deso.com.gesture.util.ControlUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GestureServiceTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var service: GestureControllerService
    private val util get() = service.mUtil
    /**
     * Every global action the service has performed, in order; tests compare whole lists, so an
     * extra action fails them.
     */
    private val actions get() = shadowOf(service).globalActionsPerformed
    private val left get() = service.leftView!!
    private val right get() = service.rightView!!
    /**
     * All views added through the service's WindowManager, read from Robolectric's shadow of it.
     */
    private val overlays get() =
        Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java)).views

    @Before
    fun setUp() {
        TestApps.closeDatabase()
        RecentApps.instance = null
        Overlays.forgetSingletons()
        service = connect()
    }

    @After
    fun tearDown() {
        TestApps.closeDatabase()
    }

    /** Builds and connects the service as the system does, once its saved exceptions are loaded. */
    private fun connect(): GestureControllerService {
        val connected = Robolectric.buildService(GestureControllerService::class.java).create().get()
        connected.onServiceConnected()
        TestApps.waitFor { connected.mAppViewModel.allAppsLoaded }
        return connected
    }

    /**
     * With the default 0, only tasks already due run.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun touch(view: View, action: Int, x: Int, y: Int) =
        service.onTouch(view, MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))

    /** A down at the first point, a move to each next one, an up at the last. */
    private fun swipe(view: View, vararg points: Pair<Int, Int>) {
        touch(view, MotionEvent.ACTION_DOWN, points[0].first, points[0].second)
        for ((x, y) in points.drop(1)) touch(view, MotionEvent.ACTION_MOVE, x, y)
        touch(view, MotionEvent.ACTION_UP, points.last().first, points.last().second)
        // Idling after the release lets work it posts, such as the action, run before the caller
        // asserts.
        idle()
    }

    /** Starts a swipe, waits past the hold time, moves on: the hold action runs before the release. */
    private fun heldSwipe(view: View, from: Pair<Int, Int>, start: Pair<Int, Int>, to: Pair<Int, Int>) {
        touch(view, MotionEvent.ACTION_DOWN, from.first, from.second)
        touch(view, MotionEvent.ACTION_MOVE, start.first, start.second)
        // The hold is timed against real time, so the test sleeps 100 ms beyond holdDuration
        // instead of advancing the looper.
        Thread.sleep(util.holdDuration + 100)
        touch(view, MotionEvent.ACTION_MOVE, to.first, to.second)
        // STATE_NONE before the release shows the hold action has already run and reset the state.
        assertEquals(GestureControllerService.STATE.STATE_NONE, service.state)
        touch(view, MotionEvent.ACTION_UP, to.first, to.second)
        idle()
    }

    /** From where the button starts, once its press animation has taken a first step; beforeRelease runs while still held. */
    private fun buttonSwipe(button: FloatingHandle, to: Pair<Int, Int>, beforeRelease: () -> Unit = {}) {
        touch(button.companionView, MotionEvent.ACTION_DOWN, 300, 250)
        // Main looper tasks run one at a time until started reports the press animation began, so
        // the move lands while it is under way.
        while (!button.started) shadowOf(Looper.getMainLooper()).runOneTask()
        touch(button.companionView, MotionEvent.ACTION_MOVE, to.first, to.second)
        // beforeRelease lets a test inspect the button while the finger is still down, as the
        // scale check does.
        beforeRelease()
        touch(button.companionView, MotionEvent.ACTION_UP, to.first, to.second)
        idle()
    }

    /**
     * Registers an activity with a MAIN and LAUNCHER filter, which gives the package a launch
     * intent here.
     */
    private fun launchable(packageName: String) {
        val component = ComponentName(packageName, "$packageName.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * A full-screen window state change for packageName, as the system sends when an app comes to
     * the front.
     */
    private fun windowShown(packageName: String) = service.onAccessibilityEvent(
        AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            this.packageName = packageName
            isFullScreen = true
        })

    @Test
    fun connectsWithTheAppsControlUtilAndAddsItsOverlaysWithTheButtonHidden() {
        // The service uses the same ControlUtil instance the app holds.
        assertSame(ControlUtil.getInstanceOrNull(), util)
        val button = overlays.filterIsInstance<FloatingHandle>().single()
        // Seven overlays: BackView, ControllerView, FloatingHandle, GuideContainer and three plain
        // Views.
        assertEquals(listOf("BackView", "ControllerView", "FloatingHandle", "GuideContainer", "View", "View", "View"),
            overlays.map { it.javaClass.simpleName }.sorted())
        assertTrue(overlays.containsAll(listOf(left, right, button.companionView)))
        val params = left.layoutParams as WindowManager.LayoutParams
        // The edge's height is the display height times the left size scale, truncated, and
        // gravity pins it to the bottom start corner.
        assertEquals((service.resources.displayMetrics.heightPixels * util.getSizeScale(true)).toInt(), params.height)
        assertEquals(Gravity.BOTTOM or Gravity.START, params.gravity)
        // Visibility is read after 1000 ms of looper time, once the work posted while connecting
        // has run.
        idle(1000)
        assertEquals(View.VISIBLE, left.visibility)
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals(View.INVISIBLE, button.companionView.visibility)
        assertEquals(View.INVISIBLE, button.visibility)
        // As the service listens to ControlUtil, switching an edge off in the settings hides it.
        util.setEnabledGesture(false, true)
        assertEquals(View.INVISIBLE, left.visibility)
    }

    @Test
    fun stopAndStartCommandsTurnTheEdgesOffAndOn() {
        // sendServiceCommand starts the service with an intent; Robolectric only records it, so
        // the test takes it as nextStartedService and hands it to onStartCommand itself.
        BaseService.Companion2.sendServiceCommand(app, false)
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        assertFalse(service.serviceRunning)
        assertEquals(View.INVISIBLE, left.visibility)
        assertEquals(View.INVISIBLE, right.visibility)
        BaseService.Companion2.sendServiceCommand(app, true)
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        assertEquals(View.VISIBLE, left.visibility)
        assertEquals(View.VISIBLE, right.visibility)
        // With the service switched off in the app, a new connection keeps its edges hidden.
        util.savePreference(R.string.enable_service, false)
        // connect builds a second service; left now reads that service's view.
        service = connect()
        assertEquals(View.INVISIBLE, left.visibility)
    }

    @Test
    fun landscapeTurnsTheEdgesOffOnlyWhenSetTo() {
        // setQualifiers switches to landscape, and onConfigurationChanged is called by hand to
        // deliver it; with isTurnOffLandscape off the edge stays shown at full size.
        RuntimeEnvironment.setQualifiers("+land")
        service.onConfigurationChanged(service.resources.configuration)
        assertEquals(View.VISIBLE, left.visibility)
        assertEquals((service.resources.displayMetrics.heightPixels * util.getSizeScale(true)).toInt(), left.layoutParams.height)
        // The setting reaches the service through its ControlUtil listener and hides the edge with
        // no configuration change.
        util.isTurnOffLandscape = true
        assertEquals(View.INVISIBLE, left.visibility)
        RuntimeEnvironment.setQualifiers("+port")
        service.onConfigurationChanged(service.resources.configuration)
        assertEquals(View.VISIBLE, left.visibility)
    }

    @Test
    fun edgeSwipesPerformTheirZoneActionsAndATapPassesThrough() {
        // A swipe that starts while the last one's image still shrinks grows it on from there.
        val back = overlays.filterIsInstance<BackView>().single()
        // A 20 px swipe performs nothing but still starts the back image, which then shrinks.
        swipe(left, 30 to 400, 50 to 400)
        val shrinking = back.leftView.scaleX
        touch(left, MotionEvent.ACTION_DOWN, 30, 400)
        touch(left, MotionEvent.ACTION_MOVE, 50, 400)
        // The new swipe's rate is above the scale it started from and the image's scale equals it,
        // so the image grew on from the shrinking value instead of starting over.
        assertTrue(back.rate > shrinking)
        assertEquals(back.rate, back.leftView.scaleX)
        touch(left, MotionEvent.ACTION_UP, 50, 400)
        // 1000 ms lets the image settle before the swipes whose actions are counted.
        idle(1000)

        // Right from the left edge, up from the right edge and down on the left edge give back,
        // home and notifications, in that order.
        swipe(left, 30 to 400, 150 to 400)
        swipe(right, 300 to 400, 300 to 150)
        swipe(left, 30 to 300, 30 to 420)
        // Short of a zone, or back toward the edge by 70 px: nothing is performed.
        swipe(left, 30 to 400, 80 to 400)
        // This one reaches 150 then returns to 60, 90 px back toward the edge, and performs
        // nothing.
        swipe(left, 30 to 400, 150 to 400, 60 to 400)
        assertEquals(listOf(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_NOTIFICATIONS), actions)
        // Vibration is started on util.looper, so that looper is idled before the vibrator is
        // read.
        shadowOf(util.looper).idle()
        assertTrue(shadowOf(service.vibrator).isVibrating)

        val passedOn = shadowOf(service).gesturesDispatched.size
        // A plain tap hides the edge at once so the touch can reach what lies below, dispatches
        // one gesture once idled, and shows the edge again after 100 ms, adding no global action.
        touch(left, MotionEvent.ACTION_DOWN, 30, 400)
        touch(left, MotionEvent.ACTION_UP, 30, 400)
        assertEquals(View.INVISIBLE, left.visibility)
        idle()
        assertEquals(passedOn + 1, shadowOf(service).gesturesDispatched.size)
        idle(100)
        assertEquals(View.VISIBLE, left.visibility)
        assertEquals(3, actions.size)
    }

    @Test
    fun heldSwipesPerformTheHoldActionsAtOnceAndLockNeedsDeviceAdmin() {
        // With holdDuration 0, the 100 ms sleep in heldSwipe is always past it.
        util.setDurationHold(0)
        // With holdLeftBottomAction at type 11, the held downward swipe gives the power dialog;
        // the held upward one gives recents.
        util.holdLeftBottomAction.setType(11)
        heldSwipe(left, 30 to 400, 30 to 380, 30 to 150)
        heldSwipe(left, 30 to 300, 30 to 320, 30 to 420)
        assertEquals(listOf(GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_POWER_DIALOG), actions)

        util.setCollapseEnable(true)
        // Without device admin, type 1 on holdCenterLeftAction opens PermissionActivity; with
        // isDeviceAdmin set, the same held swipe locks the keyguard.
        util.holdCenterLeftAction.setType(1)
        heldSwipe(left, 30 to 300, 50 to 300, 150 to 300)
        assertEquals(PermissionActivity.getIntentAction(), shadowOf(app).nextStartedActivity.action)
        util.isDeviceAdmin = true
        heldSwipe(left, 30 to 300, 50 to 300, 150 to 300)
        assertTrue(app.getSystemService(KeyguardManager::class.java).isKeyguardLocked)
    }

    @Test
    fun appAndRingerActionsReachTheirTargets() {
        launchable("com.example.notes")
        // A package on centerRightAction makes the inward right-edge swipe start that app's launch
        // activity.
        util.centerRightAction.setPackageName("com.example.notes")
        swipe(right, 300 to 400, 180 to 400)
        assertEquals("com.example.notes", shadowOf(app).nextStartedActivity.component!!.packageName)

        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        val audio = app.getSystemService(AudioManager::class.java)
        // On topLeftAction, type 16 gives silent and type 17 gives normal, each run by an upward
        // left-edge swipe.
        util.topLeftAction.setType(16)
        swipe(left, 30 to 400, 30 to 150)
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        util.topLeftAction.setType(17)
        swipe(left, 30 to 400, 30 to 150)
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
    }

    @Test
    fun fullScreenAppsFillTheRecentRingThatActionSixReopens() {
        val home = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.home"; name = "Home" } }
        // com.example.home is made what resolves the HOME intent, so the service treats it as the
        // launcher.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home)
        launchable("com.example.mail")
        launchable("com.example.maps")
        launchable("com.example.home")
        windowShown("com.example.mail")
        windowShown("com.example.maps")
        // Showing mail again leaves a single mail entry, now the latest, after maps.
        windowShown("com.example.mail")
        // Not kept: this app, an app with no launch intent, the launcher.
        windowShown(app.packageName)
        windowShown("com.example.service")
        val recent = RecentApps.companion.getInstance(app)
        // Six slots; app_index 3 marks the latest entry, which is stored as app_recent_4.
        assertEquals(listOf("", "", "com.example.maps", "com.example.mail", "", ""), recent.recentPackages)
        assertEquals(3, recent.prefs.getInt("app_index", 0))
        assertEquals("com.example.mail", recent.prefs.getString("app_recent_4", ""))

        // From the mail app, action 6 goes back to maps; from the launcher, to mail.
        util.centerLeftAction.setType(6)
        swipe(left, 30 to 400, 150 to 400)
        assertEquals("com.example.maps", shadowOf(app).nextStartedActivity.component!!.packageName)
        windowShown("com.example.home")
        // The launcher's window is not stored but becomes the filter, so from there action 6 goes
        // to the latest app, mail.
        assertEquals("com.example.home", recent.filter)
        assertEquals(listOf("", "", "com.example.maps", "com.example.mail", "", ""), recent.recentPackages)
        swipe(left, 30 to 400, 150 to 400)
        assertEquals("com.example.mail", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun edgesSitAboveTheKeyboardWhileItIsUp() {
        // The default input method is set to com.example.ime, the package whose window event
        // follows.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Ime")
        val keyboard = AccessibilityWindowInfo.obtain()
        shadowOf(keyboard).setType(AccessibilityWindowInfo.TYPE_INPUT_METHOD)
        // A keyboard window from 350 to 470 is the only window the service can query.
        shadowOf(keyboard).setBoundsInScreen(Rect(0, 350, 320, 470))
        shadowOf(service).setWindows(listOf(keyboard))
        val fullHeight = left.layoutParams.height
        windowShown("com.example.ime")
        idle()
        val params = left.layoutParams as WindowManager.LayoutParams
        // Keyboard top 350 and bottom 470 make it 120 px tall, so the edge rises by 120 and loses
        // 120 of height.
        assertEquals(120, params.y)
        assertEquals(fullHeight - 120, params.height)

        // With no windows and a windows-changed event, the edge returns to the bottom at full
        // height.
        shadowOf(service).setWindows(emptyList())
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOWS_CHANGED))
        idle()
        assertEquals(0, params.y)
        assertEquals(fullHeight, params.height)
    }

    @Test
    fun floatingButtonModeShowsTheButtonWhoseSwipesAndPressRunActions() {
        // Type 20 on centerLeftAction turns on floating button mode: both edges hide and the
        // button and its companion view show.
        util.centerLeftAction.setType(20)
        swipe(left, 30 to 400, 150 to 400)
        idle(1000)
        val button = overlays.filterIsInstance<FloatingHandle>().single()
        val edge = button.companionView
        assertEquals(View.INVISIBLE, left.visibility)
        assertEquals(View.INVISIBLE, right.visibility)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.VISIBLE, edge.visibility)

        // An upward swipe from 300, 250 to 300, 100 on the button performs home.
        buttonSwipe(button, 300 to 100)
        assertEquals(listOf(GLOBAL_ACTION_HOME), actions)
        // Once back at full size, the button stretches again on the same swipe.
        idle(1000)
        assertEquals(1f, button.scaleY)
        // 1.4 is the button's stretched scale while the finger is still down.
        buttonSwipe(button, 300 to 100) { assertEquals(1.4f, button.scaleY) }
        idle(1000)
        assertEquals(listOf(GLOBAL_ACTION_HOME, GLOBAL_ACTION_HOME), actions)
        // A sideways drag moves the button, and the view that takes its touches, to the left side.
        buttonSwipe(button, 100 to 260)
        idle(2000)
        assertEquals(0, (button.layoutParams as WindowManager.LayoutParams).x)
        assertEquals(0, (edge.layoutParams as WindowManager.LayoutParams).x)
        assertEquals(2, actions.size)
        // Held still on the right, the press runs out and opens the volume overlay.
        touch(edge, MotionEvent.ACTION_DOWN, 300, 250)
        // The press is timed on the main looper, unlike the edge hold, so advancing the looper
        // reaches it without a sleep.
        idle(1500)
        assertEquals(GestureControllerService.STATE.STATE_VOLUME, service.state)
    }
}
