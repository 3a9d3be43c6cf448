package deso.com.gesture.service

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message

internal class ViewResetHandler(val service: GestureControllerService, looper: Looper) : Handler(looper)
{
    override fun handleMessage(message: Message)
    {
        // Code 1 clears both tints; any other code refreshes the progress display.
        if (message.what == 1)
        {
            service.rightView?.setBackgroundColor(Color.TRANSPARENT)
            service.leftView?.setBackgroundColor(Color.TRANSPARENT)
            service.leftTinted = false
            service.rightTinted = false
        }
        else
        {
            // Touches are taken again once the progress display is due; it is only shown while
            // brightness or volume is still being adjusted.
            service.ignoreTouch = false
            if (service.state === GestureControllerService.STATE.STATE_BRIGHTNESS || service.state === GestureControllerService.STATE.STATE_VOLUME)
            {
                service.showAdjustProgress(service.lastEvent!!.rawY)
            }
        }
    }
}
