/*
 * Drives the control center through a full round trip: tapping a slot starts the shortcut picker
 * for a result, and the test builds that picker from the captured intent. It then waits for the
 * picker's app list to load, clicks the installed test app and feeds the picker's answer back to
 * the control center. Each test starts and ends with a closed database, so a choice stored in one
 * test cannot reach the next. Finishing and rebuilding the activity then shows that the choice was
 * stored, not only held in views.
 */
package deso.com.gesture

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import deso.com.gesture.activity.ControlCenterActivity
import deso.com.gesture.activity.ShortcutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortcutTest {

    /**
     * The same drawable is set as Alpha's icon and later compared by identity with assertSame, so
     * the slot must show this very object.
     */
    private val icon = ColorDrawable()

    @Before
    fun setUp() {
        // Closing first drops any database handle cached by an earlier test in this JVM, so every
        // slot starts unset.
        TestApps.closeDatabase()
        TestApps.install("com.example.alpha", "Alpha", true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setApplicationIcon("com.example.alpha", icon)
    }

    @After
    fun tearDown() {
        TestApps.closeDatabase()
    }

    @Test
    fun aShortcutAndTheMusicPlayerChosenThroughShortcutActivityAreStoredAndShownAfterARestart() {
        var activity = Robolectric.buildActivity(ControlCenterActivity::class.java).setup().get()
        // An unset first slot shows its recent-app entry, which is no installed package.
        assertEquals(listOf("Recent 1", "Recent 1"), texts(activity, R.id.shortcut_1))

        choose(activity, R.id.shortcut_3, false)
        choose(activity, R.id.music_player, true)

        // A freshly built activity has no view state of its own, so the labels checked below must
        // come from what was stored.
        activity.finish()
        activity = Robolectric.buildActivity(ControlCenterActivity::class.java).setup().get()
        for (slot in listOf(R.id.shortcut_3, R.id.music_player)) {
            assertEquals(listOf("Alpha", "com.example.alpha"), texts(activity, slot))
            assertSame(icon, activity.findViewById<View>(slot).findViewById<ImageView>(R.id.icon_item).drawable)
        }
    }

    /** Taps the slot, picks Alpha in the ShortcutActivity it opens and hands the result back. */
    private fun choose(activity: ControlCenterActivity, slot: Int, music: Boolean) {
        activity.findViewById<View>(slot).performClick()
        // The tap must have started an activity for result; the captured request is used both to
        // build the picker and to route its answer back.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ShortcutActivity::class.java.name, request.intent.component!!.className)
        val picker = Robolectric.buildActivity(ShortcutActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.list_shortcut)
        // Re-read on every call because the list fills in as loading goes on; each item is a Pair
        // whose second part is a package name or a recent-entry name.
        val packages = { (0 until list.adapter.count).map { (list.adapter.getItem(it) as Pair<*, *>).second } }
        // waitFor pumps the main looper until loading ends, giving up after 15 seconds.
        TestApps.waitFor { picker.viewModel.allAppsLoaded && "com.example.alpha" in packages() }
        // The music slot lists apps only; the shortcut slots start with the recent-app entries.
        val recents = (1..4).map { "Recent $it" }
        // For a shortcut slot the first four items must be exactly Recent 1 to Recent 4 in that
        // order; for the music slot none of them may appear anywhere.
        if (music) assertTrue(recents.none { it in packages() }) else assertEquals(recents, packages().take(4))

        // Clicking at Alpha's index rather than a fixed position keeps the click right whatever
        // entries come before it.
        shadowOf(list).performItemClick(packages().indexOf("com.example.alpha"))
        assertTrue(picker.isFinishing)
        // The two activities were built separately, so the picker's result code and intent are
        // handed to the control center by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(listOf("Alpha", "com.example.alpha"), texts(activity, slot))
    }

    private fun texts(activity: ControlCenterActivity, slot: Int): List<String> {
        val view = activity.findViewById<View>(slot)
        // For a chosen app the label line shows its name and the sub line its package, as the
        // assertions expect.
        return listOf(R.id.label_item, R.id.sub_item).map { view.findViewById<TextView>(it).text.toString() }
    }
}
