/*
 * Keeps one shared helper that paints four quick-settings status views: wifi, Bluetooth, rotation
 * and ringer. init creates the helper once and then calls bindViews, which loads the on and off
 * backgrounds and gives each view a type code. getIconResource then maps a (type, state) pair to a
 * drawable, using the state codes from the nested objects. refreshStatus reads the current wifi,
 * Bluetooth and ringer state and pushes it into the views, and updateRotation does the same for
 * rotation. Both need bindViews to have run first, because they dereference the views with !!.
 */
package deso.com.gesture.util

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import deso.com.gesture.R
import deso.com.gesture.view.control.StatusImageView

/**
 * The context passed in first is kept for the life of the shared instance, and later init calls do
 * not replace it.
 */
class IconUtil private constructor(val context: Context) {

    /**
     * Each view and drawable below stays null until bindViews runs.
     */
    private var wifiView: StatusImageView? = null
    private var bluetoothView: StatusImageView? = null
    private var rotateView: StatusImageView? = null
    private var ringerView: StatusImageView? = null
    private var drawableOn: Drawable? = null
    private var drawableOff: Drawable? = null

    //Data config wifi
    private var networkName: String? = null

    companion object {

        var typeWifi = 1
        var typeRinger = 2
        var typeBluetooth = 3
        var typeRotate = 4
        var typeMobile = 5
        private var instance: IconUtil? = null

        /**
         * Creates the shared instance only when none exists. On every call it rebinds the four
         * views, so a second call moves the shared helper onto new views but keeps the first
         * context.
         */
        fun init(context: Context,
                 statusOne: StatusImageView,
                 statusTwo: StatusImageView,
                 statusThree: StatusImageView,
                 statusFour: StatusImageView): IconUtil {

            if (instance == null) {
                setInstance(IconUtil(context))
            }
            bindViews(instance!!, statusOne, statusTwo, statusThree, statusFour)
            return instance!!
        }

        fun getInstance(): IconUtil? {
            return instance
        }

        fun setInstance(instance: IconUtil?) {
            IconUtil.instance = instance
        }

        /**
         * Loads fresh drawableOn and drawableOff copies from the helper's own context on each
         * call, then stores the views in the order wifi, Bluetooth, rotation, ringer.
         */
        fun bindViews(iconUtil: IconUtil,
                      statusOne: StatusImageView,
                      statusTwo: StatusImageView,
                      statusThree: StatusImageView,
                      statusFour: StatusImageView) {
            iconUtil.drawableOn = ContextCompat.getDrawable(iconUtil.context, R.drawable.status_enable_background)
            iconUtil.drawableOff = ContextCompat.getDrawable(iconUtil.context, R.drawable.status_disable_background)
            iconUtil.wifiView = statusOne
            iconUtil.bluetoothView = statusTwo
            iconUtil.rotateView = statusThree
            iconUtil.ringerView = statusFour

            // The type given to each view selects its branch in getIconResource, so rotateView uses
            // the typeMobile branch and ringerView uses the typeRotate branch.
            iconUtil.wifiView!!.setData(typeWifi)
            iconUtil.bluetoothView!!.setData(typeBluetooth)
            iconUtil.rotateView!!.setData(typeMobile)
            iconUtil.ringerView!!.setData(typeRotate)
        }

        /**
         * Returns a drawable resource id, or -1 for any pair not listed. For example, typeRotate
         * with AudioManager.RINGER_MODE_VIBRATE yields ic_qs_ringer_vibrate, while typeRinger
         * always falls through to -1.
         */
        fun getIconResource(type: Int, state: Int): Int {
            Log.v("Jdoe", "type $type $state")
            when (type) {
                typeWifi -> {
                    when (state) {
                        WifiState.getStateUnknown() -> return R.drawable.ic_wifi
                        WifiState.getLevel1() -> return R.drawable.ic_wifi_1
                        WifiState.getLevel2() -> return R.drawable.ic_wifi_2
                        WifiState.getLevel3() -> return R.drawable.ic_wifi_3
                        WifiState.getLevel4() -> return R.drawable.ic_wifi_4
                        WifiState.getStateTransient() -> return R.drawable.ic_wifi_transient
                        WifiState.getStateOff() -> return R.drawable.ic_wifi_off
                        WifiState.getStateNoNetwork() -> return R.drawable.ic_wifi_no_network
                    }
                }
                typeRinger -> {
                }
                typeBluetooth -> {
                    when (state) {
                        BluetoothState.getStateOff() -> return R.drawable.ic_bluetooth
                        BluetoothState.getStateConnected() -> return R.drawable.ic_bluetooth_connected
                        BluetoothState.getStateConnecting() -> return R.drawable.ic_bluetooth_connecting
                        else -> return -1
                    }
                }
                typeRotate -> {
                    when (state) {
                        AudioManager.RINGER_MODE_SILENT -> return R.drawable.ic_qs_ringer_silent
                        AudioManager.RINGER_MODE_VIBRATE -> return R.drawable.ic_qs_ringer_vibrate
                        AudioManager.RINGER_MODE_NORMAL -> return R.drawable.ic_qs_ringer_audible
                    }
                }
                // States here are the RotateState codes, which match the ACCELEROMETER_ROTATION
                // values that updateRotation passes on: 1 gives the auto icon and 0 the lock icon.
                typeMobile -> when (state) {
                    RotateState.getStateAuto() -> return R.drawable.ic_rotate_auto
                    RotateState.getStateUnknown() -> return R.drawable.ic_rotate_lock
                }
            }
            return -1
        }
    }

