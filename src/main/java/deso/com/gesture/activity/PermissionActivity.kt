/*
 * Permission screen for the two grants the gesture features need. Both rows launch system screens.
 * The states are read again in onResume, so returning from a grant screen shows the new answer. An
 * intent carrying ACTION_WRITE_SETTINGS jumps once, straight to the write-settings screen.
 */
package deso.com.gesture.activity

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import dagger.android.support.DaggerAppCompatActivity

import deso.com.gesture.R
import deso.com.gesture.receiver.AdminReceiver
import deso.com.gesture.util.ControlUtil

/**
 * Shows whether the app is device admin and whether it may write system settings. Each row opens
 * the system screen that grants it. Started through the action of getPermissionAction, it goes on
 * to the write-settings screen at once.
 */
class PermissionActivity : DaggerAppCompatActivity() {

    lateinit var controlUtil: ControlUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        findViewById<View>(R.id.permission_admin).setOnClickListener {
            // The system dialog takes the admin component from EXTRA_DEVICE_ADMIN to know which
            // admin to activate.
            val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName(this, AdminReceiver::class.java))
            startActivity(intent)
        }
        findViewById<View>(R.id.permission_write_settings).setOnClickListener { openWriteSettings() }
        // savedInstanceState is null only on first creation, so a rotation does not open the
        // settings screen a second time.
        if (savedInstanceState == null && intent.action == ACTION_WRITE_SETTINGS) {
            openWriteSettings()
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every return from the system screens. AdminReceiver keeps isDeviceAdmin.
        showState(R.id.permission_admin_state, controlUtil.isDeviceAdmin)
        // canWrite asks the system directly rather than reading a stored flag.
        showState(R.id.permission_write_settings_state, Settings.System.canWrite(this))
    }

    private fun showState(id: Int, granted: Boolean) {
        findViewById<TextView>(id).setText(if (granted) R.string.permission_granted else R.string.permission_not_granted)
    }

    private fun openWriteSettings() {
        // The package: URI opens this app's own toggle rather than the list of all apps.
        startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName")))
    }

    /**
     * Only ACTION_WRITE_SETTINGS changes what onCreate does; ACTION_PERMISSION shows the screen
     * alone.
     */
    companion object {
        const val ACTION_PERMISSION = "deso.com.gesture.action.PERMISSION"
        const val ACTION_WRITE_SETTINGS = "deso.com.gesture.action.WRITE_SETTINGS"

        /** The action that opens this screen. */
        fun getIntentAction(): String = ACTION_PERMISSION

        /** The action that opens this screen and goes on to the write-settings screen. */
        fun getPermissionAction(): String = ACTION_WRITE_SETTINGS
    }
}
