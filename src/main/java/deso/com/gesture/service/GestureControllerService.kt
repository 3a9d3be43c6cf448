package deso.com.gesture.service

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityWindowInfo
import androidx.core.view.updateLayoutParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.math.max

class GestureControllerService : BackgroundGestureDetectorService() {
    private var leftView: View? = null
    private var rightView: View? = null

    private var windowManager: WindowManager? = null

    private var screenHeight = 0
    private val util by lazy {
        ControlUtil(resources.displayMetrics.heightPixels)
    }

    private var statusBarRect: Rect? = null

    override fun onKeyboardShownChanged(isShown: Boolean) {

    }

    override fun onPackageChanged(packageName: String) {
        Timber.d("onPackageChanged: $packageName")
    }

    override fun onCreate() {
        super.onCreate()
        // The larger of height and width is taken so the value is the long side in either
        // orientation. For example, 1080x2340 gives 2340.
        screenHeight =
            max(resources.displayMetrics.heightPixels, resources.displayMetrics.widthPixels)
    }

    private fun setupWithKeyboard(scope: CoroutineScope) {
        scope.let {
            it.launch {
                try {
                    // With the keyboard hidden, both views get their full ratio height and are
                    // anchored at y = 0.
                    if (!isKeyboardShown()) {
                        // View layout changes are switched onto the main thread.
                        withContext(Dispatchers.Main) {
                            leftView?.layoutParams?.height = (screenHeight * util.heightRatio(true)).toInt()

                            rightView?.layoutParams?.height = (screenHeight * util.heightRatio(false)).toInt()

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
                            // One Rect is allocated and then reused. getBoundsInScreen overwrites
                            // it in place on each sighting.
                            if (statusBarRect == null) {
                                statusBarRect = Rect()
                            }

                            onPackageChanged("founded " + statusBarRect!!.height())
                            windowInfo.getBoundsInScreen(statusBarRect)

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

                    // Bounds kept from an earlier sighting of the keyboard window are reused when
                    // the list has no input method window now, provided they have a positive
                    // height.
                    if (statusBarRect != null && statusBarRect!!.height() > 0) {
                        withContext(Dispatchers.Main) {
                            updateEdgeViews()
                        }

                        return@launch
                    }

                    // the keyboard window may not be listed yet, look once more after a short wait
                    delay(300L)

                    // The second scan repeats the first one after the delay. Only the log text
                    // differs.
                    found = false
                    for (windowInfo in windows) {
                        onPackageChanged("updateViewKeyboard again $windowInfo")
                        if (windowInfo.type == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                            if (statusBarRect == null) {
                                statusBarRect = Rect()
                            }

                            onPackageChanged("founded again " + statusBarRect!!.height())
                            windowInfo.getBoundsInScreen(statusBarRect)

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

                    onPackageChanged("not found")
                    withContext(Dispatchers.Main) {
                        // With no keyboard bounds known, each view starts a third down the screen
                        // and loses that third from its ratio height, but is never shorter than a
                        // quarter. For example, with screenHeight 2400 and ratio 0.5, 1200 - 800 =
                        // 400 is below 600, so the height is 600. With ratio 0.8, 1920 - 800 gives
                        // 1120.
                        leftView?.layoutParams?.height =
                            if (screenHeight * util.heightRatio(true) - screenHeight / 3 < screenHeight / 4) {
                                screenHeight / 4
                            } else {
                                (screenHeight * util.heightRatio(true) - screenHeight / 3).toInt()
                            }

                        (leftView?.layoutParams as WindowManager.LayoutParams).y = screenHeight / 3
                        windowManager!!.updateViewLayout(leftView, leftView?.layoutParams)

                        rightView?.layoutParams?.height =
                            if (screenHeight * util.heightRatio(false) - screenHeight / 3 < screenHeight / 4) {
                                screenHeight / 4
                            } else {
                                (screenHeight * util.heightRatio(false) - screenHeight / 3).toInt()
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
        leftView?.updateLayoutParams<ViewGroup.LayoutParams> {
            // While the keyboard is shown, both views take the keyboard window's height. With no
            // rectangle recorded yet, the height is 0.
            this.height = if (isKeyboardShown()) statusBarRect?.height() ?: 0 else
                (screenHeight * util.heightRatio(true)).toInt()
        }


        rightView?.updateLayoutParams<ViewGroup.LayoutParams> {
            this.height = if (isKeyboardShown()) statusBarRect?.height() ?: 0 else
                (screenHeight * util.heightRatio(false)).toInt()
        }
    }
}
