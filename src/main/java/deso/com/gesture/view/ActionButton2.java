/*
 * An image view whose scale follows a damped spring, advanced one frame per step() call. In the
 * grow phase a constant force pushes delta up against a cord pull. release() then either starts
 * the drop phase at once or marks it as waiting until the grow stalls. The drop phase pulls delta
 * back to 0, and step() returns true when it has settled. The flags dropAnim, waitDropAnim,
 * readyFinish and forceStop are shared by release, step and the reset methods. The view can also
 * start the stored package's launcher activity, or ControlCenterActivity when no package is
 * stored.
 */
package deso.com.gesture.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import deso.com.gesture.activity.ControlCenterActivity;
import deso.com.gesture.util.Utils;

import androidx.appcompat.widget.AppCompatImageView;

import app.animation.AnimationHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Button that scales on each step call, one spring step at a time: a grow phase pushes delta
 * up, and a drop phase settles it back to 0.
 */
public class ActionButton2 extends AppCompatImageView implements AnimationHelper.DropAnimation {
    public boolean dropAnim;
    public double force;
    /**
     * Spring constant: each step subtracts forceCord * delta from velocity. With force 0.1 the
     * grow phase settles near delta 0.1 / 0.083 ≈ 1.2, a scale of about 1.12.
     */
    public double forceCord;
    public boolean forceStop;
    public double maxScale;
    /**
     * Maps to scale as 1 + (maxScale - 1) * delta, so 0 is rest size and 1 is maxScale. During the
     * spring it can overshoot past 1 or dip below 0.
     */
    public double delta;
    public boolean readyFinish;
    public double velocity;
    /**
     * Multiplies velocity on every step, so 0.85 keeps 85% of the previous step's speed.
     */
    public double rateFriction;
    public String packageName;
    public boolean waitDropAnim;

    /**
     * All three constructors set the same defaults before initAttributes, so an override of that
     * method sees them.
     */
    public ActionButton2(Context context) {
        super(context);
        this.force = 0.1;
        this.forceCord = 0.083;
        this.rateFriction = 0.85;
        this.maxScale = 1.1;
        this.initAttributes(null);
    }