    /**
     * Wifi state codes are -1 for off, 0 for unknown, 1 to 4 for signal levels, 5 for no network
     * and 6 for transient.
     */
    object WifiState {
        private val STATE_UNKNOWN = 0
        private val STATE_OFF = -1
        private val LEVEL_1 = 1
        private val LEVEL_2 = 2
        private val LEVEL_3 = 3
        private val LEVEL_4 = 4
        private val STATE_NO_NETWORK = 5
        private val STATE_TRANSIENT = 6


        fun getStateUnknown(): Int {
            return STATE_UNKNOWN
        }

        fun getStateOff(): Int {
            return STATE_OFF
        }

        fun getStateTransient(): Int {
            return STATE_TRANSIENT
        }

        fun getLevel1(): Int {
            return LEVEL_1
        }

        fun getLevel2(): Int {
            return LEVEL_2
        }

        fun getLevel3(): Int {
            return LEVEL_3
        }

        fun getLevel4(): Int {
            return LEVEL_4
        }

        fun getStateNoNetwork(): Int {
            return STATE_NO_NETWORK
        }
    }

    /**
     * Bluetooth codes are 1 for connected, 2 for off and 3 for connecting.
     */
    object BluetoothState {
        private val STATE_OFF = 2
        private val STATE_CONNECTED = 1
        private val STATE_CONNECTING = 3

        fun getStateOff(): Int {
            return STATE_OFF
        }

        fun getStateConnected(): Int {
            return STATE_CONNECTED
        }

        fun getStateConnecting(): Int {
            return STATE_CONNECTING
        }
    }

    object MobileState {
        val STATE_ON = 1

        fun getStateOn(): Int {
            return STATE_ON
        }
    }

    object RingerState

    object RotateState {
        private val STATE_UNKNOWN = 0
        private val STATE_AUTO = 1

        fun getStateAuto(): Int {
            return STATE_AUTO
        }

        fun getStateUnknown(): Int {
            return STATE_UNKNOWN
        }
    }

    /**
     * Builds a new Drawable from the shared constant state on each call, so callers do not share
     * one instance. It throws if bindViews has not set the drawables.
     */
    fun getIconDrawable(isEnable: Boolean): Drawable {
        return if (isEnable) {
            drawableOn!!.mutate().constantState!!.newDrawable()
        } else {
            drawableOff!!.mutate().constantState!!.newDrawable()
        }
    }

    fun refreshStatus() {
        // WIFI_ON is read with a default of -1, so only a stored value of exactly 1 counts as
        // enabled.
        val wifiEnabled = Settings.Global.getInt(context.contentResolver, Settings.Global.WIFI_ON, -1) == 1

        // Starts as transient when wifi is on. It only moves to a signal level if a connected wifi
        // network is found below.
        var wifiStatus = if (wifiEnabled)
            WifiState.getStateTransient()
        else
            WifiState.getStateOff()

        networkName = if (wifiEnabled)
            "..."
        else
            ""

        var mobileEnable = false
        // Only a device with FEATURE_TELEPHONY has mobile data; on others mobileEnable stays
        // false.
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            bluetoothView!!.setStatus(MobileState.getStateOn())
            // The global "mobile_data" key is read with a default of 0, so a missing key means
            // disabled.
            mobileEnable = Settings.Global.getInt(context.contentResolver, "mobile_data", 0) == 1
            Log.v("Jdoes", "setting turn on mobile $mobileEnable")
        }

