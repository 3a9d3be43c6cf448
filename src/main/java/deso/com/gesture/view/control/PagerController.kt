/*
 * Stacks a control panel, a media strip and a dimmed wallpaper image in one full-screen frame and
 * animates them in and out together. After inflation it builds the panel from a layout, hands it
 * the adjust listener and starts loading a blurred wallpaper off the main thread. Showing or
 * hiding goes through animateBackground, which fades the background, toggles the media view and
 * tells the panel which side to slide from. A side change or configuration change sets
 * needsLayout, so the next onLayout recomputes the panel width and moves it to the left or right
 * edge. Child views are looked up by id once and then kept in a cache.
 */
package deso.com.gesture.view.control

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import deso.com.gesture.R
import deso.com.gesture.feature.media.MediaView
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.util.Utils
import deso.com.gesture.util.runBackground
import deso.com.gesture.view.ControllerView

import java.util.HashMap

/**
 * Full-screen container holding the control center panel, the media view and a
 * blurred wallpaper background.
 */
class PagerController : FrameLayout, View.OnClickListener {
    /**
     * Makes onLayout reposition children even when the frame bounds did not change; it is set on a
     * side switch or configuration change and cleared after each full layout pass.
     */
    private var needsLayout = true
    /**
     * Panel width in pixels, computed in onLayout and reused by onMeasure; it stays 0 until the
     * first layout unless set from outside.
     */
    var mControllerSize: Int = 0
    /**
     * Side the panel attaches to; null until first shown, and any value other than true places it
     * on the right.
     */
    var mIsLeft: Boolean? = null
    lateinit var mUtil: ControlUtil
    var mControlView: ControlCenterContainer? = null
    private var viewCache: HashMap<Int, View?>? = null
    var mListener: ControllerView.ChangeAdjustListener? = null
        set(adjustListener) {
            // The listener reaches the panel here only if the panel already exists; otherwise
            // onFinishInflate passes it on when the panel is created.
            field = adjustListener
            if (mControlView != null) {
                mControlView?.setAdjustListener(adjustListener!!)
            }
        }

    /** Whether the blurred wallpaper has been set as background. */
    private var backgroundLoaded: Boolean = false
    /**
     * Counts hides between wallpaper reloads, see hideAfterDelay.
     */
    var mCountShow: Int = 0

