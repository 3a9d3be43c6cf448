/*
 * Hosts a volume panel and a brightness panel, slides one of them in on request, lets the user or
 * a caller drag its level, and fades it out again. showAdjust places the chosen container near the
 * start Y and plays a slide-and-scale set. The shared listener then marks the panel SHOWN and
 * starts the idle clock. Touches on either adjust view and moveByService feed drag values through
 * the container to the status icon, the overlay and ChangeAdjustListener, and each refreshes
 * lastInteractionTime. step, the AnimationHelper hook, calls hideAdjust after 2.5 s of idleness,
 * and a touch outside the active panel hides it at once; the fade listener ends in STATE_HIDDEN.
 */
package deso.com.gesture.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import deso.com.gesture.R;
import deso.com.gesture.util.ControlUtil;
import deso.com.gesture.util.Utils;

import app.animation.AnimationHelper;

public final class ControllerView extends FrameLayout implements View.OnTouchListener, AnimationHelper.Callback, AnimationHelper.DropAnimation {

    /**
     * Obtained from the application context in init and used for every size, screen metric, level
     * read and status-icon update.
     */
    public ControlUtil controlUtil;
    /**
     * Slide-in set for the volume panel: it starts panelHeight plus two cells to the right and
     * scales up from 65 percent; for example, panel 150 and cell 10 give a 170 px slide.
     */
    public AnimationSet showAnimation;
    /**
     * Despite its name, showAdjust uses this set to slide the brightness panel in from the left by
     * the same distance; it shares its scale animation object with showAnimation.
     */
    public AnimationSet hideAnimation;
    public AdjustViewContainer brightnessContainer;
    public AdjustViewContainer volumeContainer;
    /**
     * Moves HIDDEN, SHOWING (posted runnable in showAdjust), SHOWN (slide end), HIDING (fade
     * start) and back to HIDDEN (fade end); showAdjust, hideAdjust, step and moveByService all
     * gate on it.
     */
    public ViewState state;
    public Animation fadeAnimation;
    public Animation.AnimationListener animationListener;
    /**
     * Wall-clock milliseconds of the last show or interaction; step hides the panel once more than
     * 2500 ms have passed since then.
     */
    public long lastInteractionTime;
    /**
     * True when the volume panel is the active one; it is set only inside the runnable posted by
     * showAdjust, so the previous panel stays current for other methods until that runs.
     */
    public boolean volumeActive;
    public ChangeAdjustListener changeAdjustListener;

    public final void setChangeAdjustListener(ChangeAdjustListener changeAdjustListener) {
        this.changeAdjustListener = changeAdjustListener;
    }

    public enum ViewState {
        STATE_SHOWING,
        STATE_SHOWN,
        STATE_HIDING,
        STATE_HIDDEN
    }

    /**
     * Receives values as the user drags a panel and supplies the current integer progress when a
     * drag ends at a panel end; onTouch dereferences it without a null check, so it must be set
     * before any adjust view is touched.
     */
    public interface ChangeAdjustListener {
        void onAdjustChanged(float value, boolean isChangeVolume);

        int getProgress(boolean isChangeVolume);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.state = ViewState.STATE_HIDDEN;
        init(context);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.state = ViewState.STATE_HIDDEN;
        init(context);
    }