        if (wifiEnabled || mobileEnable) {
            val manager = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager

            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            // Both wifi being enabled and an active network are needed before the network type is
            // checked. With mobile data on but wifi off, only the log in the else branch runs.
            if (manager.isWifiEnabled && ni != null) {
                if (ni.type == ConnectivityManager.TYPE_WIFI) {
                    val wifiManager = context.applicationContext
                            .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo!!

                    // Buckets the RSSI into 4 steps, numbered 1 through 4.
                    val level = WifiManager.calculateSignalLevel(
                            wifiInfo.rssi, 4) + 1
                    val connected = ni.isConnected

                    // Only a connected network sets a level. For example, a bucket of 2 gives
                    // level 3, so wifiStatus becomes 3 (getLevel3). A network that is not
                    // connected keeps the transient state.
                    if (connected) {
                        when (level) {
                            0 -> wifiStatus = WifiState.getStateUnknown()
                            1 -> wifiStatus = WifiState.getLevel1()
                            2 -> wifiStatus = WifiState.getLevel2()
                            3 -> wifiStatus = WifiState.getLevel3()
                            4 -> wifiStatus = WifiState.getLevel4()
                        }
                    }
                    networkName = ni.extraInfo
                    Log.d("Jdoes", "Have Wifi Connection " + wifiInfo + " " + level + " wifiInfo.getSupplicantState() " + WifiInfo.getDetailedStateOf(wifiInfo.supplicantState))

                } else if (ni.type == ConnectivityManager.TYPE_MOBILE) { // connect
                    // to
                    // mobile data
                    Log.d("Jdoes", "Connect TYPE_MOBILE " + ni + " " + ni.subtypeName + " " + ni.subtype)
                } else if (ni.type == ConnectivityManager.TYPE_BLUETOOTH) { // connect
                    // to
                    // bluetooth
                    Log.d("Jdoes", "Don't Connection TYPE_BLUETOOTH " + ni)
                }
            } else {
                // not connected to the internet
                Log.d("Jdoes", "Don't Connection " + ni)
            }
        }
        wifiView!!.showStatus(wifiStatus, networkName)
        wifiView!!.setEnabledSetting(wifiEnabled)

        // These defaults are what the view shows if an exception is caught below.
        var bluetoothStatus = BluetoothState.getStateOff()
        var bluetoothName = ""
        var bluetoothEnable = false


        try {
            // With no adapter, the enable request screen is started and the off status with an
            // empty name is shown.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            if (adapter == null) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                context.startActivity(intent)
            } else {
                bluetoothEnable = adapter.isEnabled
                try {
                    val isDiscovering = adapter.isDiscovering

                    // Discovering takes priority: it reports connecting even when the adapter is
                    // enabled. Otherwise enabled reports connected with the adapter name, and
                    // disabled reports off with a fixed label.
                    if (isDiscovering) {
                        bluetoothStatus = BluetoothState.getStateConnecting()
                    } else {
                        if (adapter.isEnabled) {
                            bluetoothStatus = BluetoothState.getStateConnected()
                            bluetoothName = adapter.name
                        } else {
                            bluetoothStatus = BluetoothState.getStateOff()
                            bluetoothName = "Tắt"
                        }
                    }
                } catch (e: Exception) { }
            }
        } catch (e: Exception) { }

        bluetoothView!!.showStatus(bluetoothStatus, bluetoothName)
        bluetoothView!!.setEnabledSetting(bluetoothEnable)

        // Stays 0, which is AudioManager.RINGER_MODE_SILENT, when ControlUtil yields no audio
        // manager.
        var ringerMode = 0
        val audioManager = ControlUtil.getOrCreate(context).audioManager
        if (audioManager != null) {
            ringerMode = audioManager.ringerMode
        }

        ringerView!!.setStatus(ringerMode)
    }

    fun updateRotation() {
        // Defaults to 0 when the setting is absent, which maps to the lock icon in
        // getIconResource.
        val accelerometerRotation = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        rotateView!!.setStatus(accelerometerRotation)
    }
}
