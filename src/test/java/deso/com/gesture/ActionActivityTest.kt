/*
 * Robolectric tests of ActionActivity, the screen that sets a tap action and a hold action for
 * each edge zone. setUp installs com.example.alpha labelled Alpha and writes two zones into
 * default preferences, then builds a fresh ControlUtil so the activity reads them. The tests cover
 * the zone icons, the change panel, results coming back from ConfigureActionActivity, the
 * hold-duration seek bar, the lock switch and the help menu. Stored values are checked by building
 * another ControlUtil, which reads preferences again.
 */
package deso.com.gesture

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import deso.com.gesture.activity.ActionActivity
import deso.com.gesture.activity.ConfigureActionActivity
import deso.com.gesture.activity.GuideActivity
import deso.com.gesture.activity.PermissionActivity
import deso.com.gesture.util.ControlUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class ActionActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApps.install("com.example.alpha", "Alpha", true)
        // Values are stored as strings: the centre-left zone gets type 0, and top-left gets
        // Alpha's package, which shows as that app's icon.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("action_center_left", "0").putString("action_top_left", "com.example.alpha").commit()
        // A new ControlUtil reads the zones afresh and becomes the instance, as in a new process.
        ControlUtil(app)
    }

    private fun start() = Robolectric.buildActivity(ActionActivity::class.java).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun iconRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun aZoneChangedThroughThePanelIsShownStoredAndReadBack() {
        val activity = start()
        val zones = activity.actionContainer!!
        val panel = activity.findViewById<View>(R.id.container_change_action)
        // The side hold images sit at the same place in the zones wherever the zones are laid out.
        zones.layout(0, 50, zones.width, 50 + zones.height)
        // The expected spots depend on the width only, not on the top of 50; with a width of 480
        // the left image's top is 110 and the right image's bottom 190.
        assertEquals(zones.width * 11 / 48, zones.mImageHoldLeft.top)
        assertEquals(zones.width * 19 / 48, zones.mImageHoldRight.bottom)
        // Type 0 shows nothing, an app its icon, other types their own icon.
        assertNull(zones.mActionLeftIcon.drawable)
        assertTrue(zones.mActionTopLeftIcon.drawable is BitmapDrawable)
        assertEquals(R.drawable.ic_action_notification, iconRes(zones.mActionLeftBottomIcon))

        // The side hold zones open no panel.
        activity.findViewById<View>(R.id.overlay_action_left).performClick()
        assertEquals(View.INVISIBLE, panel.visibility)
        activity.findViewById<View>(R.id.overlay_action_left_center).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        // Type 0 reads "None"; the hold row shows "Last app" because setUp stores no hold value
        // for this zone.
        assertEquals("None", text(activity, R.id.action_label))
        assertEquals("Last app", text(activity, R.id.action_hold_label))

        // The tap row: an action chosen from the Actions tab (row 12 is Wi-Fi, type 13).
        activity.findViewById<View>(R.id.action_trigger_detail).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7594, request.requestCode)
        val configure = Robolectric.buildActivity(ConfigureActionActivity::class.java, request.intent).setup().get()
        // Runs the main looper's work due within 50 ms before the list is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val list = configure.findViewById<RecyclerView>(R.id.list_action)
        // An exact 20000 px height lets RecyclerView bind all 16 rows at once; at a phone height
        // only the visible rows would be children, and getChildAt(12) could miss Wi-Fi.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        assertEquals(16, list.childCount)
        list.getChildAt(12).performClick()
        assertTrue(configure.isFinishing)
        // The picker finished with a result; receiveResult delivers it to ActionActivity the way
        // the system would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(configure).resultCode, shadowOf(configure).resultIntent)
        assertEquals("Wi-Fi", text(activity, R.id.action_label))
        // The centre-left tap choice shows on mActionLeftIcon, which held nothing while the type
        // was 0.
        assertEquals(R.drawable.ic_wifi, iconRes(zones.mActionLeftIcon))

        // The hold row: an app, as the Apps tab returns it.
        activity.findViewById<View>(R.id.action_hold_detail).performClick()
        val appRequest = shadowOf(activity).nextStartedActivityForResult
        // Only create() runs: returnAppResult sets the app result directly, without going through
        // the Apps tab's list.
        val apps = Robolectric.buildActivity(ConfigureActionActivity::class.java, appRequest.intent).create().get()
        apps.returnAppResult("com.example.alpha")
        shadowOf(activity).receiveResult(appRequest.intent, shadowOf(apps).resultCode, shadowOf(apps).resultIntent)
        assertEquals("Alpha", text(activity, R.id.action_hold_label))
        assertTrue(zones.mActionLeftHoldIcon.drawable is BitmapDrawable)
        // Setting the hold action leaves the tap action as it was.
        assertEquals("Wi-Fi", text(activity, R.id.action_label))

        // A new ControlUtil reads preferences again, so both choices must have been stored: tap
        // type 13, and hold type 12 with the app's package.
        val restarted = ControlUtil(app)
        assertEquals(13, restarted.centerLeftAction.type)
        assertEquals(12, restarted.holdCenterLeftAction.type)
        assertEquals("com.example.alpha", restarted.holdCenterLeftAction.packageName)

        // Outside the panel closes it; back closes it before leaving the screen.
        activity.findViewById<View>(R.id.background_shadow_action_dialog).performClick()
        assertEquals(View.INVISIBLE, panel.visibility)
        // Opening the panel from another zone gives the first back press a panel to close.
        activity.findViewById<View>(R.id.overlay_action_right_top).performClick()
        activity.onBackPressed()
        assertEquals(View.INVISIBLE, panel.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHoldDurationIsStoredAndShownInMilliseconds() {
        val activity = start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("500 ms", text(activity, R.id.text_duration_hold))
        // Moving the bar rewrites the label and stores the value at once, so a fresh ControlUtil
        // reads 700.
        activity.findViewById<SeekBar>(R.id.seekbar_duration_hold).progress = 5
        assertEquals("700 ms", text(activity, R.id.text_duration_hold))
        assertEquals(700L, ControlUtil(app).holdDuration)
    }

    @Test
    fun theLockSwitchWithoutDeviceAdminOpensThePermissionScreen() {
        val activity = start()
        // Without device admin the switch still stores enabled, then opens the permission screen
        // and finishes this one.
        activity.findViewById<Switch>(R.id.switch_enable).performClick()
        assertTrue(ControlUtil(app).isCollapseEnabled)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity.getIntentAction(), started.action)
        // The permission intent is matched by action and limited to this app's package.
        assertEquals(app.packageName, started.`package`)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theLockSwitchWithDeviceAdminIsStoredOnAndOff() {
        // Set on the current instance before start, so the activity sees admin rights.
        ControlUtil.getInstance(app).isDeviceAdmin = true
        val activity = start()
        val row = activity.findViewById<View>(R.id.action_collapse_edge)
        // Clicking the row, not the switch, toggles it; the second click turns it off again
        // without leaving the screen.
        row.performClick()
        assertTrue(activity.findViewById<Switch>(R.id.switch_enable).isChecked)
        assertTrue(ControlUtil(app).isCollapseEnabled)
        assertNull(shadowOf(activity).nextStartedActivity)
        row.performClick()
        assertFalse(ControlUtil(app).isCollapseEnabled)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theHelpItemOpensTheGuide() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.action_help)
        assertEquals(GuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
