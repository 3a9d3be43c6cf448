/*
 * Builds the app's shared main-thread handler, wrapped in a NamedHandler named "Main", whose
 * messages are asynchronous when the platform allows it. The Looper extension picks how to get
 * that asynchronous handler: Handler.createAsync on API 28 and up, a reflected three-argument
 * constructor before that, and a plain Handler otherwise.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor

object MainThreadHandler {

    @JvmStatic
    val main: NamedHandler = NamedHandler(
        handler = Looper.getMainLooper().async(true),
        name = "Main",
        threaded = false
    )

    @JvmStatic
    fun Looper.async(async: Boolean): Handler {
        if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, this) as Handler
            }
            // Before API 28, the declared (Looper, Callback, boolean) constructor is looked up by
            // reflection. If it is absent, a plain handler without async messages is returned.
            val constructor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
            } catch (e: NoSuchMethodException) {
                return Handler(this)
            }
            return constructor.newInstance(this, null, true)
        }
        return Handler(this)
    }

}
