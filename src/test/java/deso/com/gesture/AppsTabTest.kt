/*
 * Robolectric test of the apps tab inside ConfigureActionActivity: page 1 of the pager hosts
 * appFragment, whose list loads installed apps, filters them by the search field, and on a tap
 * finishes the activity with the chosen package as its result. It installs two launcher apps
 * through TestApps and closes its database before and after, as the other list tests do.
 */
package deso.com.gesture

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import deso.com.gesture.activity.ConfigureActionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppsTabTest {

    @Before
    fun setUp() {
        TestApps.closeDatabase()
        TestApps.install("com.example.alpha", "Alpha", true)
        TestApps.install("com.example.lamp", "Tắt đèn", true)
    }

    @After
    fun tearDown() {
        TestApps.closeDatabase()
    }

    @Test
    fun anAppChosenFromTheSearchedAppsTabIsReturned() {
        val activity = Robolectric.buildActivity(ConfigureActionActivity::class.java).setup().get()
        // Page 1 is selected first; until the tab's fragment exists and has loaded, appFragment
        // and its view model can be null, hence the null-safe reads in the wait.
        activity.findViewById<ViewPager>(R.id.action_pager).currentItem = 1
        // At least two rows means both installed apps are bound.
        TestApps.waitFor { activity.appFragment?.mViewModel?.allAppsLoaded == true && rows(activity).size >= 2 }
        val view = activity.appFragment!!.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.sp_container_loading).visibility)

        view.findViewById<EditText>(R.id.sp_search_view).setText("tat")
        val found = rows(activity)
        assertEquals(listOf("Tắt đèn"), found.map { it.findViewById<TextView>(R.id.label_item).text.toString() })

        found[0].performClick()
        // A chosen app ends the screen: RESULT_OK and the package under extra_app are what the
        // caller receives.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("com.example.lamp", shadowOf(activity).resultIntent.getStringExtra("extra_app"))

        // The close button, shown while the search has focus, clears the search.
        view.findViewById<View>(R.id.sp_container_search).performClick()
        view.findViewById<View>(R.id.sp_close_action).performClick()
        assertEquals("", view.findViewById<EditText>(R.id.sp_search_view).text.toString())
        assertTrue(rows(activity).any { it.findViewById<TextView>(R.id.label_item).text.toString() == "Alpha" })
    }

    /**
     * Returns an empty list while the fragment or its view is missing, so the wait can poll before
     * the tab exists; otherwise the list is laid out by hand at a tall size so every row is bound.
     */
    private fun rows(activity: ConfigureActionActivity): List<View> {
        val list = activity.appFragment?.view?.findViewById<RecyclerView>(R.id.list_app) ?: return emptyList()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
