/*
 * Drives a draggable overlay handle window and its companion window through spring animations.
 * attach must run first, then updateScreenSize once both views are in the window manager, since
 * they supply the tracker, animators and layout params the other methods use. Touch events given
 * to setMovement feed the velocity tracker and call moveTo, whose X and Y springs animate the
 * handle's centre. Their update listeners store targetX and targetY, and updateViewPosition turns
 * these into window positions for both views. setRate, restoreScale and animateVisibility stretch,
 * unstretch, show and hide the handle itself.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import deso.com.gesture.R;
import deso.com.gesture.util.Utils;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.util.ArrayList;

public class FloatingHandle extends DropAnimView {

    public WindowManager windowManager;

    public WindowManager.LayoutParams viewParams;

    public WindowManager.LayoutParams companionParams;

    public int screenWidth;

    public int screenHeight;

    /**
     * Width over height, at least 1; scales the horizontal fling projection in setMovement.
     */
    public float ratio;

    /**
     * Half the handle size in px; the springs track the centre, and this offset converts it to a
     * window corner.
     */
    public int halfSize;

    public boolean dragging = false;

    public VelocityTracker velocityTracker;

    public SpringForce springForceY;

    public SpringForce springForceX;

    public SpringAnimation springY;

    public SpringAnimation springX;

    public float targetY;

    public float targetX;

    public View companionView;

    public float scale = 1f;

    public ObjectAnimator scaleAnimator;

    public Context appContext;

    public int margin;

    public AnimatorSet hideAnimators;

    /**
     * Companion position kept for the orientation not on screen; updateScreenSize swaps it in on
     * each rotation.
     */
    public Point defaultPosition;

    /**
     * Also runs when setRate cancels scaleAnimator, so scale is back to 1 before setRate compares
     * the new stretch.
     */
    public Animator.AnimatorListener restoreScaleListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // setRate moves the pivot to an edge, so it is set back to the middle once the scale
            // returns to 1, and the next setRate stretches again from 1.
            FloatingHandle.this.scale = 1f;
            FloatingHandle.this.setPivotY(FloatingHandle.this.getHeight() / 2);
        }
    };

    /**
     * The window is moved here only while springX is not running. Otherwise the new Y is just stored
     * and applied by the next X update.
     */
    public DynamicAnimation.OnAnimationUpdateListener yUpdateListener = (animation, value, velocity) -> {
        targetY = value;
        if (!springX.isRunning()) {
            updateViewPosition();
        }
    };

    public DynamicAnimation.OnAnimationUpdateListener xUpdateListener = (animation, value, velocity) -> {
        targetX = value;
        updateViewPosition();
    };

    /**
     * Removes itself on end, so each release logs its final centre once on legacy devices.
     */
    public DynamicAnimation.OnAnimationEndListener flingEndListener = new DynamicAnimation.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            animation.removeEndListener(FloatingHandle.this.flingEndListener);
            if (Utils.Companion.isLegacyDevice())
                Log.v("Tracer", "animALert " + FloatingHandle.this.targetX + " " + FloatingHandle.this.targetY);
        }
    };

    /**
     * Stays -1 until the first updateScreenSize call, which records the orientation without
     * swapping positions.
     */
    public int lastOrientation = -1;

    public FloatingHandle(Context context) {
        super(context);
    }

    /**
     * Needs attach and updateScreenSize first. Raw screen coordinates go to moveTo as the centre,
     * so the finger stays at the handle's centre while dragging.
     */
    public void setMovement(MotionEvent motionEvent) {
        int snapX;
        velocityTracker.addMovement(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (!dragging) {
                // Let the view move past the screen edges while it is dragged.
                viewParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                windowManager.updateViewLayout(this, viewParams);
                dragging = true;
            }
            moveTo(motionEvent.getRawX(), motionEvent.getRawY(), false);
            return;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // addEndListener stops a second copy being added when the previous release has not
            // yet ended.
            springX.addEndListener(flingEndListener);
            velocityTracker.computeCurrentVelocity(1000);
            springX.setStartVelocity(velocityTracker.getXVelocity());
            springY.setStartVelocity(velocityTracker.getYVelocity());
            boolean toRight;
            float rawX;
            // Snap to the side the fling is heading to.
            if (motionEvent.getRawX() + velocityTracker.getXVelocity() / 5.0F * ratio > screenWidth / 2) {
                // With width 1080, release x 400, X velocity 1500 px/s and ratio 1, the projection
                // is 400 + 300 = 700, past 540, so the handle snaps right, its centre halfSize
                // from the edge.
                toRight = true;
                snapX = screenWidth - halfSize;
            } else {
                toRight = false;
                snapX = halfSize;
            }
            int xVelocity = (int) (velocityTracker.getXVelocity() / 60.0f);
            // rawX now holds the signed distance from the finger to the snap centre; below, it is
            // replaced by an estimated travel time.
            rawX = snapX - motionEvent.getRawX();
            // Estimate how long the horizontal travel takes, to project the vertical fling over it.
            if ((toRight || !(rawX > 0)) && (!toRight || !(rawX < 0) || rawX != 0 && !(velocityTracker.getXVelocity() / rawX > 0))) {
                // Distance 400, xVelocity 25 and ratio 1 give (sqrt(4000 + 625) − 25) / 5 ≈ 8.6
                // when heading toward the target, or (68.0 + 25) / 5 ≈ 18.6 when the velocity
                // points away.
                if (velocityTracker.getXVelocity() / rawX < 0) {
                    rawX = (float) ((Math.sqrt(Math.abs(2.0f * rawX * 5.0f * ratio) + xVelocity * xVelocity) + Math.abs(xVelocity)) / 5.0 / ratio);
                } else {
                    rawX = (float) ((Math.sqrt(Math.abs(2.0f * rawX * 5.0f) * ratio + xVelocity * xVelocity) - Math.abs(xVelocity)) / 5.0 / ratio);
                }
            } else {
                // Zero, for example when snapping left with the finger already left of the snap
                // centre, leaves the release Y unprojected.
                rawX = 0.0f;
            }

            // A Y velocity of 600 px/s over time 8.6 adds 10 × 8.6 = 86 px.
            int finalY = (int) (motionEvent.getRawY() + velocityTracker.getYVelocity() / 60.0F * rawX);
            int max = finalY;
            // With halfSize 60 and height 2000, the centre is held between 160 and 1780; if that
            // range is empty, the lower bound wins.
            if (max < halfSize + 100) {
                max = halfSize + 100;
            } else if (max > screenHeight - halfSize * 2 - 100) {
                max = screenHeight - halfSize * 2 - 100;
            }

            if (Utils.Companion.isLegacyDevice())
                Log.v("Tracer", "veloc " + velocityTracker.getXVelocity() + " " + velocityTracker.getYVelocity() + " final " + max + " " + rawX + " " + motionEvent.getRawX());
            // The margin floor, 132 with density 3 and halfSize 60, matters only when it exceeds
            // halfSize + 100.
            moveTo(snapX, max >= margin + halfSize ? max : margin + halfSize, true);
            velocityTracker.clear();
            return;
        }
    }

    /**
     * z is true for the release target and false while dragging. Each case passes its own value to
     * springForceX/Y.setStiffness.
     */
    public final void moveTo(float f, float f2, boolean z) {
        if (springX != null) {
            if (z) {
                // Stiffness 200 with damping 0.75 lets a released handle settle with a small
                // overshoot, while 10000 keeps it close to the finger during a drag.
                springForceX.setStiffness(200.0f);
                springForceY.setStiffness(200.0f);
            } else {
                springForceX.setStiffness(10000.0f);
                springForceY.setStiffness(10000.0f);
            }
            // A running spring only gets a new final position and keeps its velocity, including
            // the fling start velocity; an idle one starts from its current value.
            if (springX.isRunning()) {
                springForceX.setFinalPosition(f);
            } else {
                springX.animateToFinalPosition(f);
            }
            if (springY.isRunning()) {
                springForceY.setFinalPosition(f2);
            } else {
                springY.animateToFinalPosition(f2);
            }
        } else {
            // The first call creates both springs with start equal to final, so the handle is
            // placed without visible travel.
            if (springForceX == null) {
                springForceX = new SpringForce();
                springForceY = new SpringForce();
                springForceX.setDampingRatio(0.75f);
                springForceY.setDampingRatio(0.75f);
                springForceX.setStiffness(200.0f);
                springForceY.setStiffness(200.0f);
                springX = new SpringAnimation(new FloatValueHolder(f));
                springY = new SpringAnimation(new FloatValueHolder(f2));
                springX.addUpdateListener(xUpdateListener);
                springY.addUpdateListener(yUpdateListener);
                springX.setSpring(springForceX);
                springY.setSpring(springForceY);
            }
            targetX = f;
            targetY = f2;
            springX.setStartValue(f);
            springForceX.setFinalPosition(f);

            springY.setStartValue(f2);
            springForceY.setFinalPosition(f2);

            springX.start();
            springY.start();
        }
    }

    public void updateScreenSize(final int width, final int height, final int size) {
        screenWidth = width;
        screenHeight = height;
        ratio = (float) screenWidth / screenHeight;
        if (ratio < 1f) {
            ratio = 1f;
        }
        margin = (int) (24 * appContext.getResources().getDisplayMetrics().density);
        halfSize = size / 2;
        // Both views must already be added to the window manager, since their params are cast to
        // WindowManager.LayoutParams here.
        viewParams = (WindowManager.LayoutParams) getLayoutParams();
        companionParams = (WindowManager.LayoutParams) companionView.getLayoutParams();
        int oldOrientation = lastOrientation;
        lastOrientation = appContext.getResources().getConfiguration().orientation;

        // On rotation, swap the current position with the one kept from the other orientation.
        if (oldOrientation != -1 && oldOrientation != lastOrientation) {
            // On the first rotation the stored spot is the right edge, vertically centred: width
            // 2340, height 1080 and size 120 give (2220, 480).
            if (defaultPosition == null)
                defaultPosition = new Point((screenWidth - size),
                        screenHeight / 2 - halfSize);

            Point pointC = new Point(companionParams.x, companionParams.y);

            viewParams.x = defaultPosition.x;
            viewParams.y = defaultPosition.y - 100;

            companionParams.x = viewParams.x;
            companionParams.y = viewParams.y + 100;

            defaultPosition.x = pointC.x;
            defaultPosition.y = pointC.y;

            windowManager.updateViewLayout(this, viewParams);
            windowManager.updateViewLayout(companionView, companionParams);

            if (springX != null) {
                if (Utils.Companion.isLegacyDevice()) {
                    Log.v("Tracer", "setLai start " + (companionParams.x + halfSize) + " " + (companionParams.y + halfSize));
                }
                // Start values are moved to the new centre so the next moveTo animates from here,
                // not from the point before rotation.
                targetX = companionParams.x + halfSize;
                targetY = companionParams.y + halfSize;
                springX.setStartValue(targetX);
                springY.setStartValue(targetY);
            }
        }
    }

    /**
     * Must run before setMovement, setRate and updateScreenSize, which use the tracker, scale
     * animator, companion and app context set here.
     */
    public void attach(WindowManager windowManager, View fab, Listener listener) {
        this.companionView = fab;
        this.windowManager = windowManager;
        this.appContext = getContext().getApplicationContext();
        this.scaleAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, scale, 1f);
        this.scaleAnimator.addListener(restoreScaleListener);
        this.velocityTracker = VelocityTracker.obtain();
        setMListener(listener);
    }

    /**
     * Showing restarts a platform animated vector from its start; a compat drawable is replaced by
     * a fresh one and not started here.
     */
    public void animateVisibility(boolean show) {
        if (show) {
            setVisibility(View.VISIBLE);
            clearAnimation();
            Drawable drawable = getDrawable();
            boolean isAnimatedVector = drawable instanceof AnimatedVectorDrawable;
            if (isAnimatedVector) {
                AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
                animatedVectorDrawable.reset();
            } else if (drawable instanceof AnimatedVectorDrawableCompat) {
                AnimatedVectorDrawableCompat animatable = (AnimatedVectorDrawableCompat) drawable;
                animatable.clearAnimationCallbacks();
                setImageDrawable(AnimatedVectorDrawableCompat.create(getContext(), R.drawable.controller_button));
            }
            if (isAnimatedVector) {
                ((AnimatedVectorDrawable) drawable).start();
                return;
            }
            return;
        }
        // Built once and reused; its end listener hides the view and resets alpha and scale, so
        // the next show appears at full size.
        if (hideAnimators == null) {
            hideAnimators = new AnimatorSet();
            ArrayList arrayList = new ArrayList();
            hideAnimators.setDuration(400L);
            hideAnimators.setInterpolator(AnimationUtils.loadInterpolator(appContext, R.anim.custom_slow_interpolator));
            arrayList.add(ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.0f));
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 0.65f);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 0.65f);
            arrayList.add(ofFloat);
            arrayList.add(ofFloat2);
            hideAnimators.playTogether((Animator[]) arrayList.toArray(new ObjectAnimator[0]));
            hideAnimators.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.INVISIBLE);
                    setAlpha(1.0f);
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            });
        }
        hideAnimators.start();
    }

    /**
     * Snaps back without animation and leaves the scale field unchanged.
     */
    public void resetScale() {
        setPivotY(getHeight() / 2);
        setScaleY(1.0f);
    }

    public void restoreScale() {
        float f = scale;
        if (f != 1.0f) {
            scaleAnimator.setFloatValues(f, 1.0f);
            scaleAnimator.start();
        }
    }

    /**
     * f = -0.25 gives 1.25 with the pivot at the bottom; any |f| of 0.4 or more gives the 1.4 cap.
     */
    public void setRate(float f) {
        if (Utils.Companion.isLegacyDevice())
            Log.v("Tracer", "rate " + f);
        if (scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        float f2 = 1.0f + Math.abs(f);
        if (f2 > 1.4f) {
            f2 = 1.4f;
        }
        if (scale == f2) {
            return;
        }
        scale = f2;
        // Stretch away from the side the rate points to.
        if (f < 0f) {
            setPivotY((float) getHeight());
        } else {
            setPivotY(0f);
        }
        setScaleY(f2);
    }

    /**
     * Centre (1020, 900) with halfSize 60 places the handle window at (960, 740) and the companion
     * at (960, 840).
     */
    public final void updateViewPosition() {
        viewParams.x = (int) (targetX - halfSize);
        viewParams.y = (int) (targetY - halfSize - 100);
        if(Utils.Companion.isLegacyDevice())
            Log.v("Tracer", "updateView " + viewParams.x + " " + viewParams.y);
        windowManager.updateViewLayout(this, viewParams);
        // The companion view, which takes the handle's touches, follows it 100 px lower.
        companionParams.x = viewParams.x;
        companionParams.y = viewParams.y + 100;
        windowManager.updateViewLayout(companionView, companionParams);
    }
}
