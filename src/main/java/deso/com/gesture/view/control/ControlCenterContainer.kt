/*
 * Shows a control panel as a grid of four shortcut buttons, volume and brightness adjust controls,
 * and a status area holding four status icons. Setup runs in every constructor to read sizes from
 * ControlUtil and create the refresh handlers. onFinishInflate then binds the children, routes
 * their touches here and loads icons and levels through updateView. animateVisibility plays shared
 * show and hide animator sets, and VisibilityAnimatorListener finishes each one. A finished show
 * starts a one-second icon refresh loop, and a hide stops it. Touches either launch a shortcut on
 * release or drive the adjust controls and the ChangeAdjustListener, while AnimationHelper's
 * callbacks through onRemove decide when a launched action hides the panel.
 */
package deso.com.gesture.view.control

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import app.animation.AnimationHelper
import app.search.AppItem
import app.gesture.view.control.RecentApps
import deso.com.gesture.R
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.util.IconUtil
import deso.com.gesture.view.ActionButton2
import deso.com.gesture.view.AdjustButton
import deso.com.gesture.view.AdjustViewContainer
import deso.com.gesture.view.ControllerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The container registers itself with AnimationHelper as both a drop animation and the callback,
 * next to each pressed button, so onRemove hears when those animations finish.
 */