    public ControllerView(Context context) {
        super(context);
        this.state = ViewState.STATE_HIDDEN;
        init(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the animations so their distances and pivots are read again from controlUtil
        // after the configuration change.
        init(getContext());
    }

    public final void init(Context context) {
        ControlUtil.Companion companion = ControlUtil.Companion;
        Context applicationContext = context.getApplicationContext();
        this.controlUtil = companion.getInstance(applicationContext);
        this.showAnimation = new AnimationSet(true);
        this.hideAnimation = new AnimationSet(true);
        // The pivot sits half a panel height across and two panel heights down, in the animated
        // view's own pixels, so the panel grows from 65 percent around that point.
        ScaleAnimation showScaleAnimation = new ScaleAnimation(0.65f, 1.0f, 0.65f, 1.0f,
                (controlUtil.getPanelHeight() / 2), (controlUtil.getPanelHeight() * 2));
        TranslateAnimation translateOutShowAnimation = new TranslateAnimation(
                (controlUtil.getPanelHeight() + (controlUtil.getCellSize() * 2)), 0.0f, 0.0f, 0.0f);
        this.showAnimation.addAnimation(translateOutShowAnimation);
        this.showAnimation.addAnimation(showScaleAnimation);

        TranslateAnimation translateInHideAnimation = new TranslateAnimation(((-controlUtil.getPanelHeight()) - (controlUtil.getCellSize() * 2)), 0.0f, 0.0f, 0.0f);
        this.hideAnimation.addAnimation(translateInHideAnimation);
        this.hideAnimation.addAnimation(showScaleAnimation);

        this.showAnimation.setDuration(350);
        this.hideAnimation.setDuration(350);

        // The sets were built with shareInterpolator true, so this interpolator drives both the
        // slide and the scale.
        this.showAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.custom_slow_interpolator));
        this.hideAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.custom_slow_interpolator));

        this.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        Animation animation = this.fadeAnimation;
        animation.setDuration(150L);
        // Shared by both slide-in sets. The start callback restores full alpha after an earlier
        // fade-out. The end callback marks the panel SHOWN and starts the 2.5 s idle timer used by
        // step.
        this.animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                state = ViewState.STATE_SHOWN;
                lastInteractionTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (volumeActive) {
                    volumeContainer.setAlpha(1.0f);
                    volumeContainer.setVisibility(View.VISIBLE);
                } else {
                    brightnessContainer.setAlpha(1.0f);
                    brightnessContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        this.hideAnimation.setAnimationListener(animationListener);
        this.showAnimation.setAnimationListener(animationListener);
        // Only hideAdjust starts this fade; its end hides this whole view as well as the active
        // container, and showAdjust makes the view visible again.
        this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                state = ViewState.STATE_HIDING;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int visibility = View.INVISIBLE;
                setVisibility(visibility);
                if (volumeActive) {
                    volumeContainer.setVisibility(visibility);
                } else {
                    brightnessContainer.setVisibility(visibility);
                }
                state = ViewState.STATE_HIDDEN;
            }
        });
    }

    public final void showAdjust(final boolean isChangeVolume, final int startPosY) {
        Log.v("Jmrt", "showAdjust " + isChangeVolume + " " + startPosY);
        // Returns early only when the panel is not hidden and the requested container is already
        // on screen; a request for the other container, or any request while hidden, goes on and
        // replaces the active panel.
        if (state != ViewState.STATE_HIDDEN) {
            if (isChangeVolume) {
                FrameLayout frameLayout = this.volumeContainer;
                if (frameLayout.isShown()) {
                    return;
                }
            } else if (this.brightnessContainer.isShown()) {
                return;
            }
        }
        AdjustViewContainer container = isChangeVolume ? volumeContainer : brightnessContainer;

        // The icon gets the unset value here because the live level is read only later, inside the
        // posted runnable.
        this.controlUtil.updateStatusIcon(container, isChangeVolume, ControlUtil.Companion.getUnsetValue());

        setVisibility(View.VISIBLE);

        // Handler() binds to the current thread's looper, so positioning, the state change and the
        // animation start happen in a later message rather than within this call.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                state = ViewState.STATE_SHOWING;
                volumeActive = isChangeVolume;
                // Registers this view as both the animation and its callback with the shared
                // helper; step and stop are this view's side of that registration.
                AnimationHelper.getInstance().addAnimation(ControllerView.this, ControllerView.this);
                AnimationHelper.getInstance().running = true;
                float f;
                if (isChangeVolume) {
                    volumeContainer.setProgress(controlUtil.getCurrentVolume());
                    // Places the panel so its progress point lines up with startPosY, clamped
                    // between one panel height from the top and a two-cell margin at the bottom.
                    // With screen 1920, container 450, panel 150, cell 10 and point 200, startPosY
                    // 1500 gives y 1300, since 1300+450+150 stays within 1920. startPosY 1600
                    // overflows to 2000 and pins y at 1920-450-20 = 1450.
                    float f2 = (startPosY - volumeContainer.getPointProgress()) + volumeContainer.getHeight();
                    int screenHeight = controlUtil.getScreenHeight();
                    if (f2 + controlUtil.getPanelHeight() > ((float) screenHeight)) {
                        volumeContainer.setY(((float) (controlUtil.getScreenHeight() - volumeContainer.getHeight())) - (controlUtil.getCellSize() * 2));
                    } else {
                        float f3 = startPosY - volumeContainer.getPointProgress();
                        f = f3 < controlUtil.getPanelHeight() ? controlUtil.getPanelHeight() : startPosY - volumeContainer.getPointProgress();
                        volumeContainer.setY((float) f);
                    }
                    volumeContainer.startAnimation(showAnimation);
                    AdjustViewContainer container = volumeContainer;
                    f = (float) startPosY;
                    // Seeds the container's drag position with startPosY.
                    container.setDragProgress(f, volumeActive);
                    return;
                }
                brightnessContainer.setProgress(controlUtil.getScreenBrightness());
                // Applies the same clamp as the volume branch to the brightness container, which
                // is then animated with hideAnimation and slides in from the left.
                float f4 = (startPosY - brightnessContainer.getPointProgress()) + (float) volumeContainer.getHeight();
                int screenHeight2 = controlUtil.getScreenHeight();
                if (f4 + ((float) controlUtil.getPanelHeight()) > ((float) screenHeight2)) {
                    brightnessContainer.setY(((float) (controlUtil.getScreenHeight() - brightnessContainer.getHeight())) - (controlUtil.getCellSize() * 2));
                } else {
                    float f5 = startPosY - brightnessContainer.getPointProgress();
                    if (f5 < controlUtil.getPanelHeight()) {
                        f5 = controlUtil.getPanelHeight();
                    }
                    brightnessContainer.setY(f5);
                }
                brightnessContainer.startAnimation(hideAnimation);

                AdjustViewContainer container = brightnessContainer;
                f = (float) startPosY;
                container.setDragProgress(f, volumeActive);
            }
        });
    }

    public final void hideAdjust() {
        // SHOWING also passes this check, so a hide request during the slide-in starts the fade on
        // the same container and replaces its current animation.
        if (state == ViewState.STATE_HIDING || state == ViewState.STATE_HIDDEN) return;
        FrameLayout container;
        if (volumeActive) {
            container = volumeContainer;
        } else {
            container = brightnessContainer;
        }
        container.startAnimation(this.fadeAnimation);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain AdjustViewContainer children with these ids; controlUtil is
        // already set because every constructor calls init first.
        this.volumeContainer = (AdjustViewContainer) findViewById(R.id.button_volume);
        this.brightnessContainer = (AdjustViewContainer) findViewById(R.id.button_brightness);

        this.volumeContainer.requestLayout();
        this.brightnessContainer.requestLayout();
        // Only the volume container gets a maximum from controlUtil here.
        this.volumeContainer.setMaxProgress(controlUtil.getMaxVolume());
        // One listener serves this view and both adjust views; onTouch tells them apart by whether
        // the touched view is an AdjustButton.
        setOnTouchListener(this);
        this.volumeContainer.getAdjustView().setOnTouchListener(this);
        this.brightnessContainer.getAdjustView().setOnTouchListener(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed by hand and only when the bounds change; super.onLayout is not
        // called.
        if (changed) {
            float familyButtonSize = this.controlUtil.getPanelHeight();
            float marginRight = 2 * this.controlUtil.getCellSize();
            // Both panels span three panel heights around the vertical centre, matching
            // layoutIcon(..., 3). Example: height 1920, panel 150 gives top 660 and bottom
            // 1110.
            int halfHeight = (bottom - top) / 2;
            int layoutTop = (int) (halfHeight - 2 * familyButtonSize);
            int layoutBottom = (int) (halfHeight + familyButtonSize);
            // Brightness sits a two-cell margin from the left and volume the same margin from the
            // right. For example, with right 1080, panel 150 and cell 10, brightness spans 20 to
            // 170 and volume spans 910 to 1060.
            this.brightnessContainer.layout((int) marginRight, layoutTop, (int) (familyButtonSize + marginRight), layoutBottom);
            float volumeRight = right - marginRight;
            this.volumeContainer.layout((int) (volumeRight - familyButtonSize), layoutTop, (int) volumeRight, layoutBottom);
            this.volumeContainer.layoutIcon(familyButtonSize, 3);
            this.brightnessContainer.layoutIcon(familyButtonSize, 3);
        }
    }

    /**
     * Helper callbacks that need no work in this view.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void release(boolean isUp) {
    }

    /**
     * Returns true once the panel is hidden or has been hidden after 2.5 s without interaction.
     */
    @Override
    public boolean step() {
        // For example, if the panel was shown at 1000 ms, a step at 3600 ms hides it and returns
        // true, while a step at 3400 ms only invalidates. During SHOWING and HIDING it also falls
        // through to the invalidate branch.
        if (this.state == ViewState.STATE_SHOWN && System.currentTimeMillis() - this.lastInteractionTime > 2500) {
            hideAdjust();
            return true;
        } else if (this.state == ViewState.STATE_HIDDEN) {
            return true;
        } else {
            // Redraws only the active adjust view on each step while the panel is in use.
            if (this.volumeActive) {
                this.volumeContainer.getAdjustView().invalidate();
            } else {
                this.brightnessContainer.getAdjustView().invalidate();
            }
            return false;
        }
    }

    @Override
    public void stop() {
        // Resets only the adjust view of the active panel.
        if (this.volumeActive) {
            this.volumeContainer.getAdjustView().reset();
        } else {
            this.brightnessContainer.getAdjustView().reset();
        }
    }

    /**
     * Accepts drag input from a caller outside the view. Unless the panel is fully SHOWN it
     * returns ControlUtil's unset id, so input during the slide-in or the fade is dropped.
     */
    public final float moveByService(float f) {
        if (this.state != ViewState.STATE_SHOWN) {
            return ControlUtil.Companion.getUnsetId();
        }
        // Refreshing the timestamp keeps step from hiding the panel while input keeps arriving.
        this.lastInteractionTime = System.currentTimeMillis();
        if (Utils.Companion.isDebugBuild()) {
            Log.v("Jmrts", "setMoveByService " + f);
        }
        float moved = 0.0f;
        if (this.volumeActive) {
            moved = volumeContainer.setDragProgress(f, true);
        } else {
            moved = brightnessContainer.setDragProgress(f, false);
        }
        // The status icon shows the value returned by setDragProgress, which is also what the
        // caller gets back.
        this.controlUtil.updateStatusIcon(volumeActive ? volumeContainer : brightnessContainer, volumeActive, moved);
        // Checked again after the updates, so a state change caused by them also yields the unset
        // id.
        if (this.state != ViewState.STATE_SHOWN) {
            return ControlUtil.Companion.getUnsetId();
        }
        return moved;
    }

    @Override
    public boolean onTouch(View view, final MotionEvent event) {
        if (Utils.Companion.isDebugBuild()) {
            Log.v("Jmrt", "view " + event + " " + view);
        }
        float value;
        if (view instanceof AdjustButton) {
            // Any event on an adjust view counts as interaction and postpones the idle hide.
            this.lastInteractionTime = System.currentTimeMillis();
            AdjustButton adjustButton = (AdjustButton) view;
            // On down, any running animation of the button is reset and the button is registered
            // with the helper, with this view as callback, before the start value is computed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                adjustButton.resetIfRunning();
                AnimationHelper.getInstance().addAnimation(adjustButton, this);
                value = adjustButton.computeDragProgress(event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                adjustButton.release(true);
                // When a drag ends at an end of the range, the level comes from the listener
                // instead of the drag. For example, progress 7 with max 15 gives 7/15, about
                // 0.467, for the overlay; the volume icon gets the raw 7 and the brightness icon
                // the unset value. This branch consumes the event and skips onAdjustChanged.
                if (adjustButton.isReachedEnd()) {
                    int progress = this.changeAdjustListener.getProgress(volumeActive);
                    adjustButton.applyProgress(progress);
                    float f = (float) progress;
                    value = f / adjustButton.getMaxProgress();
                    if (volumeActive) {
                        controlUtil.updateStatusIcon(volumeContainer, true, f);
                    } else {
                        controlUtil.updateStatusIcon(brightnessContainer, false, ControlUtil.Companion.getUnsetValue());
                    }
                    AdjustViewContainer container = volumeActive ? volumeContainer : brightnessContainer;
                    container.updateOverlay(value);
                    adjustButton.redraw();
                    return true;
                }
                // Otherwise the release value comes from the button's timed progress.
                value = adjustButton.applyTimedProgress();
            } else {
                // Moves and other actions start at zero and so always take the drag value below.
                value = 0.0f;
            }
            // A result of exactly 0 from down or up also falls back to the drag position.
            if (value == 0.0f) {
                value = adjustButton.dragProgress(event.getY());
            }
            // The unset value means no change: nothing is updated and the event is left
            // unconsumed.
            if (value == ControlUtil.Companion.getUnsetValue()) {
                return false;
            }

            if (volumeActive) {
                controlUtil.updateStatusIcon(volumeContainer, true, value);
            } else {
                controlUtil.updateStatusIcon(brightnessContainer, false, value);
            }
            AdjustViewContainer container = volumeActive ? volumeContainer : brightnessContainer;
            container.updateOverlay(value);
            // At an end of the range the icon and overlay still update, but the listener is not
            // told.
            if (!adjustButton.isReachedEnd()) {
                changeAdjustListener.onAdjustChanged(value, volumeActive);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AdjustViewContainer container = volumeActive ? volumeContainer : brightnessContainer;
            final Rect rect = new Rect();
            container.getGlobalVisibleRect(rect);
            // Widens the active panel's visible rect to this view's right edge for volume, or to x
            // 0 for brightness, so touches between the panel and that side do not hide it.
            if (volumeActive) {
                rect.right = getRight();
            } else {
                rect.left = 0;
            }
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                container = volumeActive ? volumeContainer : brightnessContainer;
                // A down outside the widened rect releases the adjust view with the up flag false
                // and starts the fade.
                container.getAdjustView().release(false);
                hideAdjust();
            }
        }
        // Every path except the end-of-range release returns false, which leaves the touched
        // view's own onTouchEvent to run.
        return false;
    }
}
