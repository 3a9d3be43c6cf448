/*
 * Collects static helpers in a companion object: fixed build flags, the service-state codes, a
 * debug logger, wallpaper capture and blurring, and a check of the system accessibility settings.
 * getServiceState builds on isAccessibilityEnabled, a stored preference and the list of running
 * services to pick one mode code. getBlurredWallpaper passes the wallpaper drawable through
 * drawableToBitmap, which caps its size to the screen, before blurring it with RenderScript. No
 * state is kept between calls.
 */
package deso.com.gesture.util

import android.app.ActivityManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import deso.com.gesture.R
import deso.com.gesture.service.GestureControllerService

class Utils {

    companion object {

        /**
         * These mode codes are the only values getServiceState returns, reached through the
         * matching getters below.
         */
        const val MODE_NONE = 0

        const val MODE_ONE = 1

        const val MODE_TWO = 2

        const val MODE_THREE = 3

        /**
         * The build and feature flags are fixed constants, so every branch guarded by them takes
         * the same path on each call.
         */
        fun isDebugBuild() = false

        fun isTestBuild() = false

        fun isLegacyDevice() = false

        fun isPremium() = false

        fun isDemoMode() = false

        fun isBetaBuild() = false

        fun getModeNone() = MODE_NONE

        fun getModeOne() = MODE_ONE

        fun getModeTwo() = MODE_TWO

        fun getModeThree() = MODE_THREE

        // intent opening the system accessibility settings
        fun getAccessibilitySettingsIntent() = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)

        fun supportNite() = true

        /**
         * True on API level 26 and above.
         */
        fun isOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O


        ///////////////////////////////////////////////////////////////////////////
        // DEBUG LOG
        ///////////////////////////////////////////////////////////////////////////
        fun logDebug(message: String) {
            // Logging is gated on isDemoMode, which returns false, so no message reaches the log.
            if (isDemoMode()) {
                Log.v("DevTagS", message)
            }
        }


        ///////////////////////////////////////////////////////////////////////////
        // WALL PAPER
        ///////////////////////////////////////////////////////////////////////////
        // check has wall paper
        fun hasWallpaper(context: Context): Boolean {

            // Any exception thrown while reading the wallpaper makes the answer false instead of
            // propagating.
            return try {
                WallpaperManager.getInstance(context).fastDrawable != null

            } catch (exception: Exception) {
                false
            }
        }


        // blur wall paper
        fun getBlurredWallpaper(context: Context): Bitmap? {

            // Every failure along the way, including a wallpaper drawable that comes back null,
            // ends in a null result, so callers must handle null.
            return try {
                val wallpaperManager = WallpaperManager.getInstance(context)
                val wallpaperDrawable = wallpaperManager.fastDrawable

                // Rendering at no more than screen size bounds the number of pixels the blur has
                // to process.
                val wallpaperBitmap = drawableToBitmap(context, wallpaperDrawable)
                Log.v("DevTag", "bitmap $wallpaperDrawable " + wallpaperManager.wallpaperInfo)
                val rs = RenderScript.create(context)
                // U8_4 matches the four 8-bit channels of the ARGB_8888 bitmap produced by
                // drawableToBitmap.
                val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

                val inputBitmap =
                    Bitmap.createScaledBitmap(
                        wallpaperBitmap,
                        wallpaperBitmap.width,
                        wallpaperBitmap.height,
                        false
                    )

                val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
                blurScript.setInput(tmpIn)

                // Set blur radius
                blurScript.setRadius(25f)

                // Create output bitmap
                val bitmap = Bitmap.createBitmap(inputBitmap)

                // The blur reads from tmpIn and writes into this separate output allocation, which
                // is then copied back into bitmap; the radius of 25 set above is the largest
                // ScriptIntrinsicBlur accepts.
                val tmpOut = Allocation.createFromBitmap(rs, bitmap)
                blurScript.forEach(tmpOut)
                tmpOut.copyTo(bitmap)
                // Native RenderScript objects are released once the pixels are copied out; only
                // the result bitmap is kept.
                tmpOut.destroy()
                tmpIn.destroy()
                blurScript.destroy()
                rs.destroy()
                // Drops the manager's cached copy of the wallpaper, since only the blurred bitmap
                // is needed afterwards.
                wallpaperManager.forgetLoadedWallpaper()
                bitmap

            } catch (exception: Exception) {
                null
            }
        }


