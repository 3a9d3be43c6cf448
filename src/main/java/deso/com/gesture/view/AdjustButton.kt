/*
 * AdjustButton is a vertical slider view that turns the pointer's Y position into a fill fraction
 * from 0 to 1 and hands it to ControlUtil.computeRects, which fills bounds and clipBounds for
 * drawing. A gesture normally starts with computeDragProgress, which records the start point and
 * checks whether the touch landed near the low end. dragProgress then moves the fraction by the
 * finger's travel, and applyProgress syncs it from an outside integer value scaled by maxProgress.
 * Separately, step() runs a spring animation that scales the parent view, and invalidate() is
 * overridden so ordinary invalidations are filtered.
 */
package deso.com.gesture.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import deso.com.gesture.R
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.util.Utils
import kotlin.math.abs

class AdjustButton : ActionButton2 {

    companion object {
        const val MAX_SCALE_FACTOR = 1.07f
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var touching = false
    private var reachedEnd = false
    var mIsSmallStyle:Boolean = false

    private var lastMoveTime: Long = 0

    private lateinit var bounds: RectF
    private lateinit var clipBounds: RectF

    private var baseProgress: Float = 0.0f
    private var currentProgress: Float = 0.0f

    var mIsStateMove = false
    private var lastProgress: Float = 0.0f

    override fun initAttributes(attrs: AttributeSet?) {
        bounds = RectF()
        clipBounds = RectF()
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdjustStyle, 0, 0)
        try {
            mIsSmallStyle = a.getBoolean(R.styleable.AdjustStyle_isSmallStyle, false)
        }finally {
            a.recycle()
        }

    }

    private var rawProgress: Float = -1f
    var maxProgress: Int = 255
    private var touchStartY: Float = -1f

    /**
     * Records the touch start and measures the touch against the track span (2 panel heights for
     * the small style, 3 otherwise, minus one cell). For example, with a span of 300 and an offset
     * of 240 from the view's top plus padding, progress is 1 − 0.8 = 0.2. That falls in 0..0.3, so
     * reachedEnd is set and the unset marker is returned instead of the fraction.
     */
    fun computeDragProgress(pointerY: Float): Float {
        touchStartY = pointerY

        var progress = touchStartY - y + ControlUtil.getInstance(context).cellPadding
        progress = 1 - progress / ((if (mIsSmallStyle) 2 else 3) * ControlUtil.getInstance(context).panelHeight - ControlUtil.getInstance(context).cellSize)
        baseProgress = currentProgress
        lastProgress = baseProgress
        ControlUtil.getInstance(context).computeRects(mIsSmallStyle, bounds, clipBounds, currentProgress)
        lastMoveTime = System.currentTimeMillis()
        if (progress in 0.0f..0.3f) {
            reachedEnd = true
            return ControlUtil.unsetValue
        } else {
            reachedEnd = false
            return currentProgress
        }
    }

    val isReachedEnd:Boolean
    get() = reachedEnd

    /**
     * Upward travel raises the fraction; for example, a span of 3·100 − 40·2 = 220 and a 55 px
     * upward move add 0.25, clamped to 0..1.
     */
    fun dragProgress(pointerY: Float): Float {
        touching = true
        if (touchStartY == ControlUtil.unsetValue) {
            touchStartY = pointerY
            currentProgress = rawProgress / maxProgress
            baseProgress = currentProgress
            lastProgress = baseProgress
        } else {
            // The cell-size multiplier becomes 3 while the spring offset mDelta is nonzero, so the
            // drag sensitivity changes during the press animation.
            currentProgress = baseProgress + (touchStartY - pointerY) / ((if (mIsSmallStyle) 2 else 3) * ControlUtil.getInstance(context).panelHeight - ControlUtil.getInstance(context).cellSize * (if (mDelta == 0.0) 2 else 3))
            if (currentProgress < 0) {
                currentProgress = 0f
            } else if (currentProgress > 1) {
                currentProgress = 1f
            }
        }
        // Once the fraction moves more than 0.07 from where the drag began, the gesture counts as
        // a move and the low-end flag is cleared, so later calls return real fractions.
        if (!mIsStateMove && abs(currentProgress - lastProgress) > 0.07) {
            lastProgress = currentProgress
            mIsStateMove = true
            reachedEnd = false
        }
        ControlUtil.getInstance(context).computeRects(mIsSmallStyle, bounds, clipBounds, currentProgress)
        // For example, with maxProgress 255 and a fraction of 0.5, rawProgress is 127.5.
        rawProgress = maxProgress.toFloat() * currentProgress
        return if (reachedEnd) ControlUtil.unsetValue else currentProgress
    }

