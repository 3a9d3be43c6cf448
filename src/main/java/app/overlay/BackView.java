/*
 * Draws the edge arrows of a back gesture in a full-screen overlay, with one image pinned to each
 * side and each side in its own HIDDEN, SHOWN or HIDING state. A caller shows one side at a touch
 * height, then feeds setRate to stretch it horizontally and setDeltaY to move and tint it, and
 * finally calls hide, which plays that side's animated vector drawable. When the animation ends, a
 * callback runs resetSide. resetSide returns the side to HIDDEN, swaps in a fresh drawable, makes
 * the whole view invisible once both sides are hidden and tells the completion listener. isLeft,
 * set by show, picks which side hide, setRate and setDeltaY act on.
 */
package app.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import deso.com.gesture.R;
import deso.com.gesture.util.Utils;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public class BackView extends FrameLayout {
    /**
     * Registered on platform AnimatedVectorDrawable instances. When an animation ends, it resets
     * the left side if the finished drawable is the one the left view holds now, and the right
     * side otherwise.
     */
    public Animatable2.AnimationCallback animationCallback;
    public ImageView leftView;
    public ImageView rightView;
    /**
     * Image of the side most recently passed to show. hide, setRate and setDeltaY change only this
     * view.
     */
    public ImageView activeView;
    public boolean isLeft;
    public State leftState;
    /**
     * Time in milliseconds at which hide set the left side to HIDING. show reads it to work out
     * how far the hide animation had got.
     */
    public long leftTime;
    public State rightState;
    /**
     * Same as leftTime, for the right side.
     */
    public long rightTime;
    /**
     * Last horizontal scale applied by setRate. show, resetSide and layoutViews set it back to
     * zero, so hide can tell a side that never stretched.
     */
    public float rate;
    /**
     * Half the image height in pixels, used to centre a side on the touch y.
     */
    public int halfHeight;
    public AnimationCompleteListener completeListener;
    /**
     * Counterpart of animationCallback for compat drawables. It is registered only on the
     * AnimatedVectorDrawableCompat instances that show and resetSide create.
     */
    public Animatable2Compat.AnimationCallback drawableCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            BackView.this.resetSide(drawable.equals(BackView.this.leftView.getDrawable()));
        }
    };
    /**
     * Scale a side starts from after show: zero for a fresh show, or the share left over from an
     * interrupted hide.
     */
    public float startScale = 0.0f;
    public float startY = 0.0f;
    /**
     * Last drag offset accepted by setDeltaY. Its sign picks the tint colour.
     */
    public float dragY = 0.0f;
    /**
     * Time hide was last called. resetSide logs how long after it the reset ran.
     */
    public long touchTime = 0;

    /**
     * Per-side lifecycle: HIDDEN until show, SHOWN while dragging, HIDING while the hide animation
     * plays, then HIDDEN again in resetSide.
     */
    public enum State {
        HIDDEN,
        HIDING,
        SHOWN
    }

    /**
     * Called when a side finishes resetting, and also when show takes over a side that was not
     * hidden.
     */
    public interface AnimationCompleteListener {
        void onComplete();
    }

    public BackView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Window parameters for adding the overlay. It fills the screen as an accessibility overlay,
     * is neither focusable nor touchable so touches reach the windows below, and uses a
     * transparent pixel format.
     */
    public static WindowManager.LayoutParams getContainerLayoutParams() {
        Utils.Companion.isOreo();
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
    }

    /**
     * Starts hiding the active side. It does nothing unless that side is SHOWN; otherwise it marks
     * the side HIDING and stamps the time that show later uses to resume from.
     */
    public void hide() {
        this.touchTime = System.currentTimeMillis();
        if (this.isLeft) {
            if (!this.leftState.equals(State.SHOWN)) {
                return;
            }
            this.leftState = State.HIDING;
            this.leftTime = System.currentTimeMillis();
        } else if (!this.rightState.equals(State.SHOWN)) {
            return;
        } else {
            this.rightState = State.HIDING;
            this.rightTime = System.currentTimeMillis();
        }
        // A side that never stretched has nothing to animate away, so it is reset at once instead
        // of waiting for an animation-end callback.
        if (this.rate == 0.0f && this.activeView.getScaleX() == 0.0f) {
            resetSide(this.isLeft);
            return;
        }
        // The scale is set before starting so the animation begins from the width that setRate
        // reached.
        this.activeView.setScaleX(this.rate);
        Drawable drawable = this.activeView.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        }
    }

    /**
     * Builds both side images with their back animations and registers the end callback on
     * platform drawables. Both sides start HIDDEN at zero width with the whole overlay invisible,
     * and then the images are sized and added.
     */
    public final void init(Context context) {
        setVisibility(View.INVISIBLE);
        this.leftView = new ImageView(context);
        this.rightView = new ImageView(context);
        State hidden = State.HIDDEN;
        this.rightState = hidden;
        this.leftState = hidden;
        this.animationCallback = new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                BackView.this.resetSide(drawable.equals(BackView.this.leftView.getDrawable()));
            }
        };
        this.leftView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gesture_left_back_animation));
        this.rightView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gesture_right_back_animation));
        this.leftView.setBackground(null);
        this.rightView.setBackground(null);
        Drawable drawable = this.leftView.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).registerAnimationCallback(this.animationCallback);
        }
        Drawable drawable2 = this.rightView.getDrawable();
        if (drawable2 instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable2).registerAnimationCallback(this.animationCallback);
        }
        setBackground(null);
        // Zero width keeps both images unseen until setRate stretches one.
        this.leftView.setScaleX(0.0f);
        this.rightView.setScaleX(0.0f);
        layoutViews(context);
    }

    // Puts a side that is hiding back to its hidden state with a fresh drawable.
    public void resetSide(boolean left) {
        ImageView imageView;
        // A side shown again before its animation ended keeps its state, so the late callback is
        // ignored.
        if (left ? this.leftState == State.SHOWN : this.rightState == State.SHOWN) {
            return;
        }
        State state = left ? this.leftState : this.rightState;
        State hidden = State.HIDDEN;
        // Only a HIDING side gets past here; a call on a HIDDEN side does nothing.
        if (state != hidden) {
            if (left) {
                this.leftState = hidden;
            } else {
                this.rightState = hidden;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("TimeReset ");
            sb.append(System.currentTimeMillis() - this.touchTime);
            Log.v("Trace", sb.toString());
            if (left) {
                imageView = this.leftView;
            } else {
                imageView = this.rightView;
            }
            imageView.setScaleX(0.0f);
            State currentRight = this.rightState;
            State hiddenState = State.HIDDEN;
            // The overlay itself goes invisible only when neither side is still in use.
            if (currentRight == hiddenState && this.leftState == hiddenState) {
                setVisibility(View.INVISIBLE);
            }
            AnimationCompleteListener animationCompleteListener = this.completeListener;
            if (animationCompleteListener != null) {
                animationCompleteListener.onComplete();
            }
            // The played drawable is replaced by a new instance loaded from the same resource,
            // chosen by which image it sits in. The callback of the matching type is registered on
            // it so the next hide can reach resetSide again.
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
                animatedVectorDrawable.clearAnimationCallbacks();
                animatedVectorDrawable.clearAnimationCallbacks();
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), imageView.equals(this.leftView) ? R.drawable.gesture_left_back_animation : R.drawable.gesture_right_back_animation));
                Drawable drawable2 = imageView.getDrawable();
                if (drawable2 instanceof AnimatedVectorDrawable) {
                    ((AnimatedVectorDrawable) drawable2).registerAnimationCallback(this.animationCallback);
                }
                imageView.setScaleX(0.0f);
            } else if (drawable instanceof AnimatedVectorDrawableCompat) {
                ((AnimatedVectorDrawableCompat) drawable).clearAnimationCallbacks();
                imageView.setImageDrawable(AnimatedVectorDrawableCompat.create(getContext(), imageView.equals(this.leftView) ? R.drawable.gesture_left_back_animation : R.drawable.gesture_right_back_animation));
                Drawable drawable3 = imageView.getDrawable();
                if (drawable3 instanceof AnimatedVectorDrawableCompat) {
                    ((AnimatedVectorDrawableCompat) drawable3).registerAnimationCallback(this.drawableCallback);
                }
                imageView.setScaleX(0.0f);
            }
            // Clears the stretch and the tint set by setDeltaY so the next show starts plain.
            this.rate = 0.0f;
            imageView.clearColorFilter();
        }
    }

    /**
     * Shows one side at touch height y. A HIDDEN side starts from zero width at a new position. A
     * side that is SHOWN or HIDING keeps its position, has its animation reset and resumes at
     * startScale.
     */
    public void show(boolean left, float y) {
        ImageView imageView;
        this.isLeft = left;
        if (left ? this.leftState == State.HIDDEN : this.rightState == State.HIDDEN) {
            this.startScale = 0.0f;
            if (left) {
                this.leftState = State.SHOWN;
                imageView = this.leftView;
            } else {
                this.rightState = State.SHOWN;
                imageView = this.rightView;
            }
            this.activeView = imageView;
            // y is taken as the image's centre, and halfHeight moves it to the top edge. startY is
            // the base that setDeltaY offsets from.
            imageView.setY(y - this.halfHeight);
            this.startY = y - this.halfHeight;
            this.activeView.setScaleX(0.0f);
            setVisibility(View.VISIBLE);
        } else {
            State shown = State.SHOWN;
            ImageView view = this.leftView;
            if (left) {
                this.leftState = shown;
            } else {
                this.rightState = shown;
                view = this.rightView;
            }
            this.activeView = view;
            // Continue from the scale the 300 ms hide animation had not yet taken away.
            long hideStart = left ? this.leftTime : this.rightTime;
            // For example, at scale 0.9 with 100 ms passed since hide, remaining is 200 × 0.9 =
            // 180 and startScale becomes 0.6.
            float remaining = ((float) (300L - (System.currentTimeMillis() - hideStart))) * this.activeView.getScaleX();
            this.startScale = remaining / 300.0f;
            State currentRight = this.rightState;
            State hidden = State.HIDDEN;
            if (currentRight == hidden && this.leftState == hidden) {
                setVisibility(View.INVISIBLE);
            }
            // The listener is called here because resetSide returns early for a SHOWN side, so the
            // interrupted hide never reaches it.
            AnimationCompleteListener animationCompleteListener = this.completeListener;
            if (animationCompleteListener != null) {
                animationCompleteListener.onComplete();
            }
            Drawable drawable = this.activeView.getDrawable();
            // A platform drawable is rewound in place. A compat one is replaced by a fresh
            // instance with the compat callback registered.
            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
                animatedVectorDrawable.reset();
            } else if (drawable instanceof AnimatedVectorDrawableCompat) {
                ((AnimatedVectorDrawableCompat) drawable).clearAnimationCallbacks();
                ImageView active = this.activeView;
                active.setImageDrawable(AnimatedVectorDrawableCompat.create(getContext(), active.equals(this.leftView) ? R.drawable.gesture_left_back_animation : R.drawable.gesture_right_back_animation));
                Drawable drawable2 = this.activeView.getDrawable();
                if (drawable2 instanceof AnimatedVectorDrawableCompat) {
                    ((AnimatedVectorDrawableCompat) drawable2).registerAnimationCallback(this.drawableCallback);
                }
            }
            this.activeView.setScaleX(this.startScale);
            this.rate = 0.0f;
        }
    }

    /**
     * Reads the image size from resources and gives both images the same width and height. The
     * height is twice halfHeight, so an odd resource height loses a pixel: 101 gives halfHeight 50
     * and a 100 px image.
     */
    public void layoutViews(Context context) {
        FrameLayout.LayoutParams layoutParams;
        FrameLayout.LayoutParams layoutParams2;
        Resources resources = context.getResources();
        this.rate = 0.0f;
        this.halfHeight = resources.getDimensionPixelSize(R.dimen.height_back) / 2;
        int width = resources.getDimensionPixelSize(R.dimen.size_cubic);
        // The first call adds the images. Later calls only update their existing layout
        // parameters, so the images are not added twice.
        if (this.leftView.getParent() == null) {
            layoutParams = new FrameLayout.LayoutParams(width, this.halfHeight * 2);
            layoutParams.gravity = Gravity.START;
            layoutParams2 = new FrameLayout.LayoutParams(width, this.halfHeight * 2);
            layoutParams2.gravity = Gravity.END;
            // Pivots sit on the screen edges, so scaling grows the left image rightwards from the
            // left edge and the right image leftwards from the right edge.
            this.leftView.setPivotX(0.0f);
            this.rightView.setPivotX(width);
            addView(this.leftView, layoutParams);
            addView(this.rightView, layoutParams2);
        } else {
            layoutParams = (FrameLayout.LayoutParams) this.leftView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = this.halfHeight * 2;
            layoutParams2 = (FrameLayout.LayoutParams) this.rightView.getLayoutParams();
            layoutParams2.width = width;
            layoutParams2.height = this.halfHeight * 2;
            this.leftView.setPivotX(0.0f);
            this.rightView.setPivotX(width);
            this.leftView.invalidate();
            this.rightView.invalidate();
        }
    }

    /**
     * Children are laid out only when the bounds changed; a pass with unchanged bounds leaves them
     * where they are.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.v("Tracer", "onLayout " + changed);
        if (changed) {
            super.onLayout(true, left, top, right, bottom);
        }
    }

    /**
     * Sets the listener called after a side resets; null turns the call off.
     */
    public void setAnimationComplete(AnimationCompleteListener animationCompleteListener) {
        this.completeListener = animationCompleteListener;
    }

    /**
     * Moves and tints the active side while the finger drags vertically. It is ignored when the
     * offset has not changed or the side is not SHOWN.
     */
    public void setDeltaY(float deltaY) {
        if (this.dragY == deltaY) {
            return;
        }
        if (this.isLeft ? this.leftState == State.SHOWN : this.rightState == State.SHOWN) {
            this.dragY = deltaY;
            // The image follows two thirds of the drag: a deltaY of 90 moves it 60 px from startY.
            this.activeView.setY(this.startY + (((deltaY / 3.0f) * 2.0f)));
            // Tint strength is a third of the drag, capped at 255 beyond 765 px. For deltaY -300
            // the level is 100 and the filter is argb(192, 0, 0, 100).
            int level = Math.abs(deltaY) > 765.0f ? 255 : (int) (Math.abs(this.dragY) / 3.0f);
            ImageView imageView = this.activeView;
            float drag = this.dragY;
            int argb = Color.argb(192, 0, 0, level);
            // Downward drags put the level in both the green and blue channels; upward or zero
            // drags put it in blue only.
            if (drag > 0.0f) {
                argb = Color.argb(192, 0, level, level);
            }
            imageView.setColorFilter(argb);
        }
    }

    /**
     * Stretches the active side to startScale plus value, capped at 1: startScale 0.6 and value
     * 0.5 give 1.0. It does nothing when the side is not SHOWN.
     */
    public void setRate(float value) {
        if (value == this.rate) {
            return;
        }
        if (this.isLeft ? this.leftState == State.SHOWN : this.rightState == State.SHOWN) {
            float start = this.startScale;
            if (start + value > 1.0f) {
                this.rate = 1.0f;
            } else {
                this.rate = start + value;
            }
            this.activeView.setScaleX(this.rate);
        }
    }
}