    constructor(context: Context) : super(context) {
        mUtil = ControlUtil.getInstance(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mUtil = ControlUtil.getInstance(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mUtil = ControlUtil.getInstance(context)
    }

    override fun onClick(v: View) {
        Log.v("Lumen", "onClick $v")
        // Tapping the dimmed background dismisses the panel; the isLeft argument does not change
        // the stored side because the side is only updated when showing.
        if (v.id == R.id.background_view) {
            animateBackground(false, true)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        loadBackground()

        app.gesture.view.control.PagerController().updateView()

        // Inflated without a parent and added afterwards, so the panel gets default layout params
        // and its position comes only from onLayout.
        mControlView = LayoutInflater.from(context).inflate(R.layout.control_view, null) as ControlCenterContainer
        mListener?.let {
            mControlView?.setAdjustListener(it)
        }
        addView(mControlView)
        if (!backgroundLoaded) {
            // On API 23 and above a further load is attempted only when storage write permission
            // is granted; below that nothing more is loaded here.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loadBackground()
                }
            }
        }
        (findCachedView(R.id.background_view) as ImageView).setOnClickListener(this)
    }

    /**
     * Searches the hierarchy only on a cache miss; a missing view is stored as null, so the next
     * call for that id searches again.
     */
    private fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Hides at once. mCountShow climbs 0 to 5, and on the call that finds 5 it resets and
     * schedules a wallpaper reload 100 ms later, so every sixth call reloads. Handler() binds to
     * the calling thread's looper, so the caller needs one.
     */
    fun hideAfterDelay() {
        visibility = View.INVISIBLE
        if (mCountShow == 5) {
            mCountShow = 0
            Handler().postDelayed({ loadBackground() }, 100L)
        } else {
            mCountShow++
        }
    }

    fun animateBackground(isShow: Boolean, isLeft: Boolean) {
        if (isShow) {
            // A new side flags a relayout so the panel moves to the other edge on the next layout
            // pass.
            if (isLeft != mIsLeft) {
                mIsLeft = isLeft
                needsLayout = true
            }
        }
        val mediaView = findCachedView(R.id.media_view) as MediaView?
        mediaView?.animateVisibility(isShow)
        val animator = (findCachedView(R.id.background_view) as ImageView).animate()
        animator.duration = 250
        if (isShow) {
            // Over 250 ms the background fades to 70% opacity when shown and to fully transparent
            // when hidden.
            animator.alpha(.7f)
        } else {
            animator.alpha(0f)
        }
        animator.start()
        mControlView?.animateVisibility(isShow, isLeft)
    }

    private fun loadBackground() {
        // The first lambda computes the blur in the background; the second receives its bitmap and
        // sets it on background_view, while a null result leaves backgroundLoaded false.
        runBackground({
            return@runBackground Utils.getBlurredWallpaper(context)
        }, {
            if (it != null) {
                backgroundLoaded = true
                val imageView = findCachedView(R.id.background_view) as ImageView
                imageView.background = BitmapDrawable(resources, it)
            } else {
                backgroundLoaded = false
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        needsLayout = true
        super.onConfigurationChanged(newConfig)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (changed || needsLayout) {
            val maxHeight = 6

            // Picks a 3-cell or 4-cell panel by how much height remains after six panel rows,
            // counted in panel heights. Example: bottom 1600 and panelHeight 200 give (1600 −
            // 1200) / 200 = 2 > 1.5, so width = 3 cells + 2 panel heights; bottom 1400 gives 1, so
            // width = 4 cells + 3 panel heights.
            mControllerSize = if ((bottom - mUtil.panelHeight * maxHeight) / mUtil.panelHeight > 1.5f) {
                (mUtil.cellSize * 3 + mUtil.panelHeight * 2).toInt()
            } else {
                (mUtil.cellSize * 4 + mUtil.panelHeight * 3).toInt()
            }

            needsLayout = false
            // The panel runs from the top to half a panel height above the bottom, against the
            // left edge when mIsLeft is true and the right edge otherwise.
            if (mIsLeft == true) {
                mControlView?.let {
                    it.layout(left, top, left + mControllerSize,
                            bottom - mUtil.panelHeight.toInt() / 2)
                }
            } else {
                mControlView?.let {
                    it.layout(right - mControllerSize, top, right,
                            bottom - mUtil.panelHeight.toInt() / 2)
                }
            }
            // The media view takes the full width and two thirds of a panel height, pinned to the
            // bottom edge; with panelHeight 150 it is 100 px tall.
            findCachedView(R.id.media_view)?.layoutParams?.width = right - left
            findCachedView(R.id.media_view)?.layoutParams?.height = mUtil.panelHeight.toInt() * 2 / 3
            val mediaView = findCachedView(R.id.media_view)
            mediaView?.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mUtil.panelHeight.toInt() * 2 / 3, MeasureSpec.EXACTLY))
            findCachedView(R.id.media_view)?.layout(left, bottom - mUtil.panelHeight.toInt() * 2 / 3, right, bottom)
            findCachedView(R.id.media_view)?.invalidate()
            val backgroundView = findCachedView(R.id.background_view) as ImageView
            backgroundView.layout(left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mControlView?.let {
            // Panel width is fixed to mControllerSize with unconstrained height, so measuring
            // before the first layout gives it zero width.
            it.measure(MeasureSpec.makeMeasureSpec(mControllerSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        findCachedView(R.id.media_view)?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUtil.panelHeight.toInt() * 2 / 3, MeasureSpec.EXACTLY))
    }
}
