/*
 * Central store for gesture settings and shared drawing measures. Reads go straight to the default
 * SharedPreferences on every access and writes go through AppPrefs. Writes that change the edges
 * then call the weakly held UpdateViewGestureListener so the running service can redraw. Each edge
 * zone has one ActionData built from the preferences at construction. updateLayoutMetrics derives
 * every control-center and adjust-panel size from the shorter screen side and rebuilds the two
 * panel outlines that the drawing code reads with the shared paints.
 */
package deso.com.gesture.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.media.AudioManager
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.search.AppItem
import deso.com.gesture.R
import deso.com.gesture.view.AdjustViewContainer
import java.lang.ref.WeakReference

/**
 * Settings core of the app: every setting lives in the default SharedPreferences, and each edge
 * zone's action is an ActionData bound to its own key. It also holds the sizes the control
 * center and the adjust panels are drawn with. One instance per process: the constructor
 * registers itself as the instance the companion returns, so Dagger's ControlUtil_Factory and the
 * getInstance callers share it.
 */
class ControlUtil(context: Context) {

    /**
     * The application context, so the instance kept for the process holds on to no activity.
     */
    val context: Context = context.applicationContext

    /**
     * The app's default preferences file. Most getters below read it afresh, so stored values show
     * up without any reload.
     */
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context)

    /**
     * getCurrentVolume and getMaxVolume read its STREAM_MUSIC.
     */
    val audioManager: AudioManager = this.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** The service that applies size, height, enable and landscape changes to its edge views. */
    private var listener: WeakReference<UpdateViewGestureListener>? = null

    /** Background looper for gesture timing and value writes; views are touched on the main one. */
    val looper: Looper by lazy {
        // The thread starts on the first read of looper. Nothing here quits it, so it lives as
        // long as the process.
        val thread = HandlerThread("ControlUtil")
        thread.start()
        thread.looper
    }

    // Zone actions. The service compares them by identity, so each is read once and kept; the
    // ActionData setters store a new choice under the zone's key.
    val centerLeftAction = ActionData(preferences, KEY_CENTER_LEFT, "5")
    val centerRightAction = ActionData(preferences, KEY_CENTER_RIGHT, "5")
    val holdCenterLeftAction = ActionData(preferences, KEY_HOLD_CENTER_LEFT, "6")
    val holdCenterRightAction = ActionData(preferences, KEY_HOLD_CENTER_RIGHT, "6")
    /**
     * Read as the types of getLabelRes, as the hold comment below does, the defaults are: back (5)
     * for the centre swipes, last app (6) for their holds, home (4) at the top, recents (3) for
     * top holds, notifications (2) at the bottom and the control center (8) for bottom holds.
     */
    val topLeftAction = ActionData(preferences, KEY_TOP_LEFT, "4")
    val topRightAction = ActionData(preferences, KEY_TOP_RIGHT, "4")
    val holdTopLeftAction = ActionData(preferences, KEY_HOLD_TOP_LEFT, "3")
    val holdTopRightAction = ActionData(preferences, KEY_HOLD_TOP_RIGHT, "3")
    val bottomLeftAction = ActionData(preferences, KEY_BOTTOM_LEFT, "2")
    val bottomRightAction = ActionData(preferences, KEY_BOTTOM_RIGHT, "2")
    val holdLeftBottomAction = ActionData(preferences, KEY_HOLD_BOTTOM_LEFT, "8")
    val holdRightBottomAction = ActionData(preferences, KEY_HOLD_BOTTOM_RIGHT, "8")
    // Held still at the edge: brightness on the left, volume on the right, as startAdjust picks.
    val holdLeftAction = ActionData(preferences, KEY_HOLD_LEFT, "10")
    val holdRightAction = ActionData(preferences, KEY_HOLD_RIGHT, "9")

    /** Nothing to perform. */
    val noneAction = ActionData(0)

    /** Set when a swipe starts; type -1 makes a release before any zone is reached a plain tap. */
    val slideAction = ActionData(-1)

    // Swiped back toward the edge: the gesture is cancelled, so nothing is performed.
    val backLeftAction = ActionData(0)
    val backRightAction = ActionData(0)

    /**
     * Reflects only the stored flag, not DevicePolicyManager, so it is only as current as the last
     * write.
     */
    var isDeviceAdmin: Boolean
        get() = preferences.getBoolean(KEY_DEVICE_ADMIN, false)
        set(value) = AppPrefs.INSTANCE.putValue(preferences, KEY_DEVICE_ADMIN, value)

    /**
     * Defaults to true, so feedback is on until turned off.
     */
    var isVibrationFeedback: Boolean
        get() = preferences.getBoolean(KEY_VIBRATION, true)
        set(value) = AppPrefs.INSTANCE.putValue(preferences, KEY_VIBRATION, value)

    var isHideKeyboardArea: Boolean
        get() = preferences.getBoolean(KEY_HIDE_KEYBOARD, true)
        set(value) = AppPrefs.INSTANCE.putValue(preferences, KEY_HIDE_KEYBOARD, value)

    /**
     * The setter stores first and then tells the listener, which receives the new value; with no
     * live listener only the preference changes.
     */
    var isTurnOffLandscape: Boolean
        get() = preferences.getBoolean(KEY_TURN_OFF_LANDSCAPE, false)
        set(value) {
            AppPrefs.INSTANCE.putValue(preferences, KEY_TURN_OFF_LANDSCAPE, value)
            listener?.get()?.onLandscapeChanged(value)
        }

    /**
     * Read-only here; setCollapseEnable writes it.
     */
    val isCollapseEnabled: Boolean
        get() = preferences.getBoolean(KEY_COLLAPSE_EDGE, false)

    /** Whether the first-run guide is still to be shown; hideGuide stores that it was. */
    var isShowGuide: Boolean = preferences.getBoolean(KEY_SHOW_GUIDE, true)

    /** Display rotation, kept by the service; rotation lock restores it as the user rotation. */
    var orientation: Int = windowManager.defaultDisplay.rotation

    // Edge sizes, as stored by the configuration seek bars.
    val leftSize: Int
        get() = preferences.getInt(KEY_SIZE_LEFT, DEFAULT_SIZE)
    val rightSize: Int
        get() = preferences.getInt(KEY_SIZE_RIGHT, DEFAULT_SIZE)
    /**
     * Heights are a percent of the screen, default 60; getSizeScale turns them into a fraction.
     */
    val leftHeight: Int
        get() = preferences.getInt(KEY_HEIGHT_LEFT, DEFAULT_HEIGHT)
    val rightHeight: Int
        get() = preferences.getInt(KEY_HEIGHT_RIGHT, DEFAULT_HEIGHT)
    /**
     * Both edges start enabled.
     */
    val isLeftEnabled: Boolean
        get() = preferences.getBoolean(KEY_ENABLE_LEFT, true)
    val isRightEnabled: Boolean
        get() = preferences.getBoolean(KEY_ENABLE_RIGHT, true)

    /** Milliseconds a touch must last to count as a hold. */
    val holdDuration: Long
        get() = preferences.getInt(KEY_HOLD_DURATION, DEFAULT_HOLD_DURATION).toLong()

    /** The package and class of the default input method, or "" when none is set. */
    val defaultInputMethod: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) ?: ""

    // Sizes of the control center and the adjust panels, from the screen; see updateLayoutMetrics.
    var screenWidth = 0
        /**
         * Only updateLayoutMetrics writes these, so they always change together.
         */
        private set
    var screenHeight = 0
        private set
    /** Side of one control center cell, and the width of an adjust panel. */
    var panelHeight = 0f
        private set
    /** Gap between cells; status icons are 4 of these square. */
    var cellSize = 0f
        private set
    var cellPadding = 0f
        private set
    var unitSize = 0f
        private set
    /**
     * getDimension returns pixels, read once at construction.
     */
    val adjustIconSize: Float = this.context.resources.getDimension(R.dimen.size_adjust_icon)

    /** Outlines of the three-cell and the two-cell adjust panel. */
    val panelPath = Path()
    val panelBackPath = Path()
    /**
     * Every panel drawn from this instance shares these paints, so changing their colour or size
     * changes all of them.
     */
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Runs after every property above is set, so updateLayoutMetrics finds windowManager, the
     * paints and the paths ready; moved above them, it would meet nulls.
     */
    init {
        // A later construction replaces the stored instance.
        instance = this
        fillPaint.style = Paint.Style.FILL
        // White at alpha 80 of 255, about a third opaque.
        fillPaint.color = Color.argb(80, 255, 255, 255)
        textPaint.color = Color.WHITE
        updateLayoutMetrics()
    }

    /**
     * The reference is weak, so once the service is collected the setters below only store values.
     */
    fun setListener(listener: WeakReference<UpdateViewGestureListener>?) {
        this.listener = listener
    }

    /**
     * keyRes is a string resource whose text is the preference key.
     */
    fun savePreference(keyRes: Int, value: Any?) {
        AppPrefs.INSTANCE.putValue(preferences, context.getString(keyRes), value)
    }

    /** Size of the edge, 0 to the seek bar's maximum. */
    fun setSize(size: Int, left: Boolean) {
        // The value is stored before the callback, so a listener that reads leftSize or rightSize
        // already sees the new value.
        AppPrefs.INSTANCE.putValue(preferences, if (left) KEY_SIZE_LEFT else KEY_SIZE_RIGHT, size)
        listener?.get()?.onSizeChanged(left)
    }

    /** Height of the edge in percent of the screen height. */
    fun setHeight(height: Int, left: Boolean) {
        AppPrefs.INSTANCE.putValue(preferences, if (left) KEY_HEIGHT_LEFT else KEY_HEIGHT_RIGHT, height)
        listener?.get()?.onHeightChanged(left)
    }

    fun setEnabledGesture(enabled: Boolean, left: Boolean) {
        AppPrefs.INSTANCE.putValue(preferences, if (left) KEY_ENABLE_LEFT else KEY_ENABLE_RIGHT, enabled)
        listener?.get()?.onEnabledChanged(enabled, left)
    }

    /** Fraction of the screen height an edge covers. */
    fun getSizeScale(left: Boolean): Float = (if (left) leftHeight else rightHeight) / 100f

    /** Pixels an edge is wider than its touch strip. */
    fun getPanelOffset(left: Boolean): Int = if (left) leftSize else rightSize

    fun setCollapseEnable(enabled: Boolean) {
        // Nothing is notified; isCollapseEnabled shows the new value on its next read.
        AppPrefs.INSTANCE.putValue(preferences, KEY_COLLAPSE_EDGE, enabled)
    }

    /**
     * step is the position on the dotted hold-duration seek bar; each step adds 100 ms to 200 ms.
     */
    fun setDurationHold(step: Int) {
        // Example: step 3 stores 200 + 3 × 100 = 500 ms, the default; step 0 stores 200.
        AppPrefs.INSTANCE.putValue(preferences, KEY_HOLD_DURATION, MIN_HOLD_DURATION + step * HOLD_DURATION_STEP)
    }

    /**
     * Writes only the preference; the isShowGuide field keeps the value it read at construction
     * until the process restarts.
     */
    fun hideGuide() {
        AppPrefs.INSTANCE.putValue(preferences, KEY_SHOW_GUIDE, false)
    }

    // Actions repeated while held: the swipe zones whose hold variant takes over after holdDuration.
    fun firstLeftRepeatAction() = centerLeftAction
    fun secondLeftRepeatAction() = topLeftAction
    fun thirdLeftRepeatAction() = bottomLeftAction
    fun firstRightRepeatAction() = centerRightAction
    fun secondRightRepeatAction() = topRightAction
    fun thirdRightRepeatAction() = bottomRightAction

    /**
     * The level runs from 0 to getMaxVolume on STREAM_MUSIC.
     */
    fun getCurrentVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    fun getMaxVolume(): Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /** 0 to 255. */
    fun getScreenBrightness(): Int =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0)

    /**
     * Reads the screen size again and derives the panel sizes from its shorter side: a panel is a
     * fifth of it, a cell a sixth of a panel.
     */
    fun updateLayoutMetrics() {
        // getRealSize includes the system bars. Example: 1080 × 2340 gives panelHeight 216,
        // cellSize 36, cellPadding 18, unitSize 10.8 and a text size of 21.6. Rotating swaps
        // screenWidth and screenHeight but keeps the panel sizes, since they come from the shorter
        // side.
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        screenWidth = point.x
        screenHeight = point.y
        panelHeight = minOf(point.x, point.y) / 5f
        cellSize = panelHeight / 6
        cellPadding = cellSize / 2
        unitSize = panelHeight / 20
        textPaint.textSize = cellSize * 0.6f
        // The outlines depend on panelHeight and cellSize, so they are rebuilt after those.
        setPanelPath(panelPath, 3)
        setPanelPath(panelBackPath, 2)
    }

    private fun setPanelPath(path: Path, cells: Int) {
        // reset drops the previous outline, so repeated calls do not pile up shapes. Example:
        // panelHeight 216 with 3 cells gives a rect 216 wide and 3 × 216 − 36 = 612 tall, with
        // corners of 54.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, panelHeight, cells * panelHeight - cellSize),
                panelHeight / 4, panelHeight / 4, Path.Direction.CW)
    }

    /**
     * bounds is the slider of a two-cell (small) or three-cell panel; clipBounds its lower part
     * that progress (0 to 1) fills.
     */
    fun computeRects(isSmall: Boolean, bounds: RectF, clipBounds: RectF, progress: Float) {
        // Example: small, panelHeight 216, cellSize 36, progress 0.25 gives a height of 396, so
        // clipBounds runs from 297 to 396. Progress 1 fills from the top and 0 leaves the clip
        // empty.
        val height = (if (isSmall) 2 else 3) * panelHeight - cellSize
        bounds.set(0f, 0f, panelHeight, height)
        clipBounds.set(0f, height * (1 - progress), panelHeight, height)
    }

    /**
     * Shows the volume icon (on, or off at level 0) or the brightness icon (manual, or automatic
     * mode) on an adjust panel. unsetValue reads the level or mode from the system and always
     * sets the icons; a progress only changes them when the state changes. Dragging brightness
     * sets manual mode.
     */
    fun updateStatusIcon(container: AdjustViewContainer, isVolume: Boolean, progress: Float) {
        val iconRes: Int
        if (isVolume) {
            // unsetValue asks the audio stream; a real progress decides by itself. Example:
            // progress 0 while mIsVolumeOn is already false returns at once.
            val on = if (progress == unsetValue) getCurrentVolume() > 0 else progress > 0f
            if (progress != unsetValue && on == container.mIsVolumeOn) return
            container.mIsVolumeOn = on
            iconRes = if (on) R.drawable.ic_volume else R.drawable.ic_volume_off
        } else {
            // auto is true only for unsetValue with the system in automatic mode; a missing mode
            // setting counts as manual.
            val auto = progress == unsetValue && Settings.System.getInt(context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
            if (progress != unsetValue && auto == container.mIsBrightnessAuto) return
            container.mIsBrightnessAuto = auto
            iconRes = if (auto) R.drawable.ic_brightness_auto else R.drawable.ic_brightness
        }
        // The icon over the fill is dark, the overlay above it light.
        val icon = ContextCompat.getDrawable(context, iconRes)!!.mutate()
        icon.setTint(Color.DKGRAY)
        // mutate gives each drawable its own state. Without it, both drawables come from the same
        // resource and the white tint could also change the dark icon.
        val overlay = ContextCompat.getDrawable(context, iconRes)!!.mutate()
        overlay.setTint(Color.WHITE)
        container.updateIcons(icon, overlay)
    }

    /** The app's label, or the package name when it is not installed. */
    fun getAppLabel(packageName: String): String {
        return try {
            val packageManager = context.packageManager
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // Falls back to packageName, so a row always has text.
            packageName
        }
    }

    /** The app's icon drawn size pixels square, cut to a circle when asked; null when not installed. */
    fun loadAppIcon(packageName: String, size: Int, circle: Boolean = false): Bitmap? {
        val icon = try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        // size must be above 0, or createBitmap throws.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (circle) {
            val clip = Path()
            clip.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW)
            // Clipping before drawing makes the round cut apply to the icon; the area outside the
            // circle stays transparent.
            canvas.clipPath(clip)
        }
        // The bounds fill the square, so an icon that is not square is stretched.
        icon.setBounds(0, 0, size, size)
        icon.draw(canvas)
        return bitmap
    }

    // Control center shortcuts: a package name, or "Recent 1".."Recent 4" for a recent app.
    fun getShortcut1Action(): AppItem? = getShortcut(R.string.pref_shortcut1, "Recent 1")
    /**
     * Slots 1 and 2 default to Recent 1 and Recent 2, which come back as items whose package is
     * that text.
     */
    fun getShortcut2Action(): AppItem? = getShortcut(R.string.pref_shortcut2, "Recent 2")
    /**
     * Slots 3 and 4 default to empty, so with nothing stored they return null.
     */
    fun getShortcut3Action(): AppItem? = getShortcut(R.string.pref_shortcut3, "")
    fun getShortcut4Action(): AppItem? = getShortcut(R.string.pref_shortcut4, "")

    /**
     * A stored null becomes empty and so gives no item.
     */
    private fun getShortcut(keyRes: Int, defaultValue: String): AppItem? =
        createShortcut(preferences.getString(context.getString(keyRes), defaultValue) ?: "")

    /** Stores packageName under the shortcut key keyRes and returns its item. */
    fun setShortcutAction(keyRes: Int, packageName: String): AppItem? {
        // An empty packageName is stored too, which clears the slot, and null is returned.
        savePreference(keyRes, packageName)
        return createShortcut(packageName)
    }

    /** An item with no name (shown through getAppLabel), or null for an empty slot. */
    fun createShortcut(packageName: String): AppItem? =
        if (packageName.isEmpty()) null else AppItem("", packageName, "", false, 0)

    /** Receives the configuration changes the running service applies to its edge views. */
    interface UpdateViewGestureListener {
        fun onSizeChanged(left: Boolean)
        fun onHeightChanged(left: Boolean)
        fun onEnabledChanged(enabled: Boolean, left: Boolean)
        fun onLandscapeChanged(disabled: Boolean)
    }

    companion object {
        /**
         * Preference keys. Renaming one loses the value stored under the old name.
         */
        private const val KEY_CENTER_LEFT = "action_center_left"
        private const val KEY_CENTER_RIGHT = "action_center_right"
        private const val KEY_HOLD_CENTER_LEFT = "action_hold_center_left"
        private const val KEY_HOLD_CENTER_RIGHT = "action_hold_center_right"
        private const val KEY_TOP_LEFT = "action_top_left"
        private const val KEY_TOP_RIGHT = "action_top_right"
        private const val KEY_HOLD_TOP_LEFT = "action_hold_top_left"
        private const val KEY_HOLD_TOP_RIGHT = "action_hold_top_right"
        private const val KEY_BOTTOM_LEFT = "action_bottom_left"
        private const val KEY_BOTTOM_RIGHT = "action_bottom_right"
        private const val KEY_HOLD_BOTTOM_LEFT = "action_hold_bottom_left"
        private const val KEY_HOLD_BOTTOM_RIGHT = "action_hold_bottom_right"
        private const val KEY_HOLD_LEFT = "action_hold_left"
        private const val KEY_HOLD_RIGHT = "action_hold_right"
        private const val KEY_DEVICE_ADMIN = "device_admin"
        private const val KEY_VIBRATION = "vibration_feedback"
        private const val KEY_HIDE_KEYBOARD = "hide_keyboard_area"
        private const val KEY_TURN_OFF_LANDSCAPE = "turn_off_landscape"
        private const val KEY_COLLAPSE_EDGE = "collapse_edge"
        private const val KEY_SHOW_GUIDE = "show_guide"
        private const val KEY_SIZE_LEFT = "size_left"
        private const val KEY_SIZE_RIGHT = "size_right"
        private const val KEY_HEIGHT_LEFT = "height_left"
        private const val KEY_HEIGHT_RIGHT = "height_right"
        private const val KEY_ENABLE_LEFT = "enable_left"
        private const val KEY_ENABLE_RIGHT = "enable_right"
        private const val KEY_HOLD_DURATION = "hold_duration"

        // 50 px over the 20 px touch strip gives the service's first edge width of 70.
        private const val DEFAULT_SIZE = 50
        /**
         * Percent of the screen height.
         */
        private const val DEFAULT_HEIGHT = 60
        /**
         * With the step of 100, seek bar step 3 equals DEFAULT_HOLD_DURATION.
         */
        private const val MIN_HOLD_DURATION = 200
        private const val HOLD_DURATION_STEP = 100
        private const val DEFAULT_HOLD_DURATION = 500

        /**
         * Set by init, not by getInstance itself.
         */
        private var instance: ControlUtil? = null

        /** A progress that applies nothing. */
        val unsetValue = -1f

        /** What moveByService returns while the adjust panel is not shown. */
        val unsetId = -1

        /**
         * Builds an instance when none exists, and init then stores it. Once an instance exists,
         * the context passed later is ignored.
         */
        fun getInstance(context: Context): ControlUtil = instance ?: ControlUtil(context)

        fun getOrCreate(context: Context): ControlUtil = getInstance(context)

        /**
         * Null until something constructs a ControlUtil.
         */
        fun getInstanceOrNull(): ControlUtil? = instance

        /**
         * The package of Android's system UI.
         */
        fun getSystemUiPackage() = "com.android.systemui"

        /**
         * Icon of an action type of GestureControllerService.performAction, or -1 for none (0),
         * an app (12, which shows its own icon) and unknown types.
         */
        fun getIconRes(type: Int): Int = when (type) {
            // Example: type 5 gives ic_action_back here and action_back in getLabelRes.
            1 -> R.drawable.ic_action_lock
            2 -> R.drawable.ic_action_notification
            3 -> R.drawable.ic_action_recents
            4 -> R.drawable.ic_action_home
            5 -> R.drawable.ic_action_back
            6 -> R.drawable.ic_action_last_app
            7 -> R.drawable.ic_action_split_screen
            8 -> R.drawable.ic_controller
            9 -> R.drawable.ic_volume
            10 -> R.drawable.ic_brightness
            11 -> R.drawable.ic_action_power
            13 -> R.drawable.ic_wifi
            15 -> R.drawable.ic_bluetooth
            16 -> R.drawable.ic_qs_ringer_silent
            17 -> R.drawable.ic_qs_ringer_audible
            20 -> R.drawable.controller_button
            else -> -1
        }

        /** Label of an action type; unknown types read as none. */
        fun getLabelRes(type: Int): Int = when (type) {
            // Type 12 has a label but no icon; 14, 18 and 19 give action_none, the same as 0.
            1 -> R.string.action_lock
            2 -> R.string.action_notification
            3 -> R.string.action_recents
            4 -> R.string.action_home
            5 -> R.string.action_back
            6 -> R.string.action_last_app
            7 -> R.string.action_split_screen
            8 -> R.string.action_control_center
            9 -> R.string.action_volume
            10 -> R.string.action_brightness
            11 -> R.string.action_power
            12 -> R.string.action_app
            13 -> R.string.action_wifi
            15 -> R.string.action_bluetooth
            16 -> R.string.action_silent
            17 -> R.string.action_ringer_normal
            20 -> R.string.action_floating_button
            else -> R.string.action_none
        }
    }
}
