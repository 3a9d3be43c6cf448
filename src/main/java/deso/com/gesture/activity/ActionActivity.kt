/*
 * Runs the screen for editing the hold and trigger actions of a gesture, plus a hold-duration
 * slider and a collapse-edge switch, with settings read and written through ControlUtil. When
 * ActionContainerView reports a selection, the activity stores the pair as trigger and hold
 * actions, fills their detail rows and slides up the change panel. Tapping a row sets triggerMode
 * and opens ConfigureActionActivity for a result. The result then updates the matching ActionData,
 * and only that row is redrawn. Enabling collapse without device admin sends the user to
 * PermissionActivity and finishes this task's activities.
 */
package deso.com.gesture.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ui.ids.ViewIds
import deso.com.gesture.R
import deso.com.gesture.util.ActionData
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.view.ActionContainerView
import deso.com.gesture.view.SeekBarWithDot

class ActionActivity : AppCompatActivity(),
    ActionContainerView.ActionListener, View.OnClickListener {

    /**
     * True after the trigger row was tapped, false after the hold row. It chooses which action
     * startConfigureActivity describes, which one onActivityResult changes, and which row a
     * partial updateDetailViews redraws.
     */
    var triggerMode = false

    /**
     * Overlay whose visibility counts as "panel open"; detailContainer is the part inside it that
     * slides in.
     */
    var changeContainer: View? = null
    var detailContainer: View? = null

    var actionContainer: ActionContainerView? = null
    /**
     * Both actions stay null until onActionSelected runs. The non-null assertions that use them
     * rely on a selection having happened first.
     */
    var holdAction: ActionData? = null
    var triggerAction: ActionData? = null

    /**
     * Back first closes an open change panel, and only leaves the screen when the panel is already
     * hidden.
     */
    override fun onBackPressed() {
        if (changeContainer!!.isShown()) setChangeVisible(false)
        else super.onBackPressed()
    }

    override fun onClick(v: View) = when (v.id) {

        R.id.background_shadow_action_dialog -> setChangeVisible(false)
        R.id.action_hold_detail -> { triggerMode = false; startConfigureActivity() }
        R.id.action_trigger_detail -> { triggerMode = true; startConfigureActivity() }
        // An enabled collapse is turned off by unchecking the switch, whose listener persists it.
        // Without device admin, the permission screen opens instead. Otherwise the switch is
        // checked, and its listener persists the change.
        R.id.action_collapse_edge -> {
            if (ControlUtil.getInstance(applicationContext).isCollapseEnabled) {
                val switchEnable = findViewById<Switch>(ViewIds.switch_enable)
                switchEnable.setChecked(false)
            }
            else if (!ControlUtil.getInstance(applicationContext).isDeviceAdmin) {
                val alert = Intent(PermissionActivity.getIntentAction())
                alert.setPackage(packageName)
                startActivity(alert)
                finishAffinity()
            } else {
                val switchEnable = findViewById<Switch>(ViewIds.switch_enable)
                switchEnable.setChecked(true)
            }
        }

        else -> {}
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_help) {
            val i = Intent(this, GuideActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A selection whose old action equals the stored left or right hold action is ignored.
     * Otherwise the new action becomes the trigger and the old one the hold, and both rows are
     * drawn before the panel opens.
     */
    override fun onActionSelected(action: ActionData?, oldAction: ActionData?) {
        if (oldAction == ControlUtil.getInstance(applicationContext).holdLeftAction) {
            return
        } else if (oldAction == ControlUtil.getInstance(applicationContext).holdRightAction) {
            return
        }
        triggerAction = action
        holdAction = oldAction
        updateDetailViews(true)
        setChangeVisible(true)
    }

    /**
     * On show, the detail view slides from its own measured height down to 0 in 100 ms. For a 400
     * px tall view, it starts 400 px below its place. Hiding uses INVISIBLE, not GONE, so the view
     * keeps its measured height for the next slide.
     */
    fun setChangeVisible(visible: Boolean) {

        if (visible) {
            val h = detailContainer!!.getMeasuredHeight().toFloat()
            val a = TranslateAnimation(0f, 0f, h, 0f)
            a.setDuration(100)
            detailContainer!!.startAnimation(a)
        }
        changeContainer!!.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * With updateAll, both rows are redrawn. Otherwise only the trigger row is redrawn when
     * triggerMode is set, or only the hold row when it is not. A null trigger hides its row, and a
     * null hold leaves the hold row untouched.
     */
    fun updateDetailViews(updateAll: Boolean) {

        if (updateAll || triggerMode) {

            if (triggerAction == null) {
                findViewById<RelativeLayout>(ViewIds.action_trigger_detail).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(ViewIds.action_trigger_detail).visibility = View.VISIBLE

                // type 12 is an app action, identified by its package name
                if (triggerAction!!.type == 12) {
                    findViewById<ImageView>(ViewIds.icon_action).setImageBitmap(
                        ControlUtil.getInstance(
                            applicationContext
                        )
                            .loadAppIcon(
                                triggerAction!!.packageName,
                                resources.getDimension(
                                    R.dimen.size_icon_action
                                ).toInt(), false
                            )
                    )
                    findViewById<TextView>(ViewIds.action_label).setText(
                        ControlUtil.getInstance(
                            applicationContext
                        )
                            .getAppLabel(triggerAction!!.packageName)
                    )
                } else {
                    // getIconRes reports -1 for a type without an icon, and the image is then
                    // cleared.
                    val iconId = ControlUtil.getIconRes(triggerAction!!.type)
                    if (iconId != -1) {
                        findViewById<ImageView>(ViewIds.icon_action).setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext, iconId
                            )
                        )
                    } else {
                        findViewById<ImageView>(ViewIds.icon_action).setImageDrawable(null)
                    }
                    findViewById<TextView>(ViewIds.action_label).setText(
                        ControlUtil.getLabelRes(
                            triggerAction!!.type
                        )
                    )
                }
            }
        }

        if ((updateAll || !triggerMode) && holdAction != null) {
            // A type of 0 or below clears the hold icon but still gets a label from getLabelRes.
            if (holdAction!!.type > 0) {
                if (holdAction!!.type == 12) {
                    findViewById<ImageView>(ViewIds.icon_action_hold).setImageBitmap(
                        ControlUtil.getInstance(applicationContext)
                            .loadAppIcon(
                                holdAction!!.packageName,
                                resources.getDimension(
                                    R.dimen.size_icon_action
                                ).toInt(), false
                            )
                    )
                    findViewById<TextView>(ViewIds.action_hold_label).setText(
                        ControlUtil.getInstance(applicationContext).getAppLabel(holdAction!!.packageName)
                    )
                    // The app label is already set, so the return skips the label-resource lookup
                    // below; nothing follows the hold block.
                    return
                } else {
                    findViewById<ImageView>(ViewIds.icon_action_hold).setImageResource(
                        ControlUtil.getIconRes(
                            holdAction!!.type
                        )
                    )
                }
            } else {
                findViewById<ImageView>(ViewIds.icon_action_hold).setImageDrawable(null)
            }
            findViewById<TextView>(ViewIds.action_hold_label).setText(
                ControlUtil.getLabelRes(
                    holdAction!!.type
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request code 0 are dropped; startConfigureActivity uses 7594.
        if (requestCode == 0) return

        // Any exception here, including one from a non-null assertion on an unset action, is
        // caught and discarded.
        try {
            if (data != null) {
                // A result carries either an app package (extra_app) or an action type
                // (extra_action, -1 if absent). The setters store it; an app sets type 12.
                if (data.getStringExtra("extra_app") == null) {
                    if (triggerMode) triggerAction!!.setType(data.getIntExtra("extra_action", -1)) else holdAction!!.setType(data.getIntExtra(
                        "extra_action",
                        -1
                    ))
                } else {
                    if (triggerMode) triggerAction!!.setPackageName(data.getStringExtra("extra_app")!!) else holdAction!!.setPackageName(data.getStringExtra("extra_app")!!)
                }
            }
            // Runs even when data is null: the row for the current mode is redrawn, and the
            // container reloads its icons.
            updateDetailViews(false)
            actionContainer!!.refreshIcons()
        } catch (ignored: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.action_activity)

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val w: Int = dm.widthPixels
        actionContainer = findViewById(R.id.action_detail)
        // Integer division sets the container height to a third of the screen width in landscape
        // and two thirds in portrait. A width of 1000 gives 333 or 666 (333 × 2).
        val layoutParams = actionContainer!!.getLayoutParams() as LinearLayout.LayoutParams
        actionContainer!!.mListener = this
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = w / 3
        } else layoutParams.height = w / 3 * 2

        findViewById<View>(ViewIds.background_shadow_action_dialog).setOnClickListener(this)
        changeContainer = findViewById(R.id.container_change_action)
        detailContainer = findViewById(R.id.container_detail_action)
        if (supportActionBar != null) {
            supportActionBar!!.show()
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        // Fills the duration label 50 ms after creation as the stored hold duration, a space and
        // the millisecond string.
        Handler().postDelayed({
            findViewById<TextView>(ViewIds.text_duration_hold).setText(ControlUtil.getInstance(applicationContext).holdDuration.toString() + " " + getString(R.string.millisecond))
        }, 50)
        findViewById<SeekBarWithDot>(ViewIds.seekbar_duration_hold)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Every progress change, user or programmatic, is stored. The label shows the
                    // stored value read back, not progress.
                    ControlUtil.getInstance(applicationContext).setDurationHold(progress)
                    findViewById<TextView>(ViewIds.text_duration_hold).setText(ControlUtil.getInstance(applicationContext).holdDuration.toString() + " " + getString(R.string.millisecond))
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        // Posted, so this runs after onCreate returns. Until then the panel is not hidden and the
        // detail rows do not respond to taps.
        Handler().post {
            setChangeVisible(false)
            setDetailClickListeners()
        }

        val switchEnable = findViewById<Switch>(ViewIds.switch_enable)
        // The initial checked state is set before the listener is attached, so loading it neither
        // persists anything nor opens the permission screen.
        switchEnable.setChecked(ControlUtil.getInstance(applicationContext).isCollapseEnabled)
        findViewById<LinearLayout>(ViewIds.action_collapse_edge).setOnClickListener(this)
        findViewById<Switch>(ViewIds.switch_enable).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Enabled is stored before the device-admin check, so it stays stored even when
                // the permission screen is opened.
                ControlUtil.getInstance(applicationContext).setCollapseEnable(true)
                if (!ControlUtil.getInstance(applicationContext).isDeviceAdmin) {
                    val alert = Intent(PermissionActivity.getIntentAction())
                    alert.setPackage(packageName)
                    alert.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(alert)
                    finishAffinity()
                }
            } else {
                ControlUtil.getInstance(applicationContext).setCollapseEnable(false)
            }
        }
    }

    fun setDetailClickListeners() {
        findViewById<RelativeLayout>(ViewIds.action_hold_detail).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.action_trigger_detail).setOnClickListener(this)
    }

    fun startConfigureActivity() {
        val i = Intent(this, ConfigureActionActivity::class.java)
        // Sends the label resource of the current mode's action type under "info_action".
        i.putExtra(
            "info_action",
            ControlUtil.getLabelRes(if (triggerMode) triggerAction!!.type else holdAction!!.type)
        )
        startActivityForResult(i, 7594)
    }

}
