/*
 * Replays the service's stored path as a 20 ms tap, reports a "fakeClick" package change, then
 * shows the left or right edge view again, as chosen by primary.
 */
package deso.com.gesture.service

import android.accessibilityservice.GestureDescription
import android.os.Build
import android.os.Handler
import android.view.View

class FakeClickRunnable(val service: GestureControllerService, val primary: Boolean) : Runnable
{
    override fun run()
    {
        // Gesture dispatch needs API 24. Below that, only the package update and the view re-show
        // run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try
            {
                val builder = GestureDescription.Builder()
                builder.addStroke(GestureDescription.StrokeDescription(service.mPath, 0, 20))
                service.dispatchGesture(builder.build(), null, null)
            }
            catch (e: Exception)
            {
            }
        }

        service.onPackageChanged("fakeClick")
        Handler().post(object: Runnable {
            override fun run() =
                    (if (primary) service.leftView else service.rightView)?.run{visibility = View.VISIBLE} ?: Unit
        })
    }
}
