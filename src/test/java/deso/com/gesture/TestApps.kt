/*
 * Sets up the device state that the app-list tests rely on, through Robolectric's package-manager
 * shadow and the main looper. install makes a package visible under a label, and for launcher apps
 * also makes it match the launcher intent. waitFor lets background loading finish, and
 * closeDatabase resets the database singletons, so a test begins as in a new process. Tests call
 * closeDatabase both before installing and after finishing.
 */
package deso.com.gesture

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import app.data.source.db.DatabaseApiImpl
import app.data.source.local.LocalDataSource
import deso.com.gesture.data.local.db.AppDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the app-list tests: installed apps, waiting for background work, a fresh database. */
object TestApps {

    /** Installs an app with the given label; a launcher app also answers the launcher intent. */
    fun install(packageName: String, label: String, launcher: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val info = ApplicationInfo()
        info.packageName = packageName
        // nonLocalizedLabel gives the label text directly, with no string resource.
        info.nonLocalizedLabel = label
        val pkg = PackageInfo()
        pkg.packageName = packageName
        pkg.applicationInfo = info
        shadowOf(app.packageManager).installPackage(pkg)
        if (launcher) {
            val activity = ActivityInfo()
            activity.packageName = packageName
            activity.name = "$packageName.Main"
            activity.applicationInfo = info
            activity.nonLocalizedLabel = label
            val resolve = ResolveInfo()
            resolve.activityInfo = activity
            resolve.nonLocalizedLabel = label
            // The resolve info answers only an intent with both ACTION_MAIN and CATEGORY_LAUNCHER.
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            shadowOf(app.packageManager).addResolveInfoForIntent(intent, resolve)
        }
    }

    /** Runs the main looper until condition holds, letting the coroutines' background threads work. */
    fun waitFor(condition: () -> Boolean) {
        // If the condition still fails after 15 seconds of wall-clock time, check throws
        // IllegalStateException with "timed out".
        val deadline = System.currentTimeMillis() + 15000
        while (true) {
            // The looper is idled before every check, even when the condition already holds, so
            // queued main-thread work always runs at least once.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The sleep gives the background threads time to post their results for the next idle.
            Thread.sleep(10)
        }
    }

    /** Closes the process-wide database and forgets every cached handle on it, as a new process would. */
    fun closeDatabase() {
        // The handle is closed before the references to it are cleared, so no open connection is
        // left without an owner.
        DatabaseApiImpl.database?.close()
        DatabaseApiImpl.database = null
        DatabaseApiImpl.instance = null
        LocalDataSource.instance = null
        // AppDatabase keeps its handle in a static field named instance, which is read, closed and
        // cleared here by reflection.
        val field = AppDatabase::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}
