/*
 * Robolectric tests of PermissionActivity and of the device-admin state that it shares with
 * MainActivity and GestureControllerService. Each row of PermissionActivity opens the system
 * screen that grants its permission. AdminReceiver's enabled and disabled callbacks and the
 * service's connection set the admin state. The admin row text and MainActivity's uninstall entry
 * both show that state. Admin grants are set and removed through the shadow DevicePolicyManager
 * before the screens that read them are built.
 */
package deso.com.gesture

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import deso.com.gesture.activity.MainActivity
import deso.com.gesture.activity.PermissionActivity
import deso.com.gesture.receiver.AdminReceiver
import deso.com.gesture.service.GestureControllerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The component that the add-admin intent must carry and that isAdminActive is asked about.
     */
    private val admin = ComponentName(app, AdminReceiver::class.java)
    /**
     * A getter, so each use fetches the manager from the application again.
     */
    private val policy get() = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

    /**
     * Builds a new MainActivity on every call, so the entry's visibility shows the state at the
     * time of creation.
     */
    private fun uninstallShown() =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(R.id.action_uninstall)
            .visibility == View.VISIBLE

    /**
     * The intent is limited to this package, the same way the tests resolve the implicit actions
     * to this app's activity.
     */
    private fun open(action: String) =
        Robolectric.buildActivity(PermissionActivity::class.java, Intent(action).setPackage(app.packageName)).setup().get()

    @Test
    fun eachRowOpensTheSystemScreenThatGrantsIt() {
        val intent = Intent(PermissionActivity.getIntentAction()).setPackage(app.packageName)
        // Resolving the bare action checks that the manifest routes it to PermissionActivity.
        assertEquals(PermissionActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = open(PermissionActivity.getIntentAction())
        // Opened with this action, the screen launches nothing on its own.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(app.getString(R.string.permission_not_granted),
            activity.findViewById<TextView>(R.id.permission_admin_state).text.toString())

        // The admin row asks the system to add AdminReceiver as a device admin.
        activity.findViewById<View>(R.id.permission_admin).performClick()
        val addAdmin = shadowOf(activity).nextStartedActivity
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, addAdmin.action)
        assertEquals(admin, addAdmin.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))

        activity.findViewById<View>(R.id.permission_write_settings).performClick()
        val writeSettings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.action)
        // The write-settings screen gets a package: URI naming this app.
        assertEquals(Uri.parse("package:" + app.packageName), writeSettings.data)
    }

    @Test
    fun theWriteSettingsActionGoesOnToTheSystemScreen() {
        // As StatusController sends it when brightness, rotation or wifi lack the grant.
        val sent = Intent(PermissionActivity.getPermissionAction()).setPackage(app.packageName)
        assertEquals(PermissionActivity::class.java.name, app.packageManager.resolveActivity(sent, 0)!!.activityInfo.name)

        // Opened with the permission action, the activity goes straight on to the write-settings
        // screen.
        val activity = open(sent.action!!)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun theAdminCallbacksDriveTheUninstallEntry() {
        assertFalse(uninstallShown())
        // The enabled callback alone turns the admin row to granted, before the policy manager has
        // any active admin.
        AdminReceiver().onReceive(app, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED))
        assertEquals(app.getString(R.string.permission_granted),
            open(PermissionActivity.getIntentAction()).findViewById<TextView>(R.id.permission_admin_state).text.toString())
        // The policy manager is then brought into line before MainActivity is built.
        shadowOf(policy).setActiveAdmin(admin)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val uninstall = main.findViewById<View>(R.id.action_uninstall)
        assertEquals(View.VISIBLE, uninstall.visibility)
        // Uninstall removes the active admin and shows a toast saying that the app can now be
        // uninstalled.
        uninstall.performClick()
        assertFalse(policy.isAdminActive(admin))
        assertEquals(app.getString(R.string.toast_can_uninstall), ShadowToast.getTextOfLatestToast())

        // The disabled callback hides the entry again.
        AdminReceiver().onReceive(app, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED))
        assertFalse(uninstallShown())
    }

    @Test
    fun theServiceReadsTheRealAdminStateWhenItConnects() {
        // No receiver callback here: after connecting, the service reads the admin state from the
        // policy manager, and the uninstall entry follows it both ways.
        shadowOf(policy).setActiveAdmin(admin)
        Robolectric.buildService(GestureControllerService::class.java).create().get().onServiceConnected()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(uninstallShown())

        policy.removeActiveAdmin(admin)
        Robolectric.buildService(GestureControllerService::class.java).create().get().onServiceConnected()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(uninstallShown())
    }
}
