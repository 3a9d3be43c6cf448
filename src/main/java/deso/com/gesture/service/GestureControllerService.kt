/*
 * Runs an accessibility service that places thin transparent overlay strips on the left and right
 * screen edges and turns swipes on them into system actions: back, home, recents, lock, app
 * launches, and volume or brightness sliders. onTouch tracks each touch through a STATE value and
 * picks currentAction from ControlUtil. endGesture or endSwipe then passes it to performAction,
 * which runs it and resets it to util.noneAction. When edge gestures are off, a floating handle
 * with its own swipe rules takes over. Accessibility events resize the strips around the keyboard,
 * keep a recent-app list and switch gestures off for listed apps.
 */
package deso.com.gesture.service

import android.accessibilityservice.GestureDescription
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityWindowInfo

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.android.AndroidInjection

import deso.com.gesture.R
import deso.com.gesture.activity.PermissionActivity
import deso.com.gesture.feature.AppViewModel
import deso.com.gesture.receiver.AdminReceiver
import deso.com.gesture.util.AccessibilityHelper
import deso.com.gesture.util.ActionData
import deso.com.gesture.util.ControlUtil
import deso.com.gesture.util.StatusController
import deso.com.gesture.util.Utils
import deso.com.gesture.view.ControllerView
import deso.com.gesture.view.GuideContainer
import deso.com.gesture.view.control.PagerController

import app.animation.AnimationHelper
import app.overlay.BackView
import app.overlay.DropAnimView
import app.overlay.FloatingHandle
import app.gesture.view.control.RecentApps

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max

/**
 * Is the touch listener for both edge strips and for edgeView. It also receives ControlUtil
 * setting callbacks (onHeightChanged, onSizeChanged, onEnabledChanged, onLandscapeChanged,
 * updateActive, showGuide) and ControllerView slider changes through onAdjustChanged. The field
 * values below are shared between onTouch, the accessibility callbacks and the two Handler
 * subclasses.
 */