class ControlCenterContainer : ViewGroup, View.OnClickListener, View.OnTouchListener,
        AnimationHelper.DropAnimation, AnimationHelper.Callback {
    /**
     * Reset to STATE_NONE on every touch-down, and moved to STATE_SHOW by onTouch once an adjust
     * button reports mIsStateMove.
     */
    enum class ContainerState {
        STATE_NONE, STATE_HIDE, STATE_SHOW
    }

    /**
     * Created in onFinishInflate. updateView and updateIcons dereference it with !!, so they must
     * not run before inflation finishes.
     */
    private var mIconUtil: IconUtil? = null
    /**
     * Runs on mControlUtil.looper. Message what=1 is the only one it handles, and it drives the
     * one-second refresh loop.
     */
    private var refreshHandler: Handler? = null
    /**
     * Cleared when a move leaves a shortcut's visible rect. While it is false, up, move and cancel
     * skip the shortcut handling until the next down.
     */
    private var mInsideBounds = true
    /**
     * Side the grid is anchored to. Only animateVisibility changes it, when showing.
     */
    private var mIsLeft = false
    /**
     * Forces onLayout to place children even when bounds did not change. It starts true so the
     * first layout always runs.
     */
    private var mLayoutDirty = true
    private val mRefreshAction: () -> Unit = { updateIcons() }

    /**
     * Side of one grid cell in pixels, taken from panelHeight.
     */
    private var mSizeButton = 0f
    /**
     * Grid origin, recomputed by each onLayout that does its placement work, which overwrites
     * values given through the setters.
     */
    private var posStart = 0f
    private var posStartStatus = 0f
    private var posTop = 0f


    private var mStateBackground = ContainerState.STATE_NONE

    private lateinit var mControlUtil: ControlUtil

    private lateinit var mRecentOne: ActionButton2
    private lateinit var mRecentTwo: ActionButton2
    private lateinit var mAppOne: ActionButton2
    private lateinit var mAppTwo: ActionButton2

    private lateinit var mVolume: AdjustViewContainer
    private lateinit var mBrightness: AdjustViewContainer
    private lateinit var mStatusContainer: FrameLayout

    private lateinit var mStatusOne: StatusImageView
    private lateinit var mStatusTwo: StatusImageView
    private lateinit var mStatusThree: StatusImageView
    private lateinit var mStatusFour: StatusImageView

    private lateinit var mRecentModel: RecentApps

    /**
     * True after a release over a shortcut launched something. onRemove then hides the panel once
     * no tracked drop animation remains.
     */
    private var mActionPending = false

    private var mAdjustListener: ControllerView.ChangeAdjustListener? = null
    private var mMainHandler: Handler? = null
    private var mAnimating = false


    /**
     * Views whose drop animation was started by a touch-down and that onRemove has not yet pruned.
     */
    private val mAnimatedViews = ArrayList<AnimationHelper.DropAnimation>()
    /**
     * One listener is shared by the show and hide animators and tells them apart by identity.
     */
    private val mAnimatorListener = VisibilityAnimatorListener(this)
    /**
     * Set when a request for the opposite direction arrives while an animation runs.
     * onAnimationEnd replays it.
     */
    private var mAnimationQueued = false

    fun getMSizeButton() = mSizeButton
    fun getPosStart() = posStart
    fun getPosStartStatus() = posStartStatus
    fun getPosTop() = posTop


    fun getMStateBackground() = mStateBackground

    fun setMStateBackground(mStateBackground: ContainerState) {
        this.mStateBackground = mStateBackground
    }

    /**
     * All three constructors run setup, so mControlUtil and mSizeButton exist before inflation
     * calls onFinishInflate.
     */
    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setup(context)
    }

    /**
     * mControlUtil must be set first, because mSizeButton and initialize both read from it.
     */
    private fun setup(context: Context) {

        mControlUtil = ControlUtil.getInstance(context)
        mSizeButton = mControlUtil.panelHeight
        mStateBackground = ContainerState.STATE_NONE
        initialize(context)

    }

    /**
     * Maps the placeholder names "Recent 1" to "Recent 4" to recent-app indexes 0 to 3 and returns
     * any other package name unchanged. For example, "Recent 3" becomes
     * mRecentModel.getRecentApp(2).
     */
    fun resolveShortcutLabel(shortcut: AppItem): String? {
        if (shortcut.packageName.equals("Recent 1")) {
            return mRecentModel.getRecentApp(0)
        } else if (shortcut.packageName.equals("Recent 2")) {
            return mRecentModel.getRecentApp(1)
        } else if (shortcut.packageName.equals("Recent 3")) {
            return mRecentModel.getRecentApp(2)
        } else if (shortcut.packageName.equals("Recent 4")) {
            return mRecentModel.getRecentApp(3)
        }
        return shortcut.packageName
    }

    /**
     * A nested class, not an inner one, so it reaches the container's private state through the
     * container reference.
     */
    class VisibilityAnimatorListener(val container: ControlCenterContainer) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {

        }

        /**
         * There are three outcomes: replay a queued request, finish a hide, or start the refresh
         * loop after a show.
         */
        override fun onAnimationEnd(animation: Animator) {

            container.mAnimating = false
            if (container.mAnimationQueued) {
                container.mAnimationQueued = false
                // A queued request is always the opposite of the animation that just ended, so
                // after a hide this shows and after a show this hides. A show starts from hidden.
                if (animation === container.mHideAnimator) container.visibility = View.INVISIBLE
                container.animateVisibility(animation === container.mHideAnimator, true)
            } else if (animation === container.mHideAnimator) {
                container.visibility = View.INVISIBLE
                // The cast assumes the parent is a PagerController, and any other parent type
                // throws a ClassCastException.
                val parent = container.parent
                if (parent != null) {
                    (parent as PagerController).hideAfterDelay()
                }

                container.mStatusContainer.alpha = 1f
                container.mStatusContainer.scaleX = 1f
                container.mStatusContainer.scaleY = 1f
            } else {
                // After a show, the first refresh comes 1000 ms later, and the handler re-arms
                // itself while the container stays visible.
                container.refreshHandler!!.sendEmptyMessageDelayed(1, 1000)
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        /**
         * When starting from invisible, which only a show does, the parent and this view are made
         * visible first so the fade-in can be seen.
         */
        override fun onAnimationStart(animation: Animator) {
            if (container.visibility == View.INVISIBLE) {
                val parent = container.parent
                if (parent != null) {
                    (parent as View).visibility = View.VISIBLE

                }
                container.visibility = View.VISIBLE
            }

        }

    }

    /**
     * Returns true at once when nothing is tracked. Otherwise it drops tracked views that
     * AnimationHelper no longer lists as active, but never the container itself. If a launch is
     * pending and the list is now empty, it hides with isLeft true. It returns false whenever the
     * list was non-empty on entry.
     */
    override fun onRemove(): Boolean {
        if (mAnimatedViews.size == 0) return true
        Log.v("MinhpqsErroAnim", "onRemove " + mAnimatedViews.size + " " + AnimationHelper.getInstance().activeAnimations.size)
        mAnimatedViews.removeAll {
            return@removeAll !AnimationHelper.getInstance().activeAnimations.contains(it) && it !is ControlCenterContainer
        }
        if (mActionPending && mAnimatedViews.isEmpty()) {
            animateVisibility(false, true)
        }
        return false
    }

    /**
     * On an IO coroutine, each of the four shortcut actions is resolved to a package name, or null
     * when unset, and passed to loadAppIcon, which loads bitmaps on further IO coroutines. After
     * 33 ms the levels are applied on the main thread. For example, volume 7 of max 15 gives an
     * overlay of 0.467, and brightness 128 gives 128/255 ≈ 0.502.
     */
    fun updateView() {
        GlobalScope.launch(Dispatchers.IO) {
            loadAppIcon(mRecentOne, mControlUtil.getShortcut1Action()?.let { resolveShortcutLabel(it) })
            loadAppIcon(mRecentTwo, mControlUtil.getShortcut2Action()?.let { resolveShortcutLabel(it) })
            loadAppIcon(mAppOne, mControlUtil.getShortcut3Action()?.let { resolveShortcutLabel(it) })
            loadAppIcon(mAppTwo, mControlUtil.getShortcut4Action()?.let { resolveShortcutLabel(it) })

            delay(33)

            withContext(Dispatchers.Main) {
                mVolume.setProgress(mControlUtil.getCurrentVolume())
                mBrightness.setProgress(mControlUtil.getScreenBrightness())
                val volumeValue = (mControlUtil.getCurrentVolume().toFloat()) / mControlUtil.getMaxVolume()

                mControlUtil.updateStatusIcon(mVolume, true, ControlUtil.unsetValue)
                mVolume.updateOverlay(volumeValue)

                val bright = (mControlUtil.getScreenBrightness().toFloat()) / 255

                mControlUtil.updateStatusIcon(mBrightness, false, ControlUtil.unsetValue)
                mBrightness.updateOverlay(bright)
                updateIcons()
                mIconUtil!!.updateRotation()
            }
        }

    }

    /**
     * Only logs. Shortcuts are launched from onTouch on ACTION_UP.
     */
    override fun onClick(v: View) {
        Log.v("Minhpqs", "onClick " + v)
    }

    /**
     * Handles touches from the shortcut buttons, both adjust buttons, the status container and its
     * icons. It returns true only when a released adjust button has reached its end. Every other
     * path returns false, so each view's own click and touch handling still runs.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.v("Minhpqs", "onTouch " + view + " " + event)
        var value = 0f
        val isAdjust = view is AdjustButton
        val isVolume = view.id == R.id.button_volume_view
        // Stays true unless a release happens on the volume control. It only gates the
        // background-state update below.
        var isVertical = true
        if (event.action == MotionEvent.ACTION_DOWN) {
            mInsideBounds = true
            mActionPending = false

            val downTime = event.downTime

            mStateBackground = ContainerState.STATE_NONE

            // On its first press, a drop-animation view is added together with the container to
            // AnimationHelper, and the helper is marked running. A view already tracked is not
            // added twice; an ActionButton2 just has its running animation reset.
            if (view is AnimationHelper.DropAnimation) {
                val button: AnimationHelper.DropAnimation = view
                Log.v("MinhpqsErroAnim", "addAnimation " + mAnimatedViews.size + " " + mAnimatedViews.contains(button))

                if (!mAnimatedViews.contains(button)) {
                    mAnimatedViews.add(button)
                    AnimationHelper.getInstance().addAnimation(this, this)
                    AnimationHelper.getInstance().addAnimation(button, this)
                    AnimationHelper.getInstance().running = true
                } else if (button is ActionButton2) {
                    button.resetIfRunning()
                }

            }
            // Seeds value from the press position. If it comes back 0, the shared adjust block
            // below recomputes it with dragProgress.
            if (isAdjust) {
                val adjustButton = view as AdjustButton
                adjustButton.resetIfRunning()
                value = adjustButton.computeDragProgress(event.y)
                Log.v("Minhpqs", "setRate " + event.rawY + " " + adjustButton.top + " " + adjustButton.bottom)
            }
        } else {
            if (mInsideBounds) {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        if (view is AnimationHelper.DropAnimation) {
                            view.release(true)

                        }

                        // Launches only if the finger is still inside the button's visible rect.
                        // The result arms mActionPending for onRemove.
                        if (view is ActionButton2 && !isAdjust) {
                            val rect = Rect()
                            view.getLocalVisibleRect(rect)
                            if (rect.contains(event.x.toInt(), event.y.toInt())) {
                                mActionPending = view.launchPackageOrSettings()
                            }
                        } else if (isAdjust) {
                            isVertical = !isVolume
                            val adjustButton = view as AdjustButton
                            // At the end of its travel, the control takes its progress from the
                            // listener instead of the finger and returns early, skipping the
                            // shared block. For example, progress 10 with maxProgress 15 gives an
                            // overlay of 0.667. The brightness icon gets unsetValue rather than
                            // the progress.
                            if (adjustButton.isReachedEnd) {
                                val progress = mAdjustListener!!.getProgress(isVolume)
                                adjustButton.applyProgress(progress)
                                val progressFg = progress.toFloat()
                                value = progressFg / adjustButton.maxProgress
                                if (isVolume) {
                                    mControlUtil.updateStatusIcon(mVolume, true, progressFg)
                                } else {
                                    mControlUtil.updateStatusIcon(mBrightness, false, ControlUtil.unsetValue)
                                }
                                if (isVolume) {
                                    mVolume.updateOverlay(value)
                                } else {
                                    mBrightness.updateOverlay(value)
                                }
                                adjustButton.redraw()
                                return true
                            } else {
                                value = adjustButton.applyTimedProgress()
                            }
                        }
                    }
                    // Only shortcuts are checked. Sliding off one releases it and clears
                    // mInsideBounds, so the later release launches nothing.
                    MotionEvent.ACTION_MOVE -> {
                        if (!isAdjust) {
                            val rect = Rect()
                            view.getLocalVisibleRect(rect)
                            if (!rect.contains(event.x.toInt(), event.y.toInt())) {
                                if (view is ActionButton2) {
                                    view.release(true)
                                }
                                mInsideBounds = false
                            }
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        if (view is AnimationHelper.DropAnimation) {
                            view.release(true)
                        }
                    }
                }
            }
        }
        // Runs for adjust buttons on down, move and any release that did not return early,
        // whatever mInsideBounds holds.
        if (isAdjust) {
            val adjusts = view as AdjustButton

            // Zero counts as "not yet computed", so moves, and any down whose value came out 0,
            // take the value from dragProgress. An unsetValue result stops the update and returns
            // false.
            if (value == 0.0f) {
                value = adjusts.dragProgress(event.y)
            }
            if (value == ControlUtil.unsetValue) {
                return false
            }
            if (isVolume) {
                mControlUtil.updateStatusIcon(mVolume, true, value)
            } else {
                mControlUtil.updateStatusIcon(mBrightness, false, value)
            }
            if (isVolume) {
                mVolume.updateOverlay(value)
            } else {
                mBrightness.updateOverlay(value)
            }
            if (isVertical && mStateBackground == ContainerState.STATE_SHOW) {

            } else {
                // The only change made here is STATE_NONE to STATE_SHOW, once the button reports a
                // move.
                if (adjusts.mIsStateMove && mStateBackground == ContainerState.STATE_NONE) {
                    mStateBackground = ContainerState.STATE_SHOW
                }

            }
            // The listener is not told while the control sits at its end, and it must be set
            // before any adjust touch because of the !!.
            if (!adjusts.isReachedEnd) {
                mAdjustListener!!.onAdjustChanged(value, isVolume)
            }

        }
        return false
    }

    override fun onStart() {

    }

    fun setAdjustListener(listener: ControllerView.ChangeAdjustListener) {
        mAdjustListener = listener
    }


    /**
     * Places a view over columnSpan×rowSpan cells from the grid origin. For example, posStart 24,
     * posTop 100, size 80, column 1, row 4 and a 1×2 span give layout(104, 420, 184, 580).
     */
    fun layoutCell(column: Int, row: Int, columnSpan: Int, rowSpan: Int, view: View?) {
        val x1 = (posStart + column * mSizeButton).toInt()
        val y1 = (posTop + row * mSizeButton).toInt()
        val x2 = (posStart + column * mSizeButton + columnSpan * mSizeButton).toInt()
        val y2 = (posTop + row * mSizeButton + rowSpan * mSizeButton).toInt()
        view!!.layout(x1, y1, x2, y2)
    }

    /**
     * Gives each icon a 4×cellSize square in its quadrant, with cellSize gaps and cellPadding
     * added. The 0.5 rounds on truncation. For example, cellSize 10, padding 2, column 1 and row 0
     * give left 62, top 12, right 102, bottom 52.
     */
    fun layoutStatusIcon(column: Int, row: Int, view: View?) {

        val left = mControlUtil.cellSize * (column + 1) + mControlUtil.cellSize * 4 * column + mControlUtil.cellPadding + 0.5f
        val top = mControlUtil.cellSize * (row + 1) + mControlUtil.cellSize * 4 * row + mControlUtil.cellPadding + 0.5f
        val x2 = (left + mControlUtil.cellSize * 4).toInt()
        val y2 = (top + mControlUtil.cellSize * 4).toInt()

        view!!.layout(left.toInt(), top.toInt(), x2, y2)
    }


    /**
     * Each what=1 message posts the icon refresh to the main thread and queues itself again 1000
     * ms later while the container is visible. A hide removes any queued message.
     */
    fun initialize(context: Context) {
        mControlUtil = ControlUtil.getInstance(context)
        mMainHandler = Handler(Looper.getMainLooper())
        mRecentModel = RecentApps.companion.getInstance(context)
        refreshHandler = object : Handler(mControlUtil.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what != 1) return
                mMainHandler!!.post(mRefreshAction)
                if (visibility == View.VISIBLE) refreshHandler!!.sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    /**
     * Acts only when setPackage reports a change and the stored name is non-empty. It loads the
     * bitmap at the size_icon_action_overview dimension on IO and sets it on the main thread.
     */
    fun loadAppIcon(button: ActionButton2, pkg: String?) {
        if (button.setPackage(pkg)) {
            val packageName = button.mPackageName
            if (packageName == null || packageName.isEmpty()) return
            // Load the icon off the main thread, then show it on the button.
            GlobalScope.launch(Dispatchers.IO) {
                val bitmap = ControlUtil.getInstance(context).loadAppIcon(
                    button.mPackageName!!,
                    resources.getDimension(R.dimen.size_icon_action_overview).toInt()
                )
                withContext(Dispatchers.Main) {
                    button.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * The container registers itself with AnimationHelper but has no drop effect of its own to
     * release.
     */
    override fun release(animate: Boolean) {

    }

    /**
     * Both animator sets are built on first use and then reused, so their targets and start or end
     * values are fixed from the children present at that moment.
     */
    private var mShowAnimator: AnimatorSet? = null

    private var mHideAnimator: AnimatorSet? = null

    /**
     * While an animation runs, a request in the same direction is dropped and the opposite one is
     * queued for onAnimationEnd. Otherwise only a show while not visible or a hide while visible
     * starts an animator.
     */
    fun animateVisibility(show: Boolean, isLeft: Boolean) {

        if (mAnimating) {
            if (mShowAnimator != null && mShowAnimator!!.isRunning) {
                if (!show) mAnimationQueued = true
                return
            } else if (mHideAnimator != null && mHideAnimator!!.isRunning) {
                if (show) mAnimationQueued = true
                return
            }
        }

        mAnimating = true

        var anim: AnimatorSet? = null
        if (show && visibility != View.VISIBLE) {
            // A change of side forces a new layout before the show.
            if (isLeft != mIsLeft) {
                mIsLeft = isLeft
                mLayoutDirty = true
                requestLayout()
            }
            updateView()
            if (mShowAnimator == null) {
                mShowAnimator = AnimatorSet()
                val animators: MutableList<Animator?> = ArrayList()
                mShowAnimator?.duration = 250
                mShowAnimator?.interpolator = AnimationUtils.loadInterpolator(context, R.anim.custom_slow_interpolator)
                // Over 250 ms, each child fades from 0 to 1 and grows from 0.65 to 1. The status
                // container uses a key-line start on both axes and adjust buttons use it on Y. For
                // example, panelHeight 100 and unitSize 10 give (200 − 29.75) / 100 / 2 = 0.851.
                val N = childCount
                for (i in 0 until N) {
                    var a: ObjectAnimator
                    var b: ObjectAnimator
                    val v = getChildAt(i)
                    animators.add(ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f))

                    var scaleView = 0.65f
                    if (v.id == R.id.status_container) {
                        val keyLineConfig = (mControlUtil.panelHeight*2 - mControlUtil.unitSize * 0.35f * 8.5f) / mControlUtil.panelHeight / 2
                        a = ObjectAnimator.ofFloat(v, View.SCALE_X, keyLineConfig, 1f)
                        Log.v("Minhpq", "scaleX " + keyLineConfig + " " + v.width)
                    } else {
                        a = ObjectAnimator.ofFloat(v, View.SCALE_X, scaleView, 1f)
                    }
                    if (v.id == R.id.status_container || v is AdjustButton) {
                        val keyLineConfig = (mControlUtil.panelHeight*2 - mControlUtil.unitSize * 0.35f * 8.5f) / mControlUtil.panelHeight / 2
                        b = ObjectAnimator.ofFloat(v, View.SCALE_Y, keyLineConfig, 1f)
                    } else {
                        b = ObjectAnimator.ofFloat(v, View.SCALE_Y, scaleView, 1f)

                    }
                    animators.add(a)
                    animators.add(b)
                }
                mShowAnimator?.playTogether(animators)
                mShowAnimator?.addListener(mAnimatorListener)
            }
            anim = mShowAnimator
        } else if (!show && visibility == View.VISIBLE) {
            // Stops the refresh loop before hiding.
            refreshHandler!!.removeMessages(1)
            if (mHideAnimator == null) {
                var a: ObjectAnimator
                var b: ObjectAnimator
                val animators: MutableList<Animator?> = ArrayList()
                mHideAnimator = AnimatorSet()
                mHideAnimator!!.duration = 100
                mHideAnimator!!.interpolator = AnimationUtils.loadInterpolator(context, R.anim.custom_fast_interpolator)
                // Over 100 ms, each child fades out and shrinks to 0.65 on X, except the status
                // container, which uses its width-based key line. On Y, each child shrinks to
                // (height − unitSize × 2.975) / height. For example, height 200 and unitSize 10
                // give 0.851.
                val N = childCount
                for (i in 0 until N) {
                    val v = getChildAt(i)
                    animators.add(ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f))
                    var scaleView = 0.65f

                    if (v.id == R.id.status_container) {
                        val keyLineConfig = (v.width - mControlUtil.unitSize * 0.35f * 8.5f) / v.width
                        a = ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, keyLineConfig)
                        Log.v("Minhpq", "scaleX " + keyLineConfig + " " + v.width)
                    } else {
                        a = ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, scaleView)
                    }
                    val keyLineConfig = (v.height - mControlUtil.unitSize * 0.35f * 8.5f) / v.height
                    b = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, keyLineConfig)
                    animators.add(a)
                    animators.add(b)

                }
                mHideAnimator!!.playTogether(animators)
                mHideAnimator!!.addListener(mAnimatorListener)
            }
            anim = mHideAnimator
        } else {
            return
        }
        anim!!.start()
    }

    override fun onCancel() {
    }

    override fun onEnd() {

    }

    /**
     * Pushes the current volume and brightness into the controls only while the panel is shown or
     * animating.
     */
    fun refreshProgress() {
        if (mVolume.isShown() || mAnimating) {
            mVolume.setProgress(mControlUtil.getCurrentVolume())
            mBrightness.setProgress(mControlUtil.getScreenBrightness())
            mVolume.invalidate()
            mBrightness.invalidate()
        }
    }


    /**
     * Posted every second by the refresh loop. It relies on mIconUtil from onFinishInflate.
     */
    fun updateIcons() {
        mIconUtil!!.refreshStatus()
    }

    /**
     * Binds children by id, gives volume its maximum, and routes touches from each control and
     * status view here. The shortcuts, adjust buttons, status container and mVolume also get click
     * listeners. mIconUtil is created before updateView, which needs it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mRecentOne = findViewById(R.id.button_recent_one)
        mRecentTwo = findViewById(R.id.button_recent_two)
        mAppOne = findViewById(R.id.button_app_one)
        mAppTwo = findViewById(R.id.button_app_two)
        mVolume = findViewById(R.id.button_volume)
        mBrightness = findViewById(R.id.button_brightness)
        mStatusContainer = findViewById(R.id.status_container)

        mVolume.setMaxProgress(mControlUtil.getMaxVolume())

        mStatusOne = findViewById(R.id.status_one)
        mStatusTwo = findViewById(R.id.status_two)
        mStatusThree = findViewById(R.id.status_three)
        mStatusFour = findViewById(R.id.status_four)

        mRecentOne.setOnTouchListener(this)
        mRecentTwo.setOnTouchListener(this)
        mAppOne.setOnTouchListener(this)
        mAppTwo.setOnTouchListener(this)
        (findViewById<View>(R.id.button_brightness_view) as AdjustButton).setOnTouchListener(this)
        (findViewById<View>(R.id.button_volume_view) as AdjustButton).setOnTouchListener(this)

        mStatusContainer.setOnTouchListener(this)

        mStatusOne.setOnTouchListener(this)
        mStatusTwo.setOnTouchListener(this)
        mStatusThree.setOnTouchListener(this)
        mStatusFour.setOnTouchListener(this)


        mRecentOne.setOnClickListener(this)
        mRecentTwo.setOnClickListener(this)
        mAppOne.setOnClickListener(this)
        mAppTwo.setOnClickListener(this)
        (findViewById<View>(R.id.button_brightness_view) as AdjustButton).setOnClickListener(this)
        (findViewById<View>(R.id.button_volume_view) as AdjustButton).setOnClickListener(this)

        mStatusContainer.setOnClickListener(this)
        mVolume.setOnClickListener(this)

        Log.v("Minhpqs", "tesst onFinishInflate")
        mIconUtil = IconUtil.init(context.applicationContext, mStatusOne, mStatusTwo, mStatusThree, mStatusFour)

        updateView()
    }

    /**
     * The grid is vertical, 2 columns by 6 rows, when the height past six cells exceeds 1.5 cells,
     * or when the cell size is 0. Otherwise it is 3 columns by 4 rows. For example, a cell size of
     * 100 and b of 800 give (800 − 600) / 100 = 2, so vertical, while b of 700 gives horizontal.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed || mLayoutDirty) {
            val paddingUW = r - l
            val paddingUH = b
            val verticalOrientation = mSizeButton == 0f || (paddingUH - 6 * mSizeButton) / mSizeButton > 1.5f


            mLayoutDirty = false

            val statusRow: Int
            var statusColumn = 0
            // Bottom-aligned with a 2×cellSize margin. For example, b 800, cell size 100 and
            // cellSize 10 give 800 − 600 − 20 = 180.
            posTop = paddingUH - mSizeButton * (if (verticalOrientation) 6 else 4) - mControlUtil.cellSize * 2

            posStart = if (mIsLeft) {
                mControlUtil.cellSize * 2
            } else {
                // On the right side the grid is right-aligned, 2 columns wide when vertical and
                // 3 otherwise.
                paddingUW - (if (verticalOrientation) mSizeButton * 2 else mSizeButton * 3) - mControlUtil.cellSize * 2
            }
            // Only a vertical right-side grid moves the status area one cell right.
            posStartStatus = if (mIsLeft || !verticalOrientation) posStart else posStart + mSizeButton

            // In the vertical layout, shortcuts take rows 0–1 and 4–5, the adjusts span those
            // rows, and the 2×2 status sits in rows 2–3. The horizontal layout puts the status at
            // row 0 and shortcuts in rows 2–3. The right side mirrors the columns.
            if (mIsLeft) {
                statusRow = if (verticalOrientation) {
                    layoutCell(0, 0, 1, 1, mRecentOne)
                    layoutCell(0, 1, 1, 1, mRecentTwo)

                    layoutCell(0, 4, 1, 1, mAppOne)
                    layoutCell(0, 5, 1, 1, mAppTwo)

                    layoutCell(1, 0, 1, 2, mVolume)
                    layoutCell(1, 4, 1, 2, mBrightness)
                    2
                } else {
                    layoutCell(0, 2, 1, 1, mRecentOne)
                    layoutCell(0, 3, 1, 1, mRecentTwo)

                    layoutCell(1, 2, 1, 1, mAppOne)
                    layoutCell(1, 3, 1, 1, mAppTwo)

                    layoutCell(2, 0, 1, 2, mVolume)
                    layoutCell(2, 2, 1, 2, mBrightness)
                    0
                }
            } else {
                if (verticalOrientation) {
                    layoutCell(1, 0, 1, 1, mRecentOne)
                    layoutCell(1, 1, 1, 1, mRecentTwo)
                    layoutCell(1, 4, 1, 1, mAppOne)
                    layoutCell(1, 5, 1, 1, mAppTwo)

                    layoutCell(0, 0, 1, 2, mVolume)
                    layoutCell(0, 4, 1, 2, mBrightness)
                    statusRow = 2
                } else {
                    layoutCell(2, 2, 1, 1, mRecentOne)
                    layoutCell(2, 3, 1, 1, mRecentTwo)

                    layoutCell(1, 2, 1, 1, mAppOne)
                    layoutCell(1, 3, 1, 1, mAppTwo)

                    layoutCell(0, 0, 1, 2, mVolume)
                    layoutCell(0, 2, 1, 2, mBrightness)
                    statusRow = 0
                    statusColumn = 1
                }
            }

            layoutCell(statusColumn, statusRow, 2, 2, mStatusContainer)

            // Quadrants depend only on the side: the two orientation branches are identical. On
            // the left, icons one and two fill column 0, and on the right column 1.
            if (mIsLeft) {
                if (verticalOrientation) {

                    layoutStatusIcon(0, 0, mStatusOne)
                    layoutStatusIcon(0, 1, mStatusTwo)
                    layoutStatusIcon(1, 0, mStatusThree)
                } else {

                    layoutStatusIcon(0, 0, mStatusOne)
                    layoutStatusIcon(0, 1, mStatusTwo)
                    layoutStatusIcon(1, 0, mStatusThree)

                }
                layoutStatusIcon(1, 1, mStatusFour)
            } else {
                if (verticalOrientation) {

                    layoutStatusIcon(1, 0, mStatusOne)
                    layoutStatusIcon(1, 1, mStatusTwo)
                    layoutStatusIcon(0, 0, mStatusThree)


                } else {

                    layoutStatusIcon(1, 0, mStatusOne)
                    layoutStatusIcon(1, 1, mStatusTwo)
                    layoutStatusIcon(0, 0, mStatusThree)


                }
                layoutStatusIcon(0, 1, mStatusFour)
            }

            // Handler() binds to the calling thread's looper. The adjust icons are laid out at the
            // cell size 32 ms after placement.
            Handler().postDelayed({
                mVolume.layoutIcon(mSizeButton, 2)
                mBrightness.layoutIcon(mSizeButton, 2)

            }, 32)

        }

        Log.v("Minhpqs", "tesst onLayout aa")
    }

    /**
     * Shortcuts are measured as exact panelHeight squares, and the adjust controls as panelHeight
     * by twice that, matching the 1×1 and 1×2 cells from onLayout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val sizeV = mControlUtil.panelHeight
        val sizeL = sizeV * 2
        mRecentOne.measure(View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY))
        mRecentTwo.measure(View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY))
        mAppOne.measure(View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY))
        mAppTwo.measure(View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY))
        mVolume.measure(View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizeL.toInt(), View.MeasureSpec.EXACTLY))
        mBrightness.measure(View.MeasureSpec.makeMeasureSpec(sizeV.toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizeL.toInt(), View.MeasureSpec.EXACTLY))
    }

    /**
     * These values last only until the next onLayout that does its placement work.
     */
    fun setPosStart(value: Float) {
        posStart = value
    }

    fun setPosStartStatus(value: Float) {
        posStartStatus = value
    }

    fun setPosTop(value: Float) {
        posTop = value
    }

}
