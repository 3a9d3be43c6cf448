/*
 * Shows a settings screen whose switches and seek bars mirror values held by a ControlUtil
 * instance fetched in onCreate. onCreate first copies each stored value into its widget and only
 * then attaches listeners, so those initial assignments write nothing back. Tapping a row
 * container flips its switch in onClick, and that switch's own change listener then stores the new
 * value. onProgressChanged routes each seek bar to setSize or setHeight with true for left and
 * false for right.
 */
package deso.com.gesture.activity

import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import deso.com.gesture.R
import deso.com.gesture.util.ControlUtil
import androidx.appcompat.app.AppCompatActivity

class ConfigurationActivity : AppCompatActivity(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    lateinit var controlUtil: ControlUtil
    var landscapeSwitch: Switch? = null
    var vibrationSwitch: Switch? = null
    var keyboardSwitch: Switch? = null
    var leftActionView: View? = null
    var rightActionView: View? = null
    var leftEnableSwitch: Switch? = null
    var rightEnableSwitch: Switch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controlUtil = ControlUtil.getInstance(applicationContext)
        setContentView(R.layout.configuration_activity)

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        vibrationSwitch = findViewById<View>(R.id.action_switch_vibration) as Switch?
        keyboardSwitch = findViewById<View>(R.id.action_switch_keyboard_check) as Switch?
        landscapeSwitch = findViewById<View>(R.id.action_switch_landscape) as Switch?
        vibrationSwitch!!.isChecked = controlUtil.isVibrationFeedback
        // Setting isChecked here fires no listener because the change listeners are attached
        // further down.
        keyboardSwitch!!.isChecked = controlUtil.isHideKeyboardArea
        landscapeSwitch!!.isChecked = controlUtil.isTurnOffLandscape
        findViewById<View>(R.id.action_switch_vibration_container).setOnClickListener(this)
        findViewById<View>(R.id.action_switch_keyboard_container).setOnClickListener(this)
        findViewById<View>(R.id.action_switch_landscape_container).setOnClickListener(this)
        var view: SeekBar?
        // Size
        view = findViewById<View>(R.id.size_left) as SeekBar
        view!!.progress = controlUtil.leftSize
        view = findViewById<View>(R.id.size_right) as SeekBar
        view!!.progress = controlUtil.rightSize

        view = findViewById<View>(R.id.height_left) as SeekBar
        view!!.progress = controlUtil.leftHeight
        view = findViewById<View>(R.id.height_right) as SeekBar
        view!!.progress = controlUtil.rightHeight

        vibrationSwitch!!.setOnCheckedChangeListener { _, b -> controlUtil.isVibrationFeedback = b }

        keyboardSwitch!!.setOnCheckedChangeListener { _, b -> controlUtil.isHideKeyboardArea = b }
        landscapeSwitch!!.setOnCheckedChangeListener { _, b -> controlUtil.isTurnOffLandscape = b }
        // The seek bar listeners are posted to this thread's looper 50 ms later, after the
        // progress values above are already set, so loading those values does not call setSize or
        // setHeight.
        Handler().postDelayed({
            findViewById<SeekBar>(R.id.size_left).setOnSeekBarChangeListener(this@ConfigurationActivity)
            findViewById<SeekBar>(R.id.size_right).setOnSeekBarChangeListener(this@ConfigurationActivity)

            findViewById<SeekBar>(R.id.height_left).setOnSeekBarChangeListener(this@ConfigurationActivity)

            findViewById<SeekBar>(R.id.height_right).setOnSeekBarChangeListener(this@ConfigurationActivity)
        }, 50)

        leftActionView = findViewById<View>(R.id.action_left_enable)
        // Both action views hold a child with the same switch_enable id, so each lookup runs
        // inside its own container; a lookup from the activity root could not tell the two apart.
        leftEnableSwitch = leftActionView!!.findViewById<View>(R.id.switch_enable) as Switch?
        rightActionView = findViewById<View>(R.id.action_right_enable)
        rightEnableSwitch = rightActionView!!.findViewById<View>(R.id.switch_enable) as Switch?
        leftEnableSwitch!!.isChecked = controlUtil.isLeftEnabled
        rightEnableSwitch!!.isChecked = controlUtil.isRightEnabled
        leftActionView!!.setOnClickListener(this)
        rightActionView!!.setOnClickListener(this)
        // The second argument picks the side, true for left and false for right, the same
        // convention setSize and setHeight use.
        leftEnableSwitch!!.setOnCheckedChangeListener { _, b -> controlUtil.setEnabledGesture(b, true) }
        rightEnableSwitch!!.setOnCheckedChangeListener { _, b -> controlUtil.setEnabledGesture(b, false) }
    }

    /**
     * Flipping the switch here triggers its change listener, so a tap on the row is stored the
     * same way as a tap on the switch itself.
     */
    override fun onClick(view: View) {
        val switch: Switch?
        when (view.id) {
            R.id.action_left_enable -> switch = leftEnableSwitch
            R.id.action_right_enable -> switch = rightEnableSwitch
            R.id.action_switch_keyboard_container -> switch = keyboardSwitch
            R.id.action_switch_vibration_container -> switch = vibrationSwitch
            R.id.action_switch_landscape_container -> switch = landscapeSwitch
            else -> {
                return
            }
        }
        switch!!.isChecked = !switch.isChecked
    }

    /**
     * Every progress change is stored, whether or not it comes from the user, because fromUser is
     * never checked. Dragging size_left to 30 calls setSize(30, true).
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.size_left -> {
                controlUtil.setSize(progress, true)
            }
            R.id.size_right -> {
                controlUtil.setSize(progress, false)
            }
            R.id.height_left -> {
                controlUtil.setHeight(progress, true)
            }
            R.id.height_right -> {
                controlUtil.setHeight(progress, false)
            }
        }
    }

    /**
     * Left empty because values are already stored on each progress change rather than when a drag
     * starts or ends.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
