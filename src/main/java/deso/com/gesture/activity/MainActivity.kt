/*
 * Runs the app's main screen: menu items that open other screens or act at once, a toggle driven
 * by the service state that Utils reports, and a release-notes dialog shown once per update
 * version. onCreate calls AndroidInjection.inject before super.onCreate and before any use of
 * controlUtil, finds the switch and title views, wires the click handlers and checks for release
 * notes. When the user returns from accessibility settings, onActivityResult updates the switch
 * and title, keyed on request code 10001. onResume does the same on each return. Immersive flags
 * are set again whenever the window regains focus.
 */
package deso.com.gesture.activity

import android.app.AlertDialog
import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog

import deso.com.gesture.R
import deso.com.gesture.receiver.AdminReceiver
import deso.com.gesture.service.BaseService
import deso.com.gesture.util.AppPrefs
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.util.Utils

import dagger.android.AndroidInjection

class MainActivity : AppCompatActivity(), View.OnLongClickListener, View.OnClickListener {

    /**
     * Lateinit, so reading it before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controlUtil: ControlUtil
    /**
     * Created on the first update check and kept for reuse by later calls.
     */
    var updateDialog: Dialog? = null
    /**
     * Set at the start of onCreate and read only by the timing log at its end.
     */
    private var startTimeMillis: Long = 0

    /**
     * Null until onCreate finds it, which is why onResume checks it before use.
     */
    var enableSwitch: Switch? = null
    var titleEnable: TextView? = null
    /**
     * Built the first time it is needed and then shown again from the cache.
     */
    var accessibilityDialog: AppCompatAlertDialog? = null
    var restartServiceDialog: AppCompatAlertDialog? = null

