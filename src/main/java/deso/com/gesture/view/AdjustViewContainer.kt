/*
 * AdjustViewContainer is a FrameLayout that wraps an AdjustButton plus an icon and an overlay
 * icon. It forwards drags and values to the button, asks ControlUtil to refresh the status icon,
 * and clips the overlay to match the fill height. onFinishInflate must run before the other
 * methods, because it assigns the lateinit view fields.
 */
package deso.com.gesture.view

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import deso.com.gesture.R
import deso.com.gesture.util.ControlUtil
import kotlin.math.abs

class AdjustViewContainer : FrameLayout {
    constructor(context: Context) : super(context) {
        mUtil = ControlUtil.getInstance(context)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        mUtil = ControlUtil.getInstance(context)
    }

    constructor(context: Context, attr: AttributeSet?, def: Int) : super(context, attr, def) {
        mUtil = ControlUtil.getInstance(context)
    }

    val mUtil:ControlUtil
    private lateinit var iconView: ImageView
    private lateinit var iconOverlay: ImageView
    lateinit var adjustView: AdjustButton
    internal var mIsBrightnessAuto = true
    internal var mIsVolumeOn = true

    fun updateIcons(resourceImage: Drawable, drawableReverse: Drawable) {
        Log.v("Anhdts", "updateStatus ")

        iconOverlay.setImageDrawable(drawableReverse)
        iconView.setImageDrawable(resourceImage)
    }

    private var currentOverlay = 0.0f

    private val clipRect = RectF()
    /**
     * Converts the fill fraction into how much of the icon the fill covers. For example, a span of
     * 220 at 0.5 gives 110, minus 6 unit sizes of 5 gives 80; on a 40 px icon that is 2, clamped
     * to 1, so the overlay is hidden.
     */
    fun updateOverlay(progress: Float) {
        var fraction = (progress * ((if (adjustView.mIsSmallStyle) 2 else 3) * mUtil.panelHeight - mUtil.cellSize) - ((mUtil.unitSize) * 6)) / mUtil.adjustIconSize

        Log.v("Anhdts", "updateViewOverlay $currentOverlay $progress")

        if (progress == -1f) {
            Log.v("Anhdts", "setBound $progress")

        }
        if (fraction > 1.0f) {
            fraction = 1.0f
        } else if (fraction < 0f) {
            fraction = 0f
        }
        // Changes under 0.01 are skipped, which avoids re-clipping on every small move.
        if (abs(currentOverlay - fraction) < 0.01) return
        currentOverlay = fraction
        if (currentOverlay >= 0.99) {
            iconOverlay.visibility = INVISIBLE
        } else {
            if (!iconOverlay.isShown) iconOverlay.visibility = VISIBLE
            // Keeps the top (1 − fraction) of the overlay. For example, fraction 0.25 on a 40 px icon
            // leaves 30 px.
            clipRect.set(0f, 0f, mUtil.adjustIconSize, (1 - fraction) * mUtil.adjustIconSize)
            iconOverlay.clipBounds = Rect(clipRect.left.toInt(), clipRect.top.toInt(), clipRect.right.toInt(), clipRect.bottom.toInt())
        }
        Log.v("Anhdts", "updateViewOverlay ")
    }

    fun setProgress(progress: Int) {
        adjustView.applyProgress(progress)
    }

    /**
     * An unset result from the button refreshes only the status icon and leaves the overlay as it
     * was.
     */
    fun setDragProgress(pointerY: Float, isVolume: Boolean):Float {
        val progress: Float = adjustView.dragProgress(pointerY)
        if (progress == ControlUtil.unsetValue) {
            mUtil.updateStatusIcon(this, isVolume, ControlUtil.unsetValue)
            return progress
        }
        mUtil.updateStatusIcon(this, isVolume, progress)
        updateOverlay(progress)
        return progress
    }

    val pointProgress: Float
        get() = adjustView.pointProgress

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // Takes the first AdjustButton child; if none exists, adjustView stays uninitialised.
        for (i in 0 until childCount) {
            if (getChildAt(i) is AdjustButton) {
                adjustView = getChildAt(i) as AdjustButton
                break
            }

        }
        iconView = findViewById(R.id.icon_adjust)
        iconOverlay = findViewById(R.id.icon_adjust_overlay)
    }

    fun setMaxProgress(brightMax: Int) {
        adjustView.maxProgress = brightMax
    }

    /**
     * Lays the button out as viewWidth wide and viewWidth·pxToDp tall, and sizes the icon as a
     * square from a dimension resource.
     */
    fun layoutIcon(viewWidth: Float, pxToDp: Int) {
        adjustView.layout(0, 0, viewWidth.toInt(), (viewWidth * pxToDp).toInt())
        val params = iconView.layoutParams as LayoutParams
        params.width = resources.getDimension(R.dimen.size_adjust_icon).toInt()
        params.height = resources.getDimension(R.dimen.size_adjust_icon).toInt()

        iconView.layoutParams = params
        iconView.invalidate()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding the view clears the button's touch start, so the next drag starts from scratch.
        if (visibility == INVISIBLE) {
            adjustView.clearTouchStart()
        }
    }

}
