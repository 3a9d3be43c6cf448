/*
 * Lays GuideGesture children over the screen, one per edge zone, and places their slices.
 * onFinishInflate hands out zones in child order and wires the skip button, and onSizeChanged then
 * moves the middle slices once the height is known. It reuses the side and position set at
 * inflation. The gestures list is shared between the two, so inflation must come before sizing.
 */
package deso.com.gesture.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import deso.com.gesture.R
import deso.com.gesture.util.ControlUtil

/**
 * The gesture guide: its GuideGesture children each draw the slice of one zone (top, middle and
 * bottom of the start and end edges) over the whole screen; the skip button calls mExitListener.
 */
class GuideContainer : FrameLayout {

    enum class GuideSide {
        START, END
    }

    enum class GuidePosition {
        TOP, MIDDLE, BOTTOM
    }

    /** Set by whoever shows the guide; the skip button calls it. */
    var mExitListener: (() -> Unit)? = null

    /**
     * The children that received a zone, in the order they got it; onSizeChanged walks only these.
     */
    private val gestures = ArrayList<GuideGesture>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout's GuideGesture children take the zones in order: the start edge's top, middle
        // and bottom, then the end edge's.
        val zones = GuideSide.values().flatMap { side -> GuidePosition.values().map { side to it } }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // zones holds six pairs, so any GuideGesture after the sixth gets no states and is
            // never resized.
            if (child is GuideGesture && gestures.size < zones.size) {
                val (side, position) = zones[gestures.size]
                // Offset 0 for now; onSizeChanged replaces it for the middle slices.
                child.setStates(side, position, 0)
                gestures.add(child)
            }
        }
        findViewById<View>(R.id.action_skip_guide).setOnClickListener { mExitListener?.invoke() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each edge strip is bottom-aligned and h × its size scale tall, so a middle slice is moved
        // down to the middle of its strip: the slice centre sits at h / 2 - offset / 2.
        val util = ControlUtil.getInstance(context)
        for (gesture in gestures) {
            if (gesture.verticalState == GuidePosition.MIDDLE) {
                val left = gesture.horizontalState == GuideSide.START
                // With h 2000 and a scale of 0.5 the offset is -1000, which puts the centre at
                // 1500, the middle of the strip from 1000 to 2000; a scale of 1 leaves offset 0.
                val offset = (h * util.getSizeScale(left) - h).toInt()
                gesture.setStates(gesture.horizontalState, gesture.verticalState, offset)
            }
        }
    }
}