    /**
     * Only a changed value rebuilds the rects; for example, 51 with max 255 gives 0.2. Resetting
     * touchStartY makes the next drag re-base from this value.
     */
    fun applyProgress(progress: Int): Float {
        if (Utils.isBetaBuild()) {
            Log.v("Anhdts", "checkstatus setProgress " + rawProgress + " " + progress)
        }
        if (rawProgress != progress.toFloat()) {
            touchStartY = -1f
            rawProgress = progress.toFloat()
            ControlUtil.getInstance(context).computeRects(mIsSmallStyle, bounds, clipBounds, rawProgress / maxProgress)
            currentProgress = rawProgress / maxProgress
        }
        return currentProgress
    }

    /**
     * The height of the filled (clipped) area, in pixels.
     */
    val pointProgress: Float
        get() = clipBounds.height()

    public override fun reset() {
        super.reset()
        Log.v("Anhdts", "resetValue ")
        mIsStateMove = false
        lastProgress = 0f

    }

    /**
     * Advances one spring frame and returns true when the animation is finished. The parent is
     * scaled by 1 + mDelta · 0.07, so mDelta 0.5 gives 1.035.
     */
    override fun step(): Boolean {
        if (!mIsForceStop) {
            if (mIsWaitDropAnim && !mIsReadyFinish && mVelocity == 0.0) {
                mIsWaitDropAnim = false
                mIsDropAnim = true
            }
            if (mIsDropAnim) {
                // After the offset has gone negative once, any positive overshoot is pinned to 0,
                // and the following frame restores scale 1 and ends.
                if (mIsReadyFinish && mDelta == 0.0) {
                    (parent as View).scaleX = 1f
                    (parent as View).scaleY = 1f
                    return true
                }
                if (mDelta < 0) {
                    mIsReadyFinish = true
                }
                mVelocity = mVelocity * mRateFriction - mForceCord * mDelta
                mDelta += mVelocity
                if (mIsReadyFinish && mDelta > 0) {
                    mDelta = 0.0
                }
            } else {
                mVelocity = mVelocity * mRateFriction + mForce - mForceCord * mDelta
                mDelta += mVelocity
                if (mVelocity == 0.0) {
                    super.invalidate()
                    return false
                } else if (mVelocity < 0.01) {
                    mVelocity = 0.0
                }
            }
            val f = 1 + mDelta * (MAX_SCALE_FACTOR - 1)
            (parent as View).scaleX = f.toFloat()
            (parent as View).scaleY = f.toFloat()
            super.invalidate()
            return false
        } else {
            reset()
            (parent as View).scaleX = 1f
            (parent as View).scaleY = 1f
            return true
        }
    }

    /**
     * Forwards only the first invalidation after a drag update while the spring is at rest;
     * redraw() bypasses this filter.
     */
    override fun invalidate() {
        if (mDelta == 0.0 && touching) {
            super.invalidate()
            touching = false
        }
    }

    /**
     * The inherited drawing is limited to the filled area; then the panel path is painted over the
     * full bounds.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(clipBounds)
        super.onDraw(canvas)
        canvas.restore()
        canvas.clipRect(bounds)
        val path = if (mIsSmallStyle) ControlUtil.getInstance(context).panelBackPath else ControlUtil.getInstance(context).panelPath

        canvas.drawPath(path, ControlUtil.getInstance(context).fillPaint)
    }

    /**
     * A tap released within 400 ms without a move jumps the slider to the tap position using the
     * same mapping as computeDragProgress; otherwise it returns 0.
     */
    fun applyTimedProgress(): Float {
        if (!mIsStateMove && System.currentTimeMillis() - lastMoveTime < 400) {
            var progress = touchStartY - y + ControlUtil.getInstance(context).cellPadding
            progress = 1 - progress / ((if (mIsSmallStyle) 2 else 3) * ControlUtil.getInstance(context).panelHeight - ControlUtil.getInstance(context).cellSize)
            // A tap beyond either end of the slider stays within its 0 to 1 range.
            progress = progress.coerceIn(0f, 1f)
            currentProgress = progress
            ControlUtil.getInstance(context).computeRects(mIsSmallStyle, bounds, clipBounds, currentProgress)
            return progress
        }
        return 0f
    }

    fun redraw() {
        super.invalidate()
    }

    fun clearTouchStart() {
        touchStartY = -1f
    }
}
