/*
 * Handles three message codes for the gesture service. Code 0 decides whether a touch has become a
 * hold, or keeps a held repeat action firing. Code 2 commits a pending volume or brightness
 * change, and code 3 vibrates for 50 ms. Ending the gesture and re-feeding touches are posted to
 * the main looper, so this handler's own looper can be another thread.
 */
package deso.com.gesture.service

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import deso.com.gesture.util.ControlUtil

internal class TouchCheckHandler(val service: GestureControllerService, looper: Looper) : Handler(looper)
{
    override fun handleMessage(message: Message)
    {
        when (message.what)
        {
            0 ->
            {
                //Check current action.
                val distanceX = Math.abs(service.lastEvent!!.rawX - service.downX)
                // Vertical distance stays signed here. Only its absolute value is compared below,
                // against 40, while horizontal distance must stay under 200.
                val distanceY = service.lastEvent!!.rawY - service.downY
                Log.v("Anhdt", "Check state ${service.state} ${service.getString(ControlUtil.getLabelRes(service.currentAction!!.type))}")
                // A hold is either an undecided touch with no swipe, or an open panel where the
                // finger stayed inside that small box. For example, dx 150 and dy -30 count as a
                // hold.
                if (((service.state == GestureControllerService.STATE.STATE_UNCERTAIN && !service.swiping)
                        || (service.state === GestureControllerService.STATE.STATE_SHOW && Math.abs(distanceY) < 40 && distanceX < 200.0f)))
                {//We are holding at the starting point, perform hold action
                    //Hold.
                    //Hold
                    service.currentAction = if (service.leftSide) service.util.holdLeftAction else service.util.holdRightAction
                    Handler(Looper.getMainLooper()).post(object: Runnable {
                        override fun run() = service.endGesture()
                    })
                    // Returning here means a hold never also re-feeds the event.
                    return
                }
                else if (service.state === GestureControllerService.STATE.STATE_SHOW)
                {
                    //Feed the last event to the touch handler again while a repeatable action is held
                    when
                    {
                        // Sending the last event to onTouch again for the active side lets a held
                        // repeat action fire again without new finger movement.
                        service.leftSide && (service.currentAction == service.util.firstLeftRepeatAction() || service.currentAction == service.util.secondLeftRepeatAction() || service.currentAction == service.util.thirdLeftRepeatAction())  ->
                            Handler(Looper.getMainLooper()).post(object: Runnable {
                                override fun run() { service.onTouch(service.leftView, service.lastEvent) }
                            })
                        !service.leftSide && (service.currentAction == service.util.firstRightRepeatAction() || service.currentAction == service.util.secondRightRepeatAction() || service.currentAction == service.util.thirdRightRepeatAction()) ->
                            Handler(Looper.getMainLooper()).post(object: Runnable {
                                override fun run() { service.onTouch(service.rightView, service.lastEvent) }
                            })
                    }
                }
            }
            2 ->
            {
                service.adjustPending = false
                if (service.volumeAdjust)
                {
                    // adjustValue is a fraction scaled to the device's max volume, or to 0–255 for
                    // brightness. For example, 0.5 gives brightness 127.
                    service.setVolume((service.adjustValue * service.util.getMaxVolume()).toInt())
                }
                else
                {
                    service.setBrightness((service.adjustValue * 255).toInt())
                }
            }
            3 -> service.vibrator!!.vibrate(50)
        }
    }
}