    public ActionButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.force = 0.1;
        this.forceCord = 0.083;
        this.rateFriction = 0.85;
        this.maxScale = 1.1;
        this.initAttributes(attrs);
    }

    public ActionButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.force = 0.1;
        this.forceCord = 0.083;
        this.rateFriction = 0.85;
        this.maxScale = 1.1;
        this.initAttributes(attrs);
    }

    @Override
    public void clearFlags() {
        // Clears only the phase flags, keeping velocity, delta and readyFinish.
        this.waitDropAnim = false;
        this.forceStop = false;
        this.dropAnim = false;
    }

    public final double getMVelocity() {
        return this.velocity;
    }

    public final void setMVelocity(double velocity) {
        this.velocity = velocity;
    }

    public final double getMDelta() {
        return this.delta;
    }

    public final void setMDelta(double delta) {
        this.delta = delta;
    }

    public final boolean getMIsDropAnim() {
        return this.dropAnim;
    }

    public final void setMIsDropAnim(boolean dropAnim) {
        this.dropAnim = dropAnim;
    }

    public final boolean getMIsWaitDropAnim() {
        return this.waitDropAnim;
    }

    public final void setMIsWaitDropAnim(boolean waitDropAnim) {
        this.waitDropAnim = waitDropAnim;
    }

    public final boolean getMIsReadyFinish() {
        return this.readyFinish;
    }

    public final void setMIsReadyFinish(boolean readyFinish) {
        this.readyFinish = readyFinish;
    }

    public final boolean getMIsForceStop() {
        return this.forceStop;
    }

    public final void setMIsForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public final double getMForce() {
        return this.force;
    }

    public final void setMForce(double force) {
        this.force = force;
    }

    public final double getMForceCord() {
        return this.forceCord;
    }

    public final void setMForceCord(double forceCord) {
        this.forceCord = forceCord;
    }

    public final double getMRateFriction() {
        return this.rateFriction;
    }

    public final void setMRateFriction(double rateFriction) {
        this.rateFriction = rateFriction;
    }

    public final double getMAX_SCALE() {
        return this.maxScale;
    }

    public final void setMAX_SCALE(double maxScale) {
        this.maxScale = maxScale;
    }

    public final Listener getMListener() {
        return null;
    }

    public final void setMListener(Listener listener) {
    }

    public final String getMPackageName() {
        return this.packageName;
    }

    public final void setMPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScale(float scale) {
        this.setScaleX(scale);
        this.setScaleY(scale);
    }

    public void initAttributes(AttributeSet attrs) {
    }

    @Override
    public void release(boolean isActiveRemoved) {
        Log.v("Anhdt", "dropAnim");
        // true starts the drop unless one is already running or pending; false asks step to snap
        // back.
        if (isActiveRemoved) {
            if (!this.dropAnim && !this.waitDropAnim) {
                // Below 0.4 the button has not grown far enough, so the drop waits until
                // step sees the grow phase stall.
                if (this.delta < 0.4D) {
                    this.waitDropAnim = true;
                } else {
                    this.dropAnim = true;
                    if (Utils.Companion.isTestBuild()) {
                        Log.v("Anhdts", "maxScale");
                    }
                }
            }

        } else {
            // The next step call resets the state and sets the scale to 1.
            this.forceStop = true;
        }
    }

    @Override
    public boolean step() {
        // After reset the rest of this call runs from rest with dropAnim false, so one grow step
        // follows the snap to scale 1.
        if (this.forceStop) {
            this.reset();
            this.setScale(1.0F);
        }

        Log.v("AnhdtsErroAnim", "onUpdateAnim " + this.waitDropAnim + " " + this.readyFinish + " " + this.dropAnim);
        // velocity is exactly 0 only after the grow branch zeroes it below 0.01, or after a reset.
        // So a waiting drop starts once the grow stalls.
        if (this.waitDropAnim && !this.readyFinish && this.velocity == (double) 0) {
            this.waitDropAnim = false;
            this.dropAnim = true;
        }

        // Spring step: velocity is damped by friction and pulled back by the cord force
        if (this.dropAnim) {
            // Finishing needs delta to have gone below 0 once (readyFinish) and then to have been
            // clamped back to 0. The next call sets scale 1 and returns true, the only true
            // result.
            if (this.readyFinish && this.delta == (double) 0) {
                this.setScale((float) 1);
                return true;
            }

            if (this.delta < (double) 0) {
                this.readyFinish = true;
            }

            // From delta 1 and velocity 0: velocity -0.083, delta 0.917. Next: velocity 0.85 *
            // -0.083 - 0.083 * 0.917 ≈ -0.147, delta ≈ 0.770.
            this.velocity = this.rateFriction * this.velocity - this.forceCord * this.delta;
            this.delta += this.velocity;
            // After the overshoot the swing back upward is cut at 0, so the button does not grow
            // again once finishing.
            if (this.readyFinish && this.delta > (double) 0) {
                this.delta = (double) 0;
            }
        } else {
            // From rest: velocity 0.1, delta 0.1, scale 1.01. Next: velocity 0.085 + 0.1 - 0.0083
            // = 0.1767, delta 0.2767.
            this.velocity = this.rateFriction * this.velocity + this.force - this.forceCord * this.delta;
            this.delta += this.velocity;
            // delta has already advanced when this returns, but the scale is left unchanged for
            // this frame.
            if (this.velocity < 0.01D) {
                this.velocity = (double) 0;
                return false;
            }
        }

        this.setScale((float) (1.0D + (this.maxScale - (double) 1) * this.delta));
        return false;
    }

    @Override
    public void stop() {
        this.reset();
    }

    /**
     * Returns true in every case, including when packageName has no launch intent and nothing is
     * started.
     */
    public boolean launchPackageOrSettings() {
        PendingIntent pendingIntent;
        if (!TextUtils.isEmpty(this.packageName)) {
            PackageManager pm = this.getContext().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // Drops the package restriction, while the component set by
                // getLaunchIntentForPackage still picks the activity.
                intent.setPackage(null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                pendingIntent = PendingIntent.getActivity(this.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent intentControler = new Intent(this.getContext(), ControlCenterActivity.class);
            // NEW_TASK is required to start an activity from a context that is not an Activity.
            intentControler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(intentControler);
        }

        return true;
    }

    /**
     * Unlike reset, this leaves velocity, delta and forceStop untouched.
     */
    public final void resetIfRunning() {
        Log.v("AnhdtsErroAnim", "resetIfRunning");
        this.readyFinish = false;
        this.dropAnim = false;
        this.waitDropAnim = false;
    }

    public final boolean setPackage(String packageName) {
        boolean change = false;
        // A null argument never clears the stored name, and areEqual compares null-safely.
        if (packageName != null && !Intrinsics.areEqual(packageName, this.packageName)) {
            this.packageName = packageName;
            change = true;
        }

        return change;
    }

    /**
     * Clears motion and every flag but leaves the displayed scale as it is.
     */
    public void reset() {
        this.velocity = (double) 0;
        this.delta = (double) 0;
        this.dropAnim = false;
        this.waitDropAnim = false;
        this.readyFinish = false;
        this.forceStop = false;
    }

    public interface Listener {
    }
}
