package app.handler

import android.os.Handler

/**
 * A handler kept with the name of the thread it posts to; threaded is false for a handler on an
 * existing looper such as the main one.
 */
class NamedHandler(val handler: Handler, val name: String, val threaded: Boolean)
