/*
 * Turns the phone's ringer, Bluetooth and wifi on or off from one shared controller that
 * getOrCreate builds on first use. Before each change it checks a gate: notification policy access
 * for the ringer on N and above, and system write-settings permission for wifi on M and above.
 * When the permission is missing, it opens the matching settings or permission screen instead of
 * making the change. The Boolean results of the wifi methods report whether a permission screen
 * was requested rather than whether the change took effect.
 */
package deso.com.gesture.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import deso.com.gesture.R
import deso.com.gesture.activity.PermissionActivity

/**
 * Every activity start uses FLAG_ACTIVITY_NEW_TASK, since the context held here need not be an
 * Activity.
 */
internal class StatusController(private val context: Context) {
    /**
     * Holds only the result of the latest checkWriteSettings call on M and above.
     */
    private var hasWriteSettings: Boolean = false

    /**
     * Steps the mode forward in the order silent 0, vibrate 1, normal 2, then wraps back: normal 2
     * becomes 3, which is above RINGER_MODE_NORMAL, so it becomes silent. The mode is applied only
     * on N and above with policy access granted. The result is always false.
     */
    fun toggleRingerMode(): Boolean {
        try {
            val audioManager = context
                    .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            var ringerMode = audioManager.ringerMode + 1
            if (ringerMode > AudioManager.RINGER_MODE_NORMAL) {
                ringerMode = AudioManager.RINGER_MODE_SILENT
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (nm.isNotificationPolicyAccessGranted) {
                        audioManager.ringerMode = ringerMode
                    } else {
                        val intent = Intent(
                                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            // Only SecurityException is caught, so other exceptions from the system services
            // propagate.
            Log.v("Jdoe", "error ringtone mode " + Unit)
        }

        return false
    }

    /**
     * Sets the ringer to silent, or back to normal. As in toggleRingerMode, on N and above the
     * mode needs notification policy access; without it the settings screen opens instead.
     */
    fun setSilent(silent: Boolean) {
        try {
            val audioManager = context
                    .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val ringerMode = if (silent) AudioManager.RINGER_MODE_SILENT else AudioManager.RINGER_MODE_NORMAL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!nm.isNotificationPolicyAccessGranted) {
                    val intent = Intent(
                            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    return
                }
            }
            audioManager.ringerMode = ringerMode
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * null switches Bluetooth to the other state; true only turns it on and false only off, each
     * with a toast. Returns true only when no adapter exists and the enable request screen is
     * launched; all other paths, including a caught exception, return false.
     */
    fun toggleBluetooth(enable: Boolean?): Boolean {
        try {
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter
                    .getDefaultAdapter()
            if (bluetoothAdapter == null) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                return true
            }
            val isEnabled: Boolean = bluetoothAdapter.isEnabled
            // A null request toggles the adapter with no toast and always reaches the final return
            // of false.
            if (enable == null) {
                if (isEnabled) {
                    bluetoothAdapter.disable()
                } else {
                    bluetoothAdapter.enable()
                }
            } else {
                if (enable) {
                    if (isEnabled) {
                        return false
                    } else {
                        bluetoothAdapter.enable()
                        Toast.makeText(context, R.string.action_enable_bluetooth, Toast.LENGTH_LONG).show()
                    }
                } else {
                    if (isEnabled) {
                        bluetoothAdapter.disable()
                        Toast.makeText(context, R.string.action_disable_bluetooth, Toast.LENGTH_LONG).show()
                    } else {
                        return false
                    }
                }
            }
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Returns false once wifi has been switched, and true when write permission is missing and the
     * permission screen was requested. The flip uses the current isWifiEnabled value, so two quick
     * calls turn wifi off and then on again.
     */
    fun toggleWifi(showToast: Boolean): Boolean {
        if (checkWriteSettings()) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = false
                if (showToast)
                    Toast.makeText(context, R.string.action_disable_wifi, Toast.LENGTH_LONG).show()
            } else {
                wifiManager.isWifiEnabled = true
                if (showToast)
                    Toast.makeText(context, R.string.action_enable_wifi, Toast.LENGTH_LONG).show()
            }
            return false
        }
        return true
    }

    /**
     * Uses the same return rule as toggleWifi. It sets wifi on and shows the toast even if wifi is
     * already on.
     */
    fun enableWifi(): Boolean {
        if (checkWriteSettings()) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.isWifiEnabled = true
            Toast.makeText(context, R.string.action_enable_wifi, Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Returns true below M or when the app can write settings. Otherwise it starts
     * PermissionActivity's action and returns false, so callers must not change settings on a
     * false result.
     */
    fun checkWriteSettings(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWriteSettings = Settings.System.canWrite(context)
            if (!hasWriteSettings) {
                val notifyIntent = Intent(PermissionActivity.getPermissionAction())
                // Limits intent resolution to this app's own package.
                notifyIntent.setPackage(context.packageName)
                notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The request code is 0 and the intent is one-shot and immutable, so each call
                // builds a pending intent that is sent once here.
                val pendingIntent = PendingIntent.getActivity(context, 0,
                        notifyIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                try {
                    pendingIntent.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }

                return false
            } else {
                return hasWriteSettings
            }
        }

        return true
    }

    companion object {

        private var instance: StatusController? = null

        fun getInstance(): StatusController? {
            return instance
        }

        /**
         * The first context supplied is kept, and later calls return that same controller and
         * ignore their context argument.
         */
        fun getOrCreate(context: Context): StatusController {
            if (getInstance() == null) {
                instance = StatusController(context)
            }
            return getInstance()!!
        }
    }
}