    /**
     * One listener serves all the menu views. Most branches only choose a target screen, which is
     * started at the end. The share, reload and uninstall branches act directly and leave intent
     * null.
     */
    override fun onClick(v: View) {
        var intent: Intent? = null

        when (v.id) {
            R.id.action_setting -> intent = Intent(this@MainActivity, ActionActivity::class.java)
            R.id.action_configuration -> intent = Intent(this@MainActivity, ConfigurationActivity::class.java)
            R.id.action_permission -> intent = Intent(this@MainActivity, PermissionActivity::class.java)
            R.id.share_button -> {
                val builder = AlertDialog.Builder(this)
                val inflater = this.layoutInflater
                val dialogView = inflater.inflate(R.layout.layout_share_dialog, null)
                builder.setView(dialogView)

                val alertDialog = builder.create()
                alertDialog.show()

                val btnDialogLeft = dialogView.findViewById<Button>(R.id.btnDialogLeft)
                val btnDialogRight = dialogView.findViewById<Button>(R.id.btnDialogRight)

                btnDialogLeft.setOnClickListener {
                    alertDialog.dismiss()
                }
                // The confirm button closes the dialog first, then opens a chooser for a
                // plain-text share. The subject string is also used as the chooser title.
                btnDialogRight.setOnClickListener {
                    alertDialog.dismiss()
                    val msg = this.getString(R.string.share_data)
                    val subject = this.getString(R.string.main_share_by_using)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, msg)
                    this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.main_share_by_using)))
                }
            }
            // Request code 10001 is the value that onActivityResult checks for.
            R.id.action_reload -> startActivityForResult(Utils.getAccessibilitySettingsIntent(), 10001)
            R.id.action_app_exception -> intent = Intent(this@MainActivity, AppActivity::class.java)
            R.id.help_button -> intent = Intent(this@MainActivity, GuideActivity::class.java)
            R.id.action_uninstall -> {
                val adminComponent = ComponentName(applicationContext, AdminReceiver::class.java)
                val manager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                // Android won't uninstall an app while it is an active device admin. Dropping
                // AdminReceiver's admin role is what lets the toast say uninstalling is now
                // possible.
                manager.removeActiveAdmin(adminComponent)
                Toast.makeText(this, R.string.toast_can_uninstall, Toast.LENGTH_LONG).show()
            }
            R.id.action_control_center -> intent = Intent(this@MainActivity, ControlCenterActivity::class.java)
        }
        // Null after the share, reload or uninstall branches, or for an id that isn't listed.
        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dagger-android expects activity injection to happen before super.onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        startTimeMillis = System.currentTimeMillis()
        // Lets the layout extend under the system bars. adjustStatusBarHeight then sizes a
        // placeholder view so content starts below the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.root_view).systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        adjustStatusBarHeight()
        enableSwitch = findViewById(R.id.switch_action)
        titleEnable = findViewById(R.id.title_enable)

        // The action depends on the current service state. The first two states save the
        // preference, set the switch and send the matching command to BaseService. The other two
        // save true and ask the user to visit accessibility settings. Any other state value does
        // nothing.
        findViewById<View>(R.id.enable_action).setOnClickListener {
            Log.v("DevLog", "receive ")
            val prevState = Utils.getServiceState(applicationContext)
            if (prevState == Utils.getModeNone()) {
                controlUtil.savePreference(R.string.enable_service, false)
                enableSwitch!!.setChecked(false)
                BaseService.Companion2.sendServiceCommand(applicationContext, false)
            } else if (prevState == Utils.getModeOne()) {
                controlUtil.savePreference(R.string.enable_service, true)
                enableSwitch!!.setChecked(true)
                BaseService.Companion2.sendServiceCommand(applicationContext, true)
            } else if (prevState == Utils.getModeTwo()) {
                controlUtil.savePreference(R.string.enable_service, true)
                // Cached, so repeated taps reuse one dialog instead of building a new one each
                // time.
                if (accessibilityDialog == null) {
                    val builder = AppCompatAlertDialog.Builder(this)
                            .setCancelable(true)
                            .setTitle(R.string.title_accessibility)
                            .setMessage(R.string.title_accessibility_content)
                            .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ ->
                                startActivityForResult(Utils.getAccessibilitySettingsIntent(), 10001)
                            })
                    accessibilityDialog = builder.create()

                }
                accessibilityDialog!!.show()
            } else if (prevState == Utils.getModeThree()) {
                controlUtil.savePreference(R.string.enable_service, true)
                // Built lazily and reused, like the accessibility dialog.
                if (restartServiceDialog == null) {
                    val builder = AppCompatAlertDialog.Builder(this)
                            .setCancelable(true)
                            .setTitle(R.string.title_restart_service)
                            .setMessage(R.string.alert_restart_message)
                            .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ ->
                                startActivityForResult(Utils.getAccessibilitySettingsIntent(), 10001)
                            })
                    restartServiceDialog = builder.create()

                }
                restartServiceDialog!!.show()
            }
        }

        findViewById<View>(R.id.action_setting).setOnClickListener(this)
        findViewById<View>(R.id.action_configuration).setOnClickListener(this)
        findViewById<View>(R.id.action_permission).setOnClickListener(this)
        findViewById<View>(R.id.action_app_exception).setOnClickListener(this)
        findViewById<View>(R.id.share_button).setOnClickListener(this)
        findViewById<View>(R.id.action_reload).setOnClickListener(this)
        findViewById<View>(R.id.help_button).setOnClickListener(this)
        findViewById<View>(R.id.action_uninstall).setOnClickListener(this)
        findViewById<View>(R.id.action_control_center).setOnClickListener(this)

        // The uninstall entry is shown only while the app holds device admin, since only then does
        // its action have any effect.
        val isDeviceAdmin = controlUtil.isDeviceAdmin
        val uninstallView = findViewById<View>(R.id.action_uninstall)
        uninstallView.visibility = if (!isDeviceAdmin) View.GONE else View.VISIBLE

        showUpdateDialogIfNeeded()

        // Logs how long onCreate took, measured from startTimeMillis.
        Log.v("DevLog", "time ${System.currentTimeMillis() - startTimeMillis} " + controlUtil)
    }

    /**
     * Returns false so a long press is never consumed. No view registers this listener in
     * onCreate.
     */
    override fun onLongClick(v: View): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Covers all three places that open accessibility settings, since they share code 10001.
        if (requestCode == 10001) {
            // If accessibility is still off after returning, neither the switch nor the title
            // changes.
            if (Utils.isAccessibilityEnabled(applicationContext)) {
                enableSwitch!!.setChecked(true)
                titleEnable!!.setText(R.string.enable_title)

                val prefs = controlUtil.preferences
                val context = controlUtil.context
                val firstKey = context!!.getString(R.string.pref_is_first_run_key)
                // Defaults to true, so a missing key counts as a first run. The flag is saved as
                // false right after the permission screen starts, so that launch happens once.
                val isFirstRun = prefs.getBoolean(firstKey, true)
                if (isFirstRun) {
                    val i = Intent(PermissionActivity.getIntentAction())
                    // The action-based intent is limited to this package, so only this app's
                    // activity can receive it.
                    i.setPackage(packageName)
                    startActivity(i)
                    controlUtil.savePreference(R.string.pref_is_first_run_key, false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (enableSwitch != null) {
            // The switch is checked only when the state equals getModeNone(). The title changes
            // only for getModeTwo(), and any other state keeps the previous text.
            val state = Utils.getServiceState(applicationContext)
            enableSwitch!!.setChecked(state == Utils.getModeNone())
            if (state == Utils.getModeTwo()) {
                titleEnable!!.setText(R.string.title_grant_permission)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The system can clear hide-navigation, for example while a dialog holds focus.
            // Setting the flags again on regaining focus restores immersive mode.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * Records UPDATE_VERSION before building the dialog, so the notes appear at most once per
     * UPDATE_VERSION, even when nothing ends up shown. Example: stored 5 shows note 8 (keys 6..15
     * are checked, and only 8 exists). Stored 10 finds no notes and returns silently.
     */
    fun showUpdateDialogIfNeeded() {
        // 0 means no version has been stored yet, which is treated as a fresh install.
        val currentVersion = controlUtil.preferences.getInt(VERSION_NEED_UPDATE, 0)
        if (UPDATE_VERSION > currentVersion) {
            AppPrefs.INSTANCE.putValue(controlUtil.preferences, VERSION_NEED_UPDATE, UPDATE_VERSION)

            // Setting the content view on each call replaces the layout in the reused dialog.
            if (updateDialog == null) updateDialog = Dialog(this)
            updateDialog!!.setContentView(R.layout.dialog_update)

            val sbContent = StringBuilder()
            // A fresh install only ever sees the current version's note. With UPDATE_VERSION 15
            // and only key 8 in the map, stored 0 finds no note and returns here.
            if (currentVersion == 0 && updateMessages[UPDATE_VERSION] != null) {
                sbContent.append(getText(updateMessages[UPDATE_VERSION]!!))
            } else if (currentVersion == 0) {
                // The version was already recorded above, so a fresh install with no current note
                // never sees any dialog.
                return
            } else if (currentVersion <= UPDATE_VERSION) {
                // Collect the notes of every version newer than the stored one
                for (i in currentVersion + 1..UPDATE_VERSION) {
                    updateMessages[i]?.let { sbContent.append(getText(it)) }
                }
            }
            // An empty result means none of the versions checked had a note.
            if (sbContent.isEmpty()) return
            updateDialog?.findViewById<TextView>(R.id.content_update)?.apply {
                text = sbContent
            }
            updateDialog?.findViewById<Button>(R.id.button_update)?.apply {
                setOnClickListener {
                    updateDialog?.dismiss()
                }
            }
            updateDialog!!.setCancelable(true)
            updateDialog!!.show()
        }
    }

    fun adjustStatusBarHeight() {
        // Looks up the platform's own status bar height dimension by name. A result of 0 means it
        // wasn't found, and the placeholder keeps its layout height.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The cast assumes the placeholder sits inside a LinearLayout. The new height takes effect
        // when that view is next laid out.
        if (resourceId > 0) {
            (findViewById<View>(R.id.fake_status_bar).layoutParams as LinearLayout.LayoutParams).height =
                resources.getDimensionPixelSize(resourceId)
        }
    }

    companion object {
        /**
         * Raising this value makes users with a lower stored version see the notes added since
         * their version.
         */
        private const val UPDATE_VERSION = 15
        /**
         * The preference key that holds the last version whose notes were handled.
         */
        private const val VERSION_NEED_UPDATE = "pref_version_current"

        /**
         * Maps a version number to its release-note string. Versions without an entry add no text.
         */
        val updateMessages = hashMapOf(
            8 to R.string.update_content_8
        )
    }
}
