/*
 * Robolectric tests for the per-app exception list: app rows are saved through
 * AppExceptionRepositoryImpl, AppActivity lists installed apps with a switch per row that saves or
 * deletes them, and GestureControllerService hides its edge views while a saved app's window is in
 * front. Each test starts from four installed apps, two flagged true, which the listing test
 * expects ahead of the other two. TestApps.closeDatabase runs before and after every test.
 * Asynchronous loads and writes are awaited with TestApps.waitFor instead of fixed delays.
 */
package deso.com.gesture

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView
import app.gesture.data.repository.AppExceptionRepositoryImpl
import app.search.AppItem
import deso.com.gesture.activity.AppActivity
import deso.com.gesture.service.GestureControllerService
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class AppExceptionTest {

    /**
     * A getter, so every use builds a new repository on the current application; the tests read
     * back through a new instance what another one saved, so rows outlive the instance.
     */
    private val repository get() = AppExceptionRepositoryImpl(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        TestApps.closeDatabase()
        TestApps.install("com.example.alpha", "Alpha", true)
        TestApps.install("com.example.lamp", "Tắt đèn", true)
        TestApps.install("com.example.beta", "Beta Tool", false)
        TestApps.install("com.example.gamma", "Gamma", false)
    }

    @After
    fun tearDown() {
        TestApps.closeDatabase()
    }

    @Test
    fun savesReadsBackAndDeletesThroughTheRepository() = runBlocking {
        // Two rows share com.example.beta, and findAll returns all three in save order.
        repository.save(AppItem("one", "com.example.alpha", "Alpha"))
        repository.save(AppItem("two", "com.example.beta", "Beta Tool"))
        repository.save(AppItem("three", "com.example.beta", "Beta Tool"))

        // Closing the database before reading shows the rows were written to storage rather than
        // only held by an open connection.
        TestApps.closeDatabase()
        val saved = repository.findAll()
        assertEquals(listOf("one", "two", "three"), saved.map { it.clientId })
        // The first row must equal a newly built AppItem, so client id, package and label all read
        // back unchanged.
        assertEquals(AppItem("one", "com.example.alpha", "Alpha"), saved[0])

        // Every row of the package goes.
        repository.delete("com.example.beta")
        assertEquals(listOf("com.example.alpha"), repository.findAll().map { it.packageName })
    }

    @Test
    fun aToggledSwitchReachesTheTableAndComesBackOnAfterARestart() {
        // startAppActivity waits for the list to load and lay out, so the rows exist before row
        // searches them.
        var activity = startAppActivity()
        val row = row(activity, "Alpha")
        // Alpha is installed but not yet saved, so its switch starts off.
        assertFalse(row.findViewById<Switch>(R.id.choose_app).isChecked)

        // A tap on the row flips its switch, which saves the app.
        row.performClick()
        assertTrue(row.findViewById<Switch>(R.id.choose_app).isChecked)
        // The save runs after the click returns, so the test polls the table instead of reading it
        // at once.
        TestApps.waitFor { runBlocking { repository.findAll() }.isNotEmpty() }
        val saved = runBlocking { repository.findAll() }
        assertEquals(listOf("com.example.alpha"), saved.map { it.packageName })
        // The client id is made by the app, not given here; the test checks only its length, 36,
        // which is the length of a UUID in text form.
        assertEquals(36, saved[0].clientId.length)

        // Restarted, the saved app comes first, switched on.
        TestApps.closeDatabase()
        // The database is closed and the activity finished before a new one starts, so the new
        // list is built from what was stored.
        activity.finish()
        activity = startAppActivity()
        val rows = rows(activity)
        assertEquals("Alpha", title(rows[0]))
        assertTrue(rows[0].findViewById<Switch>(R.id.choose_app).isChecked)

        // Turning it off deletes the package's rows.
        rows[0].findViewById<Switch>(R.id.choose_app).isChecked = false
        TestApps.waitFor { runBlocking { repository.findAll() }.isEmpty() }
    }

    @Test
    fun listsSavedThenLauncherThenOtherAppsEachOnce() {
        // Beta has no launcher flag, so only its saved row can put it first.
        runBlocking { repository.save(AppItem("one", "com.example.beta", "Beta Tool")) }
        val icon = ColorDrawable()
        // A distinct drawable registered as Beta's icon lets assertSame prove the row shows the
        // very icon the package manager returns.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setApplicationIcon("com.example.beta", icon)
        val activity = startAppActivity()
        val titles = rows(activity).map { title(it) }
        assertEquals("Beta Tool", titles[0])
        assertSame(icon, rows(activity)[0].findViewById<ImageView>(R.id.icon_item).drawable)
        // No title repeats, so Beta, both saved and installed, is listed once.
        assertEquals(titles.toSet().size, titles.size)
        // indexOf gives -1 for a missing title, which the range starting at 1 rejects, so these
        // also prove both launcher apps appear after the saved row and before Gamma.
        assertTrue(titles.indexOf("Alpha") in 1 until titles.indexOf("Gamma"))
        assertTrue(titles.indexOf("Tắt đèn") in 1 until titles.indexOf("Gamma"))
        assertEquals(View.GONE, activity.findViewById<FrameLayout>(R.id.sp_container_loading).visibility)
    }

    @Test
    fun theSearchFieldFiltersAndHighlightsAndTheCloseButtonClearsIt() {
        val activity = startAppActivity()
        val all = rows(activity).size
        val search = activity.findViewById<EditText>(R.id.sp_search_view)
        // Focus alone shows the close button, before any text is typed.
        search.requestFocus()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sp_close_action).visibility)

        // The plain query matches the accented label because letters are folded before comparing,
        // as AppSearchTest checks.
        search.setText("tat")
        val found = rows(activity)
        assertEquals(listOf("Tắt đèn"), found.map { title(it) })
        val text = found[0].findViewById<TextView>(R.id.label_item).text as Spanned
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        // The highlight covers characters 0 to 3 of the label as shown, the three letters of its
        // first word.
        assertEquals(0, text.getSpanStart(span))
        assertEquals(3, text.getSpanEnd(span))

        // After the clear, the empty query lists every app again, the same count as before the
        // search.
        activity.findViewById<View>(R.id.sp_close_action).performClick()
        assertEquals("", search.text.toString())
        assertEquals(all, rows(activity).size)
    }

    @Test
    fun theServiceTurnsItsEdgesOffInASavedAppAndOnInOthers() {
        runBlocking { repository.save(AppItem("one", "com.example.alpha", "Alpha")) }
        val service = Robolectric.buildService(GestureControllerService::class.java).create().get()
        // onServiceConnected is protected; the system calls it once the service is bound.
        GestureControllerService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        // Waits until the service has loaded its saved apps, which the window events below are
        // judged against.
        TestApps.waitFor { service.mAppViewModel.allAppsLoaded }
        // A lambda, so each call reads the visibilities as they are after the latest event.
        val edges = { listOf(service.leftView!!.visibility, service.rightView!!.visibility) }

        service.onAccessibilityEvent(windowChanged("com.example.alpha"))
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), edges())
        service.onAccessibilityEvent(windowChanged("com.example.gamma"))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), edges())
    }

    /**
     * Builds the event the service reacts to: a full-screen window state change for the given
     * package.
     */
    private fun windowChanged(packageName: String): AccessibilityEvent {
        val event = AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        event.packageName = packageName
        event.isFullScreen = true
        return event
    }

    /**
     * setup drives create, start and resume; the wait then covers both the view model's load and
     * the adapter having bound rows.
     */
    private fun startAppActivity(): AppActivity {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        TestApps.waitFor { activity.viewModel.allAppsLoaded && rows(activity).isNotEmpty() }
        return activity
    }

    private fun list(activity: AppActivity) = activity.findViewById<RecyclerView>(R.id.list_app)

    /**
     * Measuring and laying out by hand at 1080 by 20000 px makes RecyclerView bind its current
     * data now, and the tall height leaves room for every row, as it adds children only for rows
     * that fit.
     */
    private fun rows(activity: AppActivity): List<View> {
        val list = list(activity)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws NoSuchElementException when no row carries the title.
     */
    private fun row(activity: AppActivity, title: String) = rows(activity).first { title(it) == title }

    private fun title(row: View) = row.findViewById<TextView>(R.id.label_item).text.toString()
}
