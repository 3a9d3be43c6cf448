/*
 * Image view that swaps in and starts an animated vector drawable whenever setPlayState gets a
 * new, non-null integer state.
 */
package deso.com.gesture.feature.media

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import deso.com.gesture.R

class PlayView : ImageView {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    // Last state passed to setPlayState
    var mCurrent = 3

    fun setPlayState(state: Int?) {
        if (state == null) return
        if (mCurrent != state) {
            // Leaving 3 loads pause_to_play and entering 3 loads play_to_pause. For example, going
            // from 3 to 1 loads pause_to_play, while going from 1 to 2 keeps the current drawable
            // and only starts it again.
            if (mCurrent == 3) setImageResource(R.drawable.pause_to_play_animation)
            else if (state == 3) setImageResource(R.drawable.play_to_pause_animation)
            mCurrent = state
            drawable.apply {
                if (this is AnimatedVectorDrawable) start()
                else if (this is AnimatedVectorDrawableCompat) start()
            }
        }
    }
}
