/*
 * A quick-settings toggle button that shows a state icon with an optional short label drawn near
 * its bottom. Its view id chooses what a tap does: toggling wifi, bluetooth, auto-rotation or
 * ringer mode through StatusController. setStatus chooses the icon from the stored icon type and
 * current state and does nothing when the state is unchanged; setEnabledSetting swaps the
 * background in the same way. For rotation the icon flips first and the system setting is written
 * when its animated drawable finishes.
 */
package deso.com.gesture.view.control

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import deso.com.gesture.R
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.util.IconUtil
import deso.com.gesture.util.StatusController
import deso.com.gesture.view.ActionButton2

class StatusImageView : ActionButton2 {
    /**
     * Starts at −5, so the first setStatus with any other value loads an icon.
     */
    private var status = -5
    private var iconType = 0
    /**
     * Label offset from the bottom edge in pixels, reloaded on configuration change.
     */
    private var statusPadding = 0
    private var statusText: String? = null
    private var enabledState = false
    /**
     * Reused in onDraw, first for the clip size and then for the text size.
     */
    private val textBounds: Rect = Rect()
    private var controlUtil: ControlUtil? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context)
    }

    override fun setScale(scale: Float) {
        // Shrinking is damped to a quarter: scale 0.8 gives 0.95 for both this view and its
        // parent. At 1 or more this view takes the full scale and the parent the damped one, so
        // 1.2 gives the view 1.2 and the parent 1.05. The parent must be a View, or the cast
        // throws.
        val dampedScale = 1 + (scale - 1) / 4
        if (scale < 1) {
            scaleX = dampedScale
            scaleY = dampedScale
        } else {
            scaleX = scale
            scaleY = scale
        }
        (parent as View).scaleX = dampedScale
        (parent as View).scaleY = dampedScale
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Strips quotes and shortens long labels, then centres the text horizontally, correcting
        // for the glyph's left offset. The baseline sits at height − padding + text height when
        // the text is taller than a fifth of the padding, else at height − 4/5 padding. Example:
        // height 100, padding 20, text height 10 > 4 gives y = 90.
        if (!TextUtils.isEmpty(statusText)) {
            var text = statusText!!.replace("\"", "")
            if (text.length > 7) {
                text = text.substring(0, 8) + ".."
            }
            val paint = controlUtil!!.textPaint
            canvas.getClipBounds(textBounds)
            // Clip size is read before getTextBounds overwrites textBounds.
            val height = textBounds.height()
            val width = textBounds.width()
            paint.getTextBounds(text, 0, text.length, textBounds)
            val textBoundX = width / 2f - textBounds.width() / 2f - textBounds.left
            val y = if (textBounds.height() > statusPadding / 5f) {
                (height - statusPadding + textBounds.height()).toFloat()
            } else {
                (height - statusPadding * 4 / 5).toFloat()
            }
            canvas.drawText(text, textBoundX, y, paint)
        }
    }

    /**
     * For [IconUtil.RotateState.getStateAuto] stores the saved rotation and turns accelerometer
     * rotation off, otherwise turns accelerometer rotation on.
     */
    fun toggleAutoRotate(rotateState: Int) {
        // Leaving the auto state stores the saved orientation and locks rotation; any other state
        // turns accelerometer rotation on. These writes need write-settings access, which
        // launchPackageOrSettings checks first.
        if (rotateState == IconUtil.RotateState.getStateAuto()) {
            Settings.System.putInt(context.contentResolver, Settings.System.USER_ROTATION,
                    ControlUtil.getInstance(context).orientation)
            Settings.System.putInt(context.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 0)
        } else {
            Settings.System.putInt(context.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 1)
        }
    }

    /**
     * Does not invalidate; the new label shows on the next redraw, which setStatus triggers only
     * if the state changed.
     */
    fun showStatus(state: Int, stringValue: String?) {
        setStatus(state)
        statusText = stringValue
    }

    private fun init(context: Context) {
        controlUtil = ControlUtil.getInstance(context.applicationContext)
        maxScale = 1.15
        statusPadding = resources.getDimension(R.dimen.padding_status).toInt()
    }

    /**
     * Returns true only when the wifi, bluetooth or ringer toggle reports success; the rotation
     * branch returns false even when it acts.
     */
    public override fun launchPackageOrSettings(): Boolean {
        var success = false
        if (id == R.id.status_one) {
            success = StatusController.getOrCreate(context.applicationContext).toggleWifi(false)
        } else if (id == R.id.status_two) {
            success = StatusController.getOrCreate(context.applicationContext).toggleBluetooth(null)
        } else if (id == R.id.status_three) {
            if (StatusController.getOrCreate(context).checkWriteSettings()) {
                // The old state is captured before the flip, and 1 − state swaps 0 and 1, so the
                // callback applies the change according to the state that was tapped.
                val rotateState = status
                setStatus(1 - rotateState)

                if (drawable is AnimatedVectorDrawable) {
                    // Animatable2 callbacks need API 23; below that the platform drawable still
                    // animates but no callback is registered to write the setting.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        (drawable as AnimatedVectorDrawable).registerAnimationCallback(
                                object : Animatable2.AnimationCallback() {
                                    override fun onAnimationEnd(drawable: Drawable) {
                                        super.onAnimationEnd(drawable)
                                        toggleAutoRotate(rotateState)
                                    }
                                })
                    }
                    (drawable as AnimatedVectorDrawable).start()
                } else if (drawable is AnimatedVectorDrawableCompat) {
                    (drawable as AnimatedVectorDrawableCompat).registerAnimationCallback(
                            object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    toggleAutoRotate(rotateState)
                                }
                            })
                    (drawable as AnimatedVectorDrawableCompat).start()
                }
            }
        } else if (id == R.id.status_four) {
            success = StatusController.getOrCreate(context.applicationContext).toggleRingerMode()
        }
        return success
    }

    public override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Re-reads the padding because the dimension resource can differ per configuration.
        statusPadding = resources.getDimension(R.dimen.padding_status).toInt()
    }

    /**
     * The new icon type is applied at the next state change, and the background is set to the
     * disabled drawable without updating enabledState.
     */
    fun setData(type: Int) {
        iconType = type
        val iconUtil = IconUtil.getInstance()
        background = iconUtil!!.getIconDrawable(false)
    }

    fun setEnabledSetting(enabled: Boolean) {
        if (enabledState != enabled) {
            enabledState = enabled
            val iconUtil = IconUtil.getInstance()
            background = iconUtil!!.getIconDrawable(enabledState)
        }
    }

    /**
     * Lookup failures are reported to Crashlytics instead of thrown; status is still updated, so
     * the same state is not retried.
     */
    fun setStatus(newState: Int) {
        if (status != newState) {
            status = newState
            try {
                val iconId = IconUtil.getIconResource(iconType, status)
                setImageResource(iconId)
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
    }
}