        // tranfer drawable to bitmap
        fun drawableToBitmap(context: Context, drawable: Drawable): Bitmap {

            // Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
            // getting a zero or negative size.
            var actualWidth = drawable.intrinsicWidth.run { if (this > 0) this else 1 }
            var actualHeight = drawable.intrinsicHeight.run { if (this > 0) this else 1 }

            // Each side is capped separately to the display's pixel size; for example a 3000x2000
            // drawable on a 1080x1920 screen becomes a 1080x1920 bitmap.
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            // width is larger than screen's width
            if (actualWidth > displayMetrics.widthPixels) {
                actualWidth = displayMetrics.widthPixels
            }
            // height is larger than screen's height
            if (actualHeight > displayMetrics.heightPixels) {
                actualHeight = displayMetrics.heightPixels
            }

            val bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Bounds equal the capped canvas size, so an oversized drawable is scaled to fit
            // rather than cropped, each axis on its own: the 3000x2000 example is drawn into
            // 1080x1920.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }


        // check whether the accessibility service is switched on
        fun isAccessibilityEnabled(context: Context): Boolean {

            // Built in the package/class form used by the enabled-services setting: the app's
            // package name, a slash, then the service's canonical class name.
            val expectedComponentName = "${context.packageName}/${GestureControllerService::class.java.canonicalName}"
            var accessibilityEnabled = 0
            val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')

            try {
                // If the setting is missing, accessibilityEnabled stays 0 and the method falls
                // through to false.
                accessibilityEnabled = Settings.Secure.getInt(context.applicationContext.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
                logDebug("accessibilityEnabled = $accessibilityEnabled")

            } catch (exception: Settings.SettingNotFoundException) {
                Log.e("DevTagS", "Error finding setting, default accessibility to not found: ${exception.message}")
            }

            if (accessibilityEnabled == 1) {
                if (isDemoMode()) {
                    Log.v("DevTagS", "***ACCESSIBILIY IS ENABLED*** -----------------")
                }

                // The setting is a colon-separated list of component names; for "a/a.X:b/b.Y" the
                // splitter yields "a/a.X" then "b/b.Y", and the first one equal to
                // expectedComponentName, ignoring case, ends the search with true.
                val settingValue = Settings.Secure.getString(
                    context.applicationContext.contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                )

                // A null list leaves nothing to match, so the result is false.
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue)

                    while (mStringColonSplitter.hasNext()) {
                        val enabledService = mStringColonSplitter.next()

                        logDebug("-------------- > accessabilityService :: $enabledService")
                        if (enabledService.equals(expectedComponentName, ignoreCase = true)) {
                            if (isDemoMode()) {
                                Log.v("DevTagS", "We've found the correct setting - accessibility is switched on!")
                            }

                            return true
                        }
                    }
                }

            } else if (isDemoMode()) {
                Log.v("DevTagS", "***ACCESSIBILIY IS DISABLED***")
            }

            return false
        }


        ///////////////////////////////////////////////////////////////////////////
        // SERVICE
        ///////////////////////////////////////////////////////////////////////////
        // get service state: accessibility off -> MODE_TWO, service disabled in settings -> MODE_ONE,
        // service running -> MODE_NONE, otherwise MODE_THREE
        fun getServiceState(context: Context): Int {

            return if (isAccessibilityEnabled(context)) {
                // The service counts as switched on by the user only when the enable_service
                // preference is true; a missing preference counts as false.
                val controlUtil = ControlUtil.getInstance(context)
                val serviceEnabled = controlUtil.preferences.getBoolean(
                    controlUtil.context.getString(R.string.enable_service),
                    false
                )

                if (serviceEnabled) {
                    var enabled = false
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                    // Scans every running service the system reports and matches this app's
                    // service by its fully qualified class name.
                    for (service in activityManager.getRunningServices(Integer.MAX_VALUE)) {
                        if (GestureControllerService::class.java.name == service.service.className) {
                            enabled = true
                            break
                        }
                    }

                    // This return leaves the function directly, so MODE_ONE below is reached only
                    // when the preference is off.
                    return if (enabled) {
                        getModeNone()

                    } else {
                        getModeThree()
                    }
                }

                getModeOne()

            } else {
                getModeTwo()
            }
        }

    }

}
