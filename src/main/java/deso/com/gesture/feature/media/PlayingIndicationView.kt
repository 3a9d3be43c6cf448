/*
 * Image view that loops an animated vector drawable by starting it again on each animation frame.
 * It also computes the longest of four wave durations read from integer resources. The drawable is
 * loaded lazily on first use, so the view's context must be ready by then.
 */
package deso.com.gesture.feature.media

import android.graphics.drawable.Animatable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import deso.com.gesture.R

class PlayingIndicationView protected constructor() : ImageView(null) {

    private val playAnimation by lazy { ContextCompat.getDrawable(context, R.drawable.avd_playing_identifier) }

    // Restarts the animation on the next animation frame
    private var animationResetFunction: (() -> Unit)? = { startAnimationLoop() }

    private fun startAnimationLoop() {
        val animation = playAnimation
        if (animation is Animatable) {
            animation.start()
            // Posting the reset function runs startAnimationLoop again on the next frame, so start
            // is called every frame while the drawable is Animatable.
            postOnAnimation(animationResetFunction)
        }
    }

    /**
     * Each wave's duration is the sum of its two parts. For example, sums of 300, 500, 400 and 200
     * give 500 as a Long.
     */
    private fun getMaxAnimationDuration() = context.resources.run {
        intArrayOf(
                getInteger(R.integer.animation_wave_1_part_1) + getInteger(R.integer.animation_wave_1_part_2),
                getInteger(R.integer.animation_wave_2_part_1) + getInteger(R.integer.animation_wave_2_part_2),
                getInteger(R.integer.animation_wave_3_part_1) + getInteger(R.integer.animation_wave_3_part_2),
                getInteger(R.integer.animation_wave_4_part_1) + getInteger(R.integer.animation_wave_4_part_2)
        ).let { durations ->
            var max = durations[0]
            for (i in 1 until durations.size) {
                if (max < durations[i])
                    max = durations[i]
            }
            max.toLong()
        }
    }
}