class GestureControllerService : BaseService(), View.OnTouchListener, BackView.AnimationCompleteListener,
        AnimationHelper.Callback, ControllerView.ChangeAdjustListener, ControlUtil.UpdateViewGestureListener {

    /**
     * Gesture phase. Every ACTION_DOWN sets it to STATE_UNCERTAIN, and endGesture and endSwipe set
     * it back to STATE_NONE. STATE_VOLUME and STATE_BRIGHTNESS survive endGesture so later moves
     * keep driving the slider. TouchHandler also changes it from its own looper.
     */
    var state = STATE.STATE_NONE
    /**
     * Width in pixels of the touchable part of each strip, added to util.getPanelOffset. A down
     * closer to the edge than this narrows it to that distance, but never below 5.
     * applyConfiguration swaps it with edgeWidth.
     */
    private var touchWidth = 20
    private var context: Context? = null
    /**
     * Starts at 70, the same width setupSlideView gives each strip. applyConfiguration uses it for
     * the left strip width and then rewrites it.
     */
    private var edgeWidth = 70
    /**
     * Raw screen coordinates of the latest ACTION_DOWN. Every move delta is measured from these
     * values, and downY also sets where the slide view and the adjust slider appear.
     */
    var downX: Float = 0f
    var downY: Float = 0f
    /**
     * True when the down landed within 200 px of the left screen edge. It selects the left or
     * right variant of each action and, for sliders, brightness (left) or volume (right).
     */
    var leftSide: Boolean = true
    private var moveButton: FloatingHandle? = null

    private var touchHandler: Handler? = null
    private var windowManager: WindowManager? = null
    private var buttonParams: WindowManager.LayoutParams? = null
    private var edgeParams: WindowManager.LayoutParams? = null
    private var buttonListener: DropAnimView.Listener? = null
    private var slideView: BackView? = null
    var leftView: View? = null
    var rightView: View? = null
    private var edgeView: View? = null
    /**
     * Path for the injected pass-through gesture. It is reset and moved to the down point before
     * use and may get a lineTo to the release point. It is created in setupSlideView.
     */
    lateinit var mPath: Path
    private var controllerView: ControllerView? = null
    var leftTinted: Boolean = false
    var rightTinted: Boolean = false
    /**
     * Set once the current touch has moved enough to show the slide view (edge mode) or rescale
     * the handle (handle mode). endGesture and endSwipe clear it, and those methods only hide or
     * restore the visuals when it is set.
     */
    var swiping: Boolean = false
    /**
     * Blocks a second drag replay while one is pending. It is cleared about 110 ms later: 50 ms
     * before dispatch plus 60 ms before the strip is shown again.
     */
    private var clickInProgress: Boolean = false
    var lastEvent: MotionEvent? = null
    /**
     * True means edge-strip mode and false means floating-handle mode. onTouch branches on it
     * first, and action type 20 flips it through setTouchEnabled.
     */
    private var touchEnabled = true
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Set by startAdjust. While true, onTouch consumes every event unseen until UiHandler message
     * 0 shows the slider and clears it.
     */
    var ignoreTouch = false
    /**
     * Slider writes are coalesced. adjustValue keeps only the latest fraction and volumeAdjust
     * picks the target. adjustPending keeps at most one TouchHandler message 2 queued, so a burst
     * of moves produces one write with the last value.
     */
    var adjustValue = 0f
    var adjustPending = false
    var volumeAdjust = false
    /**
     * Last value applied by updateActive. It starts as null so the first call always applies, and
     * repeated calls with the same value do nothing.
     */
    private var serviceEnabled: Boolean? = null
    /**
     * Action picked so far in the current gesture. Moves overwrite it, and performAction runs it
     * once and resets it to util.noneAction unless its type returns early.
     */
    var currentAction: ActionData? = null

    /**
     * Bounds of the input method window in screen pixels. Only its height is used, as the bottom
     * offset of both strips.
     */
    private var keyboardRect: Rect? = null
    private var audioManager: AudioManager? = null
    private var devicePolicyManager: DevicePolicyManager? = null
    /**
     * Set when an event comes from the default input method while util.isHideKeyboardArea is on.
     * onAccessibilityEvent clears it as soon as no input method window is listed.
     */
    private var keyboardShown: Boolean = false
    private var uiHandler: Handler? = null
    var guideContainer: GuideContainer? = null
    /**
     * Time of the down in milliseconds. Gestures longer than util.holdDuration choose the hold
     * variants of the top, bottom and center actions.
     */
    private var downTime: Long = 0
    /**
     * Largest horizontal distance reached in this swipe. Pulling back more than 70 px below it
     * selects the back action, and endGesture and endSwipe reset it to 0.
     */
    private var peakDeltaX = 0f
    var pagerView: PagerController? = null
    private var contentResolver: ContentResolver? = null

    /**
     * Pixel size read from R.dimen.size_control_button in onServiceConnected, before setupEdgeView
     * and setupButton use it for their window sizes and positions.
     */
    private var buttonSize: Int = 0

    @Inject
    lateinit var mUtil: ControlUtil

    /**
     * Returns the injected ControlUtil, falling back to
     * ControlUtil.getInstance(applicationContext) when mUtil reads null.
     */
    val util: ControlUtil
        get() {
            if (mUtil == null) {
                mUtil = ControlUtil.getInstance(applicationContext)
            }
            return mUtil!!
        }
    var vibrator: Vibrator? = null

    @Inject
    lateinit var mAppViewModel: AppViewModel

    /**
     * Only writes a Timber debug line. setupWithKeyboard(scope) uses it to trace its window
     * lookups.
     */
    fun onPackageChanged(packageName: String) {
        Timber.d("onPackageChanged: $packageName")
    }

    /**
     * Sets screenHeight to the longer display side as an early value. onServiceConnected replaces
     * it with the real display height.
     */
    override fun onCreate() {
        super.onCreate()
        screenHeight =
            max(resources.displayMetrics.heightPixels, resources.displayMetrics.widthPixels)
    }

    override fun onInterrupt() {

    }

    /**
     * Handles two jobs. First, it keeps the strips clear of the on-screen keyboard. Second, for
     * full-screen app windows, it records the app in RecentApps and switches gestures off while an
     * app listed in mAppViewModel.appModels is in front.
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        try {
            // While the keyboard is flagged, every event type triggers a recheck: once no window
            // of type TYPE_INPUT_METHOD remains, the flag is cleared and the strips are laid out
            // again. When not flagged, only window-state changes go further. An exception here
            // skips that early return, so the event is still processed below.
            if (keyboardShown) {
                var showing = false
                for (windowInfo in windows) {
                    if (windowInfo.type == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                        showing = true
                    }
                }
                if (!showing) {
                    keyboardShown = false
                    setupWithKeyboard()
                }
            } else if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                return
            }
        } catch (ignored: Exception) {
        }

        // Events from the system UI package only refresh the pager's progress. Events with an
        // empty package name are dropped.
        if (ControlUtil.getSystemUiPackage() != (event.packageName?.toString() ?: "")) {
            if ((event.packageName?.toString() ?: "").isNotEmpty()) {
                // An event whose package appears within util.defaultInputMethod counts as the
                // keyboard opening. With isHideKeyboardArea on, the strips are then lifted above
                // it.
                if (util.defaultInputMethod.contains(event.packageName?.toString() ?: "", false)) {
                    if (util.isHideKeyboardArea) {
                        keyboardShown = true
                        setupWithKeyboard()
                    }
                } else {
                    // Only full-screen windows update the recent list and the per-app on/off
                    // state, so dialogs and partial windows leave both alone.
                    if (event.isFullScreen) {
                        // remember the app in the list of recently opened apps
                        val recentApps = RecentApps.companion.getInstance(applicationContext)
                        val eventPackage = event.packageName.toString()
                        // Windows of this app itself are never recorded. The home package only
                        // becomes the filter and is not stored as a recent app.
                        if (recentApps.context.packageName != eventPackage) {
                            val launchIntent = recentApps.context.packageManager.getLaunchIntentForPackage(eventPackage)
                            if (eventPackage == recentApps.homePackage) {
                                recentApps.filter = eventPackage
                            } else if (launchIntent != null) {
                                recentApps.filter = eventPackage
                                // recentPackages is used as a ring. If the package is already the
                                // newest slot nothing changes; otherwise the index steps forward
                                // and wraps from 5 to 0. For example, index 5 writes the new
                                // package to slot 0. Older copies of the package are blanked
                                // first, so it holds at most one slot.
                                if (recentApps.recentPackages[recentApps.index] != eventPackage) {
                                    if (recentApps.index == 5) {
                                        recentApps.index = 0
                                    } else {
                                        recentApps.index = recentApps.index + 1
                                    }
                                    var position = 0
                                    for (app in recentApps.recentPackages) {
                                        if (app == eventPackage) {
                                            recentApps.recentPackages[position] = ""
                                        }
                                        position++
                                    }
                                    recentApps.recentPackages[recentApps.index] = eventPackage
                                    // Saves the written slot under its recentKeys entry and the
                                    // ring position under "app_index".
                                    recentApps.prefs.edit()
                                            .putString(recentApps.recentKeys[recentApps.index], eventPackage).apply()
                                    recentApps.prefs.edit().putInt("app_index", recentApps.index).apply()
                                }
                            }
                        }

                        // Packages listed in appModels turn the gesture views off and all others
                        // turn them on, but only while isEnabledFor allows the current
                        // configuration. updateActive ignores repeats of the same value.
                        var isIn = false
                        for (item in mAppViewModel.appModels) {
                            if (item.packageName == event.packageName.toString()) {
                                isIn = true
                                break
                            }
                        }

                        if (isIn) {
                            val config = resources.configuration
                            if (isEnabledFor(config)) {
                                //remove
                                updateActive(false)
                            }
                        } else {
                            val config = resources.configuration
                            if (isEnabledFor(config)) {
                                //restore
                                updateActive(true)
                            }
                        }
                    }
                }
            }
        } else {
            pagerView?.mControlView?.refreshProgress()
        }
    }

    /**
     * Refreshes the stored rotation and re-applies the size and enable rules for the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val util = ControlUtil.getInstance(applicationContext)
        util.orientation = windowManager?.defaultDisplay?.rotation ?: 0
        applyConfiguration(newConfig)
        // A visible guide is removed and re-created with force = true, so it is inflated again for
        // the new screen size.
        if (guideContainer != null && guideContainer!!.isShown) {
            windowManager!!.removeView(guideContainer)
            guideContainer = null
            this.showGuide(true)
        }
    }

    /**
     * Sets up the whole service. If any step throws, the exception is only logged and the
     * remaining steps are skipped, so later fields such as the handlers can stay null.
     */
    override fun onServiceConnected() {
        try {
            AndroidInjection.inject(this)
            // appModels, which onAccessibilityEvent checks, holds the saved exceptions once loaded.
            mAppViewModel.loadAllApps()
            super.onServiceConnected()
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            context = applicationContext
            util.setListener(WeakReference(this))
            currentAction = util.noneAction
            contentResolver = applicationContext.contentResolver
            windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            val point = Point()
            windowManager!!.defaultDisplay.getRealSize(point)
            screenWidth = point.x
            screenHeight = point.y
            buttonSize = context!!.resources.getDimensionPixelOffset(R.dimen.size_control_button)
            // setupEdgeView runs before setupButton, because the button is attached to edgeView;
            // setupButton before setupSlideView, whose setTouchEnabled hides the button.
            setupEdgeView()
            setupButton()
            setupSlideView(point)
            touchHandler = TouchHandler(util.looper)
            uiHandler = UiHandler(Looper.getMainLooper())

            setupControllerView()

            // The service-on preference defaults to true when it has never been saved.
            serviceRunning = util.preferences.getBoolean(util.context.getString(R.string.enable_service), true)

            // Starts with the views hidden when the service is off, or when the device is in
            // landscape and landscape is turned off. Because serviceEnabled is still null, this
            // first updateActive call always applies.
            if (!isEnabledFor(resources.configuration)) updateActive(false)
            devicePolicyManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val componentName = ComponentName(this, AdminReceiver::class.java)
            if (devicePolicyManager != null) {
                util.isDeviceAdmin = devicePolicyManager!!.isAdminActive(componentName)
            }
            // Without force, the guide appears only while util.isShowGuide is set, so it is shown
            // once.
            showGuide(false)

        } catch (e: Exception) {
            Log.v("DevTag", "error $e")
        }
    }

    /**
     * Receives every touch on both strips and on edgeView and always consumes it, apart from one
     * return false in handle mode. Edge mode classifies swipes by direction, distance, hold time
     * and pull-back. Handle mode uses vertical swipes and horizontal drags of the handle.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event!!
        // Every event is consumed while a slider is about to appear after startAdjust.
        if (ignoreTouch) return true

        if (touchEnabled) {
            when (event.action) {
                // Edge mode ACTION_DOWN: records where and when the touch started and marks the
                // gesture as not yet classified.
                MotionEvent.ACTION_DOWN -> {
                    downTime = System.currentTimeMillis()
                    downX = event.rawX
                    downY = event.rawY
                    state = STATE.STATE_UNCERTAIN
                    leftSide = downX < 200
                    // Narrows the strips toward the edge. For example, with touchWidth 20 a down
                    // at rawX 8 on the left sets touchWidth to 8. One second later both strips
                    // become getPanelOffset + 8 wide. A down 3 px from the edge gives 5, the
                    // minimum.
                    if ((event.rawX < touchWidth || screenWidth - event.rawX < touchWidth) && touchWidth > 5) {
                        touchWidth = if (leftSide) event.rawX.toInt() else (screenWidth - event.rawX).toInt()
                        if (touchWidth < 5) touchWidth = 5
                        Handler().postDelayed({
                            val leftLayoutParams = leftView?.layoutParams
                            if (leftLayoutParams != null) {
                                leftLayoutParams.width = util.getPanelOffset(true) + touchWidth
                            }
                            val rightLayoutParams = rightView?.layoutParams
                            if (rightLayoutParams != null) {
                                rightLayoutParams.width = util.getPanelOffset(false) + touchWidth
                            }
                            windowManager!!.updateViewLayout(leftView, leftView?.layoutParams)
                            windowManager!!.updateViewLayout(rightView, rightView?.layoutParams)
                        }, 1000)
                    }
                    // If no move arrives within util.holdDuration, TouchHandler message 0 turns
                    // STATE_UNCERTAIN into STATE_FAKE, so the release is replayed to the app
                    // underneath. Removing any earlier message first keeps only this touch's
                    // timer.
                    touchHandler!!.removeMessages(0)
                    touchHandler!!.sendEmptyMessageDelayed(0, util.holdDuration)
                    lastEvent = event
                    return true
                }

                // Release handling. It also fires on a second finger lifting, because
                // ACTION_POINTER_UP is matched by its raw action value.
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (state == STATE.STATE_NONE) return true
                    // While currentAction has type 1 (the type performAction maps to lockScreen),
                    // a release does nothing here.
                    if (currentAction!!.type == 1) return true
                    // A quick tap with no move and no hold, or an action of type -1, is given to
                    // the app below. The touched strip is hidden, and fakeClickView injects a tap
                    // at the down point and shows the strip again.
                    if (state == STATE.STATE_UNCERTAIN || currentAction!!.type == -1) {
                        mPath.reset()
                        mPath.moveTo(downX, downY)
                        val left = leftSide
                        if (left) {
                            if (leftView != null) {
                                leftView?.visibility = View.INVISIBLE
                            }
                        } else {
                            if (rightView != null) {
                                rightView?.visibility = View.INVISIBLE
                            }
                        }
                        // Posted so the tap is injected after this touch event returns and the
                        // strip is already invisible.
                        Handler().post { fakeClickView(left) }
                        endGesture()
                        return true
                    }
                    if (state == STATE.STATE_FAKE) {
                        // After a hold, the ratio of the x difference to the elapsed milliseconds
                        // decides the outcome. For example, 30 px over 100 ms gives 0.3, so the
                        // drag is replayed to the app. 400 px over 200 ms gives 2, so the slide
                        // view appears with rate 400/screenWidth*3 and endGesture runs the current
                        // action.
                        val passThrough = (event.x - downX) / (System.currentTimeMillis() - downTime) < 1

                        if (!passThrough) {
                            slideView!!.show(downX < 100, downY)
                            slideView!!.setRate((event.rawX - downX) / screenWidth * 3)
                            state = STATE.STATE_SHOW
                            Handler().post { endGesture() }
                            return true
                        }
                        // Replays a slow drag: the strip is hidden, a 50 ms stroke from the down
                        // point to the release point is dispatched 50 ms later, and the strip
                        // returns 60 ms after that. On API levels below 24 nothing is dispatched
                        // and the strip stays hidden.
                        if (!clickInProgress) {
                            mPath.lineTo(event.rawX, event.rawY)
                            clickInProgress = true

                            fun handleDelayEnd() {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                    val builder = GestureDescription.Builder()
                                    builder.addStroke(GestureDescription.StrokeDescription(mPath, 0, 50))
                                    dispatchGesture(builder.build(), null, null)
                                    Handler().postDelayed({
                                        if (leftSide) {
                                            leftView?.visibility = View.VISIBLE
                                        } else {
                                            rightView?.visibility = View.VISIBLE
                                        }
                                        clickInProgress = false
                                    }, 60)
                                }
                            }

                            fun handleDelayStart() {

                                if (leftSide) {
                                    if (leftView != null) {
                                        leftView?.visibility = View.INVISIBLE
                                    }
                                } else {
                                    if (rightView != null) {
                                        rightView?.visibility = View.INVISIBLE
                                    }
                                }

                                Handler().postDelayed({ handleDelayEnd() }, 50)
                            }

                            handleDelayStart()
                        }

                        endGesture()
                        return true
                    }

                    endGesture()

                    return true
                }

                // Edge mode ACTION_MOVE: updates the slide view and currentAction as the finger
                // travels, and ends the gesture early for hold and back choices.
                MotionEvent.ACTION_MOVE -> {
                    if (state == STATE.STATE_NONE) return true
                    if (currentAction!!.type == 1) return true
                    lastEvent = event
                    // After a hold has turned into a pass-through, moves only update lastEvent;
                    // the outcome is decided at release.
                    if (state == STATE.STATE_FAKE) return true
                    // Once a slider is active, vertical moves set its value through moveByService,
                    // and unset readings are skipped.
                    if (state == STATE.STATE_VOLUME || state == STATE.STATE_BRIGHTNESS) {
                        val progress = controllerView!!.moveByService(event.rawY)
                        if (progress != ControlUtil.unsetValue) {
                            if (state == STATE.STATE_VOLUME) {
                                onAdjustChanged(progress, true)
                            } else {
                                onAdjustChanged(progress, false)
                            }
                        }
                        return true
                    }
                    val deltaX = abs(event.rawX - downX)
                    val deltaY = event.rawY - downY
                    // The first move switches to the slide action and shows the slide view.
                    // Setting STATE_SHOW also stops the pending hold message from turning this
                    // touch into a pass-through.
                    if (!swiping) {
                        currentAction = util.slideAction
                        state = STATE.STATE_SHOW
                        slideView!!.show(leftSide, downY)
                        swiping = true
                    }
                    // Up to 16 px sideways the visuals stay still. Past 80 px the center action is
                    // picked, and the slide view rate is deltaX / screenWidth * 3. For example,
                    // 180 px on a 1080 px screen gives 0.5.
                    if (deltaX > 16) {
                        if (deltaX > 80) {
                            currentAction = if (leftSide) util.centerLeftAction else util.centerRightAction
                        }
                        slideView!!.setRate(deltaX / screenWidth * 3)
                        slideView!!.setDeltaY(deltaY)
                    }
                    // The hold test compares the time since the down with util.holdDuration; after
                    // a pull-back of more than 10 px it needs 1.5 times that duration.
                    var held = System.currentTimeMillis() - downTime > util.holdDuration
                    // Moving out to a new peak undoes an earlier back choice. Pulling back is
                    // measured against the peak: peak 150 and current 70 is a 80 px pull-back,
                    // which with less than 70 px vertical travel picks back and ends the gesture
                    // at once.
                    if (deltaX > peakDeltaX) {
                        if (currentAction == util.backLeftAction || currentAction == util.backRightAction) {
                            currentAction = if (leftSide) util.centerLeftAction else util.centerRightAction
                        }
                        peakDeltaX = deltaX
                    } else {
                        // swiped back towards the edge
                        if (peakDeltaX - deltaX > 70 && abs(deltaY) < 70) {
                            currentAction = if (leftSide) util.backLeftAction else util.backRightAction
                            slideView!!.resetSide(leftSide)
                            Handler().post { endGesture() }
                            return true
                        }
                        if (peakDeltaX - deltaX > 10) {
                            held = System.currentTimeMillis() - downTime > util.holdDuration * 1.5f
                        }
                    }

                    // Direction test, where deltaX is never negative. Upward means deltaX <
                    // 1.2·|deltaY| and needs more than 200 px up; for example, deltaX 100 and
                    // deltaY -250 gives -0.4 > -1.2. Downward means deltaX < 0.8·deltaY and needs
                    // more than 100 px. Any other move counts as horizontal and needs more than
                    // 100 px and a hold.
                    if (deltaY < 0 && deltaX / deltaY > -1.2f) {
                        if (!(-deltaY > 200f)) return true
                        if (!held) {
                            currentAction = if (leftSide) util.topLeftAction else util.topRightAction
                            return true
                        }
                        currentAction = if (leftSide) util.holdTopLeftAction else util.holdTopRightAction
                    } else if (deltaY > 0 && deltaX / deltaY < 0.8) {
                        // Short or unheld vertical swipes only set the plain top or bottom action
                        // and wait for release. A held swipe picks the hold variant and falls
                        // through to end the gesture immediately.
                        if (!(deltaY > 100f)) return true
                        if (!held) {
                            currentAction = if (leftSide) util.bottomLeftAction else util.bottomRightAction
                            return true
                        }
                        currentAction = if (leftSide) util.holdLeftBottomAction else util.holdRightBottomAction
                    } else {
                        if (!(deltaX > 100f) || !held) return true
                        currentAction = if (leftSide) util.holdCenterLeftAction else util.holdCenterRightAction
                    }
                    // Reached only for hold variants, which run without waiting for the finger to
                    // lift.
                    endGesture()
                    return true
                }

                else -> return true
            }
        } else {
            //gesture detection disabled
            when (event.action) {
                // Handle mode ACTION_DOWN: if the touch stays unclassified for util.holdDuration,
                // TouchHandler message 1 sets STATE_DOWN. The handle is also registered with
                // AnimationHelper, and this class receives its callbacks.
                MotionEvent.ACTION_DOWN -> {
                    downTime = System.currentTimeMillis()
                    downX = event.rawX
                    downY = event.rawY
                    state = STATE.STATE_UNCERTAIN
                    touchHandler!!.removeMessages(1)
                    touchHandler!!.sendEmptyMessageDelayed(1, util.holdDuration)
                    leftSide = downX < 200
                    AnimationHelper.getInstance().addAnimation(moveButton, this)
                    AnimationHelper.getInstance().running = true
                    return true
                }

                // Handle mode release. The handle is released and, after a swipe, given a final
                // rate from the vertical travel.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    moveButton!!.release(true)
                    if (swiping) {
                        moveButton!!.setRate((event.rawY - downY) / screenWidth * 2)
                    }
                    if (state == STATE.STATE_NONE) return true
                    // A tap on the handle, with no move and no action yet, runs the center action
                    // for its side.
                    if (currentAction!!.type == 0 && state == STATE.STATE_UNCERTAIN) {
                        currentAction = if (leftSide) util.centerLeftAction else util.centerRightAction
                    }
                    // After a drag, the handle gets the release event, then endSwipe runs any
                    // pending action.
                    if (state == STATE.STATE_MOVE_BUTTON) {
                        moveButton!!.setMovement(event)
                    }
                    endSwipe()
                }
                // Handle mode ACTION_MOVE: drags the handle, drives an active slider, or chooses a
                // vertical action.
                MotionEvent.ACTION_MOVE -> {
                    if (state == STATE.STATE_NONE) {
                        return true
                    } else if (state == STATE.STATE_MOVE_BUTTON) {
                        moveButton!!.setMovement(event)
                        return true
                    } else if (state == STATE.STATE_VOLUME || state == STATE.STATE_BRIGHTNESS) {
                        val progress = controllerView!!.moveByService(event.rawY)
                        if (progress != ControlUtil.unsetValue) {
                            if (state == STATE.STATE_VOLUME) {
                                onAdjustChanged(progress, true)
                            } else {
                                onAdjustChanged(progress, false)
                            }
                        }
                        return true
                    }
                    val deltaX = abs(event.rawX - downX)
                    val deltaY = event.rawY - downY

                    // A mostly horizontal first move drags the handle instead of swiping. For
                    // example, dx 50 and dy 20 gives 0.4 < 0.5, so it is a drag; dx 30 stays below
                    // the 40 px minimum.
                    if (state == STATE.STATE_UNCERTAIN && deltaX > 40 && abs(deltaY) / deltaX < 0.5f) {
                        state = STATE.STATE_MOVE_BUTTON
                        moveButton!!.resetScale()
                        moveButton!!.release(true)
                        moveButton!!.setMovement(event)
                        swiping = false
                        // Returns false only here, for the move that starts a handle drag.
                        return false
                    }

                    val held = System.currentTimeMillis() - downTime > util.holdDuration

                    // Vertical moves beyond 16 px start scaling the handle at deltaY / screenWidth
                    // * 2, and later moves keep updating that rate.
                    if (!swiping) {
                        if (abs(deltaY) > 16) {
                            moveButton!!.release(false)
                            swiping = true
                            moveButton!!.setRate(deltaY / screenWidth * 2)
                        }
                    } else {
                        moveButton!!.setRate(deltaY / screenWidth * 2)
                    }

                    // Past 120 px up or down, an unheld swipe only sets the top or bottom action
                    // for release. A held swipe picks a hold action and ends at once; held
                    // downward picks the hold center action.
                    if (deltaY > 120) {
                        if (!held) {
                            currentAction = if (leftSide) util.bottomLeftAction else util.bottomRightAction
                            return true
                        } else {
                            currentAction = if (leftSide) util.holdCenterLeftAction else util.holdCenterRightAction
                        }
                    } else if (deltaY < -120) {
                        if (!held) {
                            currentAction = if (leftSide) util.topLeftAction else util.topRightAction
                            return true
                        } else {
                            currentAction = if (leftSide) util.holdTopLeftAction else util.holdTopRightAction
                        }
                    } else {
                        return true
                    }
                    endSwipe()
                    return true
                }
                else -> return true
            }
        }
        return true
    }

    /**
     * Runs on the main thread. It copies the input method window bounds into a new Rect, or leaves
     * the Rect empty when no keyboard is flagged, and lifts both strips by its height. It does
     * nothing before leftView exists.
     */
    fun setupWithKeyboard() {
        if (leftView != null) {
            GlobalScope.launch(Dispatchers.Main) {
                val rect = Rect()
                if (keyboardShown) {
                    for (windowInfo in windows) {
                        if (windowInfo.type == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                            windowInfo.getBoundsInScreen(rect)
                        }
                    }
                }
                // keyboardRect holds the input method bounds. It stays empty, with height 0, when
                // the keyboard is hidden, which puts the edges back at full height and y 0.
                keyboardRect = rect
                updateViewsAboveKeyboard()
            }
        }
    }

    // moves the edge views above the area kept by keyboardRect
    private fun updateViewsAboveKeyboard() {
        // Each strip is shortened by the keyboard height but kept at least a quarter of the screen
        // tall. For example, with screenHeight 2000, scale 0.5 and a 800 px keyboard, 1000 - 800 =
        // 200 < 500, so the height becomes 500. Because the strips have BOTTOM gravity, y = 800
        // raises them to sit above the keyboard.
        val leftLayoutParams = leftView?.layoutParams
        if (leftLayoutParams != null) {
            val height = screenHeight * util.getSizeScale(true) - keyboardRect!!.height()
            leftLayoutParams.height = if (height < screenHeight / 4) screenHeight / 4
            else (util.getSizeScale(true) * screenHeight - keyboardRect!!.height()).toInt()
        }
        (leftView?.layoutParams as WindowManager.LayoutParams).y = keyboardRect!!.height()
        windowManager!!.updateViewLayout(leftView, leftView?.layoutParams)
        val rightLayoutParams = rightView?.layoutParams
        if (rightLayoutParams != null) {
            val height = screenHeight * util.getSizeScale(false) - keyboardRect!!.height()
            rightLayoutParams.height = if (height < screenHeight / 4) screenHeight / 4
            else (util.getSizeScale(false) * screenHeight - keyboardRect!!.height()).toInt()
        }
        (rightView?.layoutParams as WindowManager.LayoutParams).y = keyboardRect!!.height()
        windowManager!!.updateViewLayout(rightView, rightView?.layoutParams)
    }

    /**
     * Alternative keyboard layout that runs in the given scope. With no keyboard flagged, it
     * restores full scaled heights at y 0. Otherwise it looks up the input method window, then
     * falls back to a still non-empty earlier rect. It retries once after 300 ms, and at last
     * assumes the keyboard covers the lower third.
     */
    private fun setupWithKeyboard(scope: CoroutineScope) {
        scope.let {
            it.launch {
                try {
                    // View layout changes are made inside withContext(Dispatchers.Main), because
                    // the scope may run on another thread.
                    if (!checkKeyboardShown()) {
                        withContext(Dispatchers.Main) {
                            leftView?.layoutParams?.height = (screenHeight * util.getSizeScale(true)).toInt()

                            rightView?.layoutParams?.height = (screenHeight * util.getSizeScale(false)).toInt()

                            (leftView!!.layoutParams as WindowManager.LayoutParams).y = 0
                            (rightView!!.layoutParams as WindowManager.LayoutParams).y = 0
                            windowManager!!.updateViewLayout(leftView!!, leftView!!.layoutParams)
                            windowManager!!.updateViewLayout(rightView!!, rightView!!.layoutParams)
                        }

                        return@launch
                    }

                    var found = false
                    for (windowInfo in windows) {
                        onPackageChanged("updateViewKeyboard $windowInfo")
                        if (windowInfo.type == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                            if (keyboardRect == null) {
                                keyboardRect = Rect()
                            }

                            onPackageChanged("founded " + keyboardRect!!.height())
                            windowInfo.getBoundsInScreen(keyboardRect)

                            withContext(Dispatchers.Main) {
                                updateEdgeViews()
                            }
                            found = true
                            break
                        }
                    }
                    if (found) {
                        return@launch
                    }

                    // A window not listed right now still gets the last known bounds, provided
                    // they had a height.
                    if (keyboardRect != null && keyboardRect!!.height() > 0) {
                        withContext(Dispatchers.Main) {
                            updateEdgeViews()
                        }

                        return@launch
                    }

                    // the keyboard window may not be listed yet, look once more after a short wait
                    delay(300L)

                    found = false
                    for (windowInfo in windows) {
                        onPackageChanged("updateViewKeyboard again $windowInfo")
                        if (windowInfo.type == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                            if (keyboardRect == null) {
                                keyboardRect = Rect()
                            }

                            onPackageChanged("founded again " + keyboardRect!!.height())
                            windowInfo.getBoundsInScreen(keyboardRect)

                            withContext(Dispatchers.Main) {
                                updateEdgeViews()
                            }
                            found = true
                            break
                        }
                    }
                    if (found) {
                        return@launch
                    }

                    // Fallback: with screenHeight 2000 and scale 0.6, height 1200 - 666 = 534,
                    // which is at least 500, so it stays 534 at y 666. A scale of 0.4 gives 800 -
                    // 666 = 134 < 500, so the height becomes 500.
                    onPackageChanged("not found")
                    withContext(Dispatchers.Main) {
                        leftView?.layoutParams?.height =
                            if (screenHeight * util.getSizeScale(true) - screenHeight / 3 < screenHeight / 4) {
                                screenHeight / 4
                            } else {
                                (screenHeight * util.getSizeScale(true) - screenHeight / 3).toInt()
                            }

                        (leftView?.layoutParams as WindowManager.LayoutParams).y = screenHeight / 3
                        windowManager!!.updateViewLayout(leftView, leftView?.layoutParams)

                        rightView?.layoutParams?.height =
                            if (screenHeight * util.getSizeScale(false) - screenHeight / 3 < screenHeight / 4) {
                                screenHeight / 4
                            } else {
                                (screenHeight * util.getSizeScale(false) - screenHeight / 3).toInt()
                            }

                        (rightView?.layoutParams as WindowManager.LayoutParams).y = screenHeight / 3
                        windowManager!!.updateViewLayout(rightView, rightView?.layoutParams)
                    }
                } catch (e: Exception) {
                    // failures while reading windows or updating the views are ignored
                }
            }
        }
    }

    /**
     * update edge views height.
     */
    private fun updateEdgeViews() {
        // controller view.
        leftView?.layoutParams?.apply {
            // With the keyboard flagged, each strip takes the keyboard rect height (0 if no rect
            // yet); otherwise it takes screenHeight times its size scale. The y offset is not
            // changed.
            this.height = if (checkKeyboardShown()) keyboardRect?.height() ?: 0 else
                (screenHeight * util.getSizeScale(true)).toInt()
        }
        windowManager!!.updateViewLayout(leftView, leftView?.layoutParams)


        rightView?.layoutParams?.apply {
            this.height = if (checkKeyboardShown()) keyboardRect?.height() ?: 0 else
                (screenHeight * util.getSizeScale(false)).toInt()
        }
        windowManager!!.updateViewLayout(rightView, rightView?.layoutParams)
    }
    /**
     * On rotation and similar changes: disables the views when isEnabledFor refuses, otherwise
     * re-enables them and refits both strips and the handle to the new real display size. Any
     * exception is swallowed, leaving the layout as it was.
     */
    override fun applyConfiguration(newConfig: Configuration) {
        try {
            if (!isEnabledFor(newConfig)) {
                updateActive(false)
            } else {
                updateActive(true)
                if (windowManager != null) {

                    val point = Point()
                    windowManager!!.defaultDisplay.getRealSize(point)
                    screenWidth = point.x
                    screenHeight = point.y

                    val leftLayoutParams = leftView?.layoutParams as WindowManager.LayoutParams
                    leftLayoutParams.height = (screenHeight * util.getSizeScale(true)).toInt()
                    leftLayoutParams.width = edgeWidth

                    if (windowManager != null) {
                        windowManager?.updateViewLayout(leftView, leftLayoutParams)

                        val rightLayoutParams = rightView?.layoutParams as WindowManager.LayoutParams
                        rightLayoutParams.height = (screenHeight * util.getSizeScale(false)).toInt()
                        // The right strip width is computed from edgeWidth before the swap below.
                        // For example, with edgeWidth 70, left offset 10 and right offset 15, it
                        // is 75.
                        rightLayoutParams.width = edgeWidth - util.getPanelOffset(true) + util.getPanelOffset(false)
                        if (windowManager != null) {
                            windowManager?.updateViewLayout(rightView, rightLayoutParams)

                            // Swaps the touch width and edge width. With edgeWidth 70, touchWidth
                            // 20 and left offset 10: previousWidth becomes 60, edgeWidth becomes
                            // 30 and touchWidth becomes 60.
                            val previousWidth = edgeWidth - util.getPanelOffset(true)
                            edgeWidth = touchWidth + util.getPanelOffset(true)
                            touchWidth = previousWidth
                            if (moveButton != null) {
                                moveButton!!.updateScreenSize(screenWidth, screenHeight, buttonSize)
                                util.updateLayoutMetrics()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Gestures are active only while the service preference is on, and, when
     * util.isTurnOffLandscape is set, only outside landscape orientation.
     */
    fun isEnabledFor(newConfig: Configuration): Boolean {
        return serviceRunning && (!util.isTurnOffLandscape || newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Finishes a handle gesture: restores the handle's scale after a swipe, runs the chosen action
     * and clears the per-gesture fields. Unlike endGesture, it always resets state to STATE_NONE.
     */
    private fun endSwipe() {
        if (swiping) {
            moveButton!!.restoreScale()
        }
        performAction()
        swiping = false
        state = STATE.STATE_NONE
        peakDeltaX = 0f
    }


    /**
     * Finishes an edge gesture: hides the slide view if it was shown, then runs the chosen action.
     * Both the touch code and posted runnables call it.
     */
    fun endGesture() {
        if (swiping) {
            slideView!!.hide()
        }
        performAction()
        swiping = false

        // performAction may have just set VOLUME or BRIGHTNESS through startAdjust. Those
        // states survive so the following moves keep adjusting.
        if (state != STATE.STATE_BRIGHTNESS && state != STATE.STATE_VOLUME) {
            state = STATE.STATE_NONE
        }
        peakDeltaX = 0f
    }

    // passes a tap on the hidden edge view through to the app below
    private fun fakeClickView(left: Boolean) {
        // mPath holds only the down point here, so the 50 ms stroke is a tap at that spot. It
        // reaches the app because the touched strip is invisible. The strip is shown again 60 ms
        // later, even on API levels below 24, where no gesture is dispatched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = GestureDescription.Builder()
            builder.addStroke(GestureDescription.StrokeDescription(mPath, 0, 50))
            dispatchGesture(builder.build(), null, null)
        }
        Handler().postDelayed({
            if (left) {
                leftView?.visibility = View.VISIBLE
            } else {
                rightView?.visibility = View.VISIBLE
            }
        }, 60)
    }

    private fun log(message: String) {}

    /**
     * Switches between the two input modes. Edge mode shows each strip according to its left or
     * right enabled setting and hides edgeView and the handle. Handle mode hides both strips and
     * shows edgeView and the handle.
     */
    private fun setTouchEnabled(enable: Boolean) {
        touchEnabled = enable
        if (enable) {
            onEnabledChanged(util.isLeftEnabled, true)
            onEnabledChanged(util.isRightEnabled, false)
            edgeView?.visibility = View.INVISIBLE
        } else {
            leftView?.visibility = View.INVISIBLE
            rightView?.visibility = View.INVISIBLE
            edgeView?.visibility = View.VISIBLE
        }
        // Throws if setupButton failed, because moveButton would then be null.
        moveButton!!.animateVisibility(!enable)
    }

    /**
     * creates the floating control button
     */
    private fun setupButton() {
        // Creates the floating handle as a non-touchable overlay; touches reach the edgeView
        // placed under it.
        try {
            moveButton = FloatingHandle(context)
            moveButton!!.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.controller_button))
            moveButton!!.isClickable = true
            moveButton!!.isFocusable = true
            moveButton!!.setPadding(0, 100, 0, 100)
            // The window is 200 px taller than the button, and the 100 px top and bottom padding
            // keeps the image centred. For example, with buttonSize 150 the window is 150 × 350.
            buttonParams =
                    WindowManager.LayoutParams(buttonSize, buttonSize + 200,
                            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSPARENT)
            buttonParams!!.x = screenWidth - buttonSize
            // The image starts 100 px below the window top, at screenHeight / 2 + 100. That is the
            // y of edgeView in setupEdgeView, so the two line up.
            buttonParams!!.y = screenHeight / 2
            buttonParams!!.gravity = Gravity.START or Gravity.TOP
            windowManager!!.addView(moveButton, buttonParams)
            // When the handle reports onFinished, the side picks the slider: left gives brightness
            // and right gives volume. It then shows the slider at the down point.
            buttonListener = object : DropAnimView.Listener {
                override fun onFinished() {
                    state = if (leftSide) STATE.STATE_BRIGHTNESS else STATE.STATE_VOLUME
                    showAdjustProgress(downY)
                }
            }
            // Gives the handle the window manager and edgeView it works with, then its size
            // bounds.
            moveButton!!.attach(windowManager, edgeView, buttonListener)
            moveButton!!.updateScreenSize(screenWidth, screenHeight, buttonSize)
        } catch (e: Exception) {
        }
    }

    /**
     * creates the controller indicator
     */
    private fun setupEdgeView() {
        // Creates a transparent buttonSize square that receives the touches for the floating
        // handle. It starts at the right edge, half the screen height plus 100 px down. A failure
        // is reported to Crashlytics.
        try {
            edgeView = View(context)
            edgeParams =
                    WindowManager.LayoutParams(buttonSize, buttonSize,
                            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT)
            edgeParams!!.x = screenWidth - buttonSize
            edgeParams!!.y = screenHeight / 2 + 100
            edgeParams!!.gravity = Gravity.START or Gravity.TOP
            edgeView?.setOnTouchListener(this)
            windowManager!!.addView(edgeView, edgeParams)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * handling edge touch  and screen sides swipes
     */
    private fun setupSlideView(point: Point) {
        // Creates the slide feedback view and the two edge strips. Each strip is 70 px wide and as
        // tall as the display height times its ControlUtil size scale.
        try {
            slideView = BackView(context)
            slideView!!.setAnimationComplete(this)
            leftView = View(context)
            rightView = View(context)

            val leftHeight = (point.y * util.getSizeScale(true)).toInt()
            val leftParams = WindowManager.LayoutParams(70, leftHeight,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT)

            // BOTTOM gravity makes each strip's y an offset up from the bottom edge. The keyboard
            // layout code relies on this to lift the strips.
            leftParams.gravity = Gravity.BOTTOM or Gravity.START
            leftView?.setOnTouchListener(this)
            windowManager!!.addView(leftView, leftParams)
            val rightHeight = (point.y * util.getSizeScale(false)).toInt()
            val rightParams = WindowManager.LayoutParams(70, rightHeight,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT)

            rightParams.gravity = Gravity.BOTTOM or Gravity.END
            rightView?.setOnTouchListener(this)
            windowManager!!.addView(rightView, rightParams)
            // Added after the strips, so it sits above them in the window stack.
            windowManager!!.addView(slideView, BackView.getContainerLayoutParams())
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mPath = Path()
            // Runs last because it shows or hides the strips and animates moveButton, all of which
            // must already exist.
            setTouchEnabled(true)
        } catch (e: Exception) {
        }
    }

    /**
     * Adds the full-screen volume and brightness slider container, hidden until
     * showAdjustProgress. Unlike the other setup methods, it has no try/catch, so a failure here
     * reaches onServiceConnected's handler.
     */
    private fun setupControllerView() {
        controllerView = LayoutInflater.from(context).inflate(R.layout.adjust_container_view, null) as ControllerView
        controllerView!!.setChangeAdjustListener(this)
        val params = WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT)
        windowManager!!.addView(controllerView, params)

        controllerView!!.visibility = View.INVISIBLE
    }

    /**
     * The current state chooses the volume slider (STATE_VOLUME) or the brightness slider (any
     * other state); y is where the finger went down.
     */
    fun showAdjustProgress(y: Float) {
        controllerView!!.showAdjust(state == STATE.STATE_VOLUME, y.toInt())
    }

    /**
     * Shows or hides one strip. If that strip does not exist yet, it does nothing.
     */
    override fun onEnabledChanged(enabled: Boolean, left: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        val view = (if (left) leftView else rightView) ?: return

        view.visibility = visibility
    }

    /**
     * Applies the on/off state only when it differs from the last one. Turning on re-applies the
     * current input mode through setTouchEnabled; turning off hides both strips and edgeView, and
     * does not change the handle here.
     */
    override fun updateActive(enabled: Boolean) {
        if (serviceEnabled == null || serviceEnabled != enabled) {
            serviceEnabled = enabled
            if (enabled) {
                setTouchEnabled(touchEnabled)
            } else {
                leftView?.visibility = View.INVISIBLE
                rightView?.visibility = View.INVISIBLE
                edgeView?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Called while the user changes a strip's height setting. The strip is tinted translucent
     * magenta and resized to the new scale. UiHandler message 1 clears the tint 2.5 s after the
     * last change, because each call restarts that timer.
     */
    override fun onHeightChanged(left: Boolean) {
        if (left) {
            if (!leftTinted) {
                leftTinted = true
                leftView?.setBackgroundColor(Color.argb(100, 255, 0, 255))
            }
            val leftLayoutParams = leftView?.layoutParams
            leftLayoutParams?.height = (screenHeight * util.getSizeScale(true)).toInt()
            windowManager!!.updateViewLayout(leftView, leftView?.layoutParams)
        } else {
            if (!rightTinted) {
                rightTinted = true
                rightView?.setBackgroundColor(Color.argb(100, 255, 0, 255))
            }
            val rightLayoutParams = rightView?.layoutParams
            rightLayoutParams?.height = (screenHeight * util.getSizeScale(false)).toInt()
            windowManager!!.updateViewLayout(rightView, rightView?.layoutParams)
        }
        uiHandler!!.removeMessages(1)
        uiHandler!!.sendEmptyMessageDelayed(1, 2500L)
    }

    /**
     * Same as onHeightChanged, but for width: the new width is the panel offset plus touchWidth.
     */
    override fun onSizeChanged(left: Boolean) {
        if (left) {
            if (!leftTinted) {
                leftTinted = true
                leftView?.setBackgroundColor(Color.argb(100, 255, 0, 255))
            }
            val leftLayoutParams = leftView?.layoutParams
            leftLayoutParams?.width = util.getPanelOffset(true) + touchWidth
            windowManager!!.updateViewLayout(leftView, leftView?.layoutParams)
        } else {
            if (!rightTinted) {
                rightTinted = true
                rightView?.setBackgroundColor(Color.argb(100, 255, 0, 255))
            }
            val rightLayoutParams = rightView?.layoutParams
            rightLayoutParams?.width = util.getPanelOffset(false) + touchWidth
            windowManager!!.updateViewLayout(rightView, rightView?.layoutParams)
        }
        uiHandler!!.removeMessages(1)
        uiHandler!!.sendEmptyMessageDelayed(1, 2500L)
    }

    /**
     * Can only turn the views off. They are turned on again by later configuration or
     * accessibility events.
     */
    override fun onLandscapeChanged(disabled: Boolean) {
        val config = resources.configuration
        if (!isEnabledFor(config)) updateActive(false)
    }

    /**
     * Adds the full-screen guide overlay when due or forced. Its exit listener removes it, and the
     * flags are cleared so it is not shown again without force.
     */
    override fun showGuide(force: Boolean) {
        if (util.isShowGuide || force) {
            guideContainer =
                    LayoutInflater.from(applicationContext).inflate(R.layout.guide_container, null) as GuideContainer
            val params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT
            )
            windowManager!!.addView(guideContainer, params)
            guideContainer!!.mExitListener = {
                windowManager?.removeView(guideContainer)
                guideContainer = null
            }
            util.isShowGuide = false
            util.hideGuide()
        }
    }

    /**
     * Answers through the -1 paths of setVolume and setBrightness, which toggle music mute or the
     * brightness mode, and returns their result.
     */
    override fun getProgress(volume: Boolean): Int {
        return if (volume) {
            setVolume(-1)
        } else {
            setBrightness(-1)
        }
    }

    /**
     * A value of -1 toggles mute. For example, current volume 7 is saved and 0 is set; later, with
     * volume 0, the saved 7 (0 if never saved) is restored. Any other value is written to
     * STREAM_MUSIC directly and returned without flags.
     */
    fun setVolume(volume: Int): Int {
        var vol = volume
        if (vol == -1) {
            val current = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

            if (current == 0) {
                vol = util.preferences.getInt(util.context.getString(R.string.value_stream_music), 0)
            } else {
                util.savePreference(R.string.value_stream_music, current)
                vol = 0
            }
        }

        audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0)
        return vol
    }

    /**
     * A value of -1 switches between manual and automatic brightness mode and returns the stored
     * brightness level. Any other value forces manual mode and writes that level. Any exception,
     * for example from a settings write the system refuses, returns -1.
     */
    fun setBrightness(brightness_: Int): Int {
        var brightness = brightness_
        try {
            if (contentResolver == null) contentResolver = applicationContext.contentResolver

            if (brightness == -1) {
                val manual =
                        Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                if (manual) {
                    Settings.System.putInt(contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                } else {
                    Settings.System.putInt(contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                }
                brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            } else {
                Settings.System.putInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness)
            }
            return brightness
        } catch (e: Exception) {
            return -1
        }
    }

    override fun onComplete() {}

    /**
     * Runs currentAction by its type code. Types 0, 14, 18, 19 and anything unlisted return at
     * once and keep currentAction. Every handled type queues a vibration if enabled and resets
     * currentAction to util.noneAction.
     */
    fun performAction() {
        if (Utils.isPremium()) Log.v("DevTag", "action ${getString(ControlUtil.getLabelRes(currentAction!!.type))}")

        when (currentAction!!.type) {
            0 -> return
            1 -> lockScreen()
            2 -> performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS)
            3 -> performGlobalAction(GLOBAL_ACTION_RECENTS)
            4 -> performGlobalAction(GLOBAL_ACTION_HOME)
            5 -> performGlobalAction(GLOBAL_ACTION_BACK)
            6 -> {
                // reopen the most recent app
                val recentApps = RecentApps.companion.getInstance(applicationContext)
                // Slot 0 of the recent list, launched through a PendingIntent like launchPackage.
                // An empty slot or an app without a launch intent does nothing.
                val lastPackage = recentApps.getRecentApp(0)
                if (lastPackage.isNotEmpty()) {
                    val intent = recentApps.context.packageManager.getLaunchIntentForPackage(lastPackage)
                    if (intent != null) {
                        intent.setPackage(null)
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        val sender = PendingIntent.getActivity(recentApps.context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                        try {
                            sender.send()
                        } catch (e: PendingIntent.CanceledException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            7 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)
            8 -> {
                // The pager overlay is created once and reused. Each use only replays its
                // background animation from the current side.
                if (pagerView == null) {
                    pagerView = LayoutInflater.from(context!!).inflate(R.layout.pager, null) as PagerController
                    pagerView?.mListener = this
                    val params = WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            if (Utils.isOreo()) WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT
                    )
                    windowManager?.addView(pagerView, params)
                }
                Handler().post { pagerView?.animateBackground(true, leftSide) }
            }
            // Types 9 and 10 both open a slider. Which slider depends on the side, not on the
            // type.
            9, 10 -> startAdjust()
            11 -> performGlobalAction(GLOBAL_ACTION_POWER_DIALOG)
            12 -> launchPackage(currentAction!!.packageName)
            13 -> StatusController.getOrCreate(applicationContext).toggleWifi(true)
            15 -> StatusController.getOrCreate(applicationContext).toggleBluetooth(true)
            16 -> StatusController.getOrCreate(applicationContext).setSilent(true)
            17 -> StatusController.getOrCreate(applicationContext).setSilent(false)
            // Toggles between edge mode and handle mode.
            20 -> setTouchEnabled(!touchEnabled)
            else -> return
        }
        // Vibration runs on TouchHandler as message 3, which checks the setting again before
        // vibrating.
        if (util.isVibrationFeedback) {
            touchHandler!!.sendEmptyMessage(3)
        }
        currentAction = util.noneAction
    }

    /**
     * starts adjusting volume or brightness
     */
    private fun startAdjust() {
        // Does nothing unless isStatusEnabled. Otherwise it sets the slider state and blocks
        // touches until UiHandler message 0 shows the slider. endGesture keeps this state, so
        // later moves adjust the value.
        if (isStatusEnabled) {
            state = if (leftSide) STATE.STATE_BRIGHTNESS else STATE.STATE_VOLUME
            ignoreTouch = true
            uiHandler!!.sendEmptyMessage(0)
        }
    }

    /**
     * Does nothing unless util.isCollapseEnabled. With device admin granted, it locks at once,
     * fetching DevicePolicyManager if needed. Without it, it opens PermissionActivity through a
     * one-shot PendingIntent.
     */
    private fun lockScreen() {
        if (util.isCollapseEnabled) {
            if (util.isDeviceAdmin) {
                if (devicePolicyManager != null) {
                    devicePolicyManager!!.lockNow()
                } else {
                    devicePolicyManager =
                            getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                    devicePolicyManager!!.lockNow()
                }
            } else {
                if (!ControlUtil.getInstance(applicationContext).isDeviceAdmin) {
                    val intent = Intent(PermissionActivity.getIntentAction())
                    intent.setPackage(packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val sender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                    try {
                        sender.send()
                    } catch (e: PendingIntent.CanceledException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Starts the app's launcher activity as a new task. An empty name or a package with no launch
     * intent does nothing.
     */
    fun launchPackage(packageName: String) {
        if (!TextUtils.isEmpty(packageName)) {
            val intent = context!!.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                intent.setPackage(null)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                val sender =
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                try {
                    sender.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }
    }


    override fun onEnd() {}

    /**
     * Called by the slider view and by onTouch during slider moves. It records the target even
     * when the value is unset, then stores the latest value and queues one write. For example,
     * three moves before TouchHandler runs produce one write with the third value.
     */
    override fun onAdjustChanged(value: Float, volume: Boolean) {
        volumeAdjust = volume
        if (value == ControlUtil.unsetValue) return
        adjustValue = value
        if (!adjustPending) {
            adjustPending = true
            touchHandler!!.sendEmptyMessage(2)
        }
    }

    /**
     * Removes every overlay through AccessibilityHelper.safeRemoveView, then lets the base class
     * finish.
     */
    override fun onDestroy() {
        val manager = windowManager
        if (manager != null) {
            AccessibilityHelper.safeRemoveView(edgeView, manager)
            AccessibilityHelper.safeRemoveView(pagerView, manager)
            AccessibilityHelper.safeRemoveView(moveButton, manager)
            if (leftView != null) {
                AccessibilityHelper.safeRemoveView(leftView, manager)
            }
            if (rightView != null) {
                AccessibilityHelper.safeRemoveView(rightView, manager)
            }
            AccessibilityHelper.safeRemoveView(slideView, manager)
            AccessibilityHelper.safeRemoveView(controllerView, manager)
            AccessibilityHelper.safeRemoveView(guideContainer, manager)
        }

        super.onDestroy()
    }

    /**
     * Runs on the main looper. Message 0 shows the slider and ends the touch block set by
     * startAdjust. Message 1 clears the strip tint set during size changes.
     */
    inner class UiHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // show the volume or brightness adjust view
                    showAdjustProgress(downY)
                    ignoreTouch = false
                }
                1 -> {
                    // clear the highlight shown while the edge size changes
                    leftView?.setBackgroundColor(Color.argb(0, 0, 0, 0))
                    rightView?.setBackgroundColor(Color.argb(0, 0, 0, 0))
                    leftTinted = false
                    rightTinted = false
                }
            }
        }
    }

    /**
     * Runs on util.looper and handles timers and writes requested by onTouch, onAdjustChanged and
     * performAction. Messages 0 and 1 only change state if the touch is still unclassified when
     * they fire, so moving or lifting in time cancels their effect.
     */
    inner class TouchHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                // edge held without swiping: the touch is passed through as a gesture
                if (state == STATE.STATE_UNCERTAIN) {
                    mPath.reset()
                    mPath.moveTo(downX, downY)
                    state = STATE.STATE_FAKE
                }
            } else if (msg.what == 1) {
                // floating button held down
                if (state == STATE.STATE_UNCERTAIN) {
                    state = STATE.STATE_DOWN
                }
            } else if (msg.what == 2) {
                // Only the latest slider value is applied. A stale message arriving after a write
                // already happened returns early.
                if (!adjustPending) {
                    return
                }
                adjustPending = false
                // The sliders report a fraction of their range: music volume up to its maximum,
                // brightness up to 255.
                if (volumeAdjust) {
                    setVolume((adjustValue * util.getMaxVolume()).toInt())
                } else {
                    setBrightness((adjustValue * 255).toInt())
                }
            } else if (msg.what == 3) {
                if (util.isVibrationFeedback && vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator?.vibrate(
                            VibrationEffect.createOneShot(50,
                                VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        // Before API 26, the 20 ms vibration is posted 100 ms later on a Handler
                        // bound to the current thread.
                        Handler().postDelayed({ vibrator?.vibrate(20) }, 100)
                    }
                }
            }
        }
    }

    /**
     * Returns the flag that onAccessibilityEvent maintains.
     */
    fun checkKeyboardShown(): Boolean {
        return keyboardShown
    }

    /**
     * Gesture phases. A touch starts as UNCERTAIN. In edge mode it becomes SHOW when moved or FAKE
     * when held still, and FAKE releases go to the app below. In handle mode it becomes DOWN when
     * held or MOVE_BUTTON when dragged sideways. VOLUME and BRIGHTNESS mean a slider is active;
     * NONE means no gesture.
     */
    enum class STATE {
        STATE_NONE,
        STATE_UNCERTAIN,
        STATE_SHOW,
        STATE_VOLUME,
        STATE_BRIGHTNESS,
        STATE_FAKE,
        STATE_DOWN,
        STATE_MOVE_BUTTON
    }

    companion object {
        val INVALID_VALUE = -1
    }
}
