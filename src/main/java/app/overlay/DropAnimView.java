/*
 * Animates an image's scale for a press and release, one frame per call to step. count is the
 * frame counter, and frame is the curve value that maps to scale 1 − frame × 0.15. While pressed,
 * step counts up and shrinks the image. release chooses between stopping at once, dropping now, or
 * waiting until the press has run past count 7. The drop phase counts down from 10 and eases the
 * scale back to 1 from the depth reached, after which step returns true.
 */
package app.overlay;

import android.content.Context;
import android.util.Log;

import deso.com.gesture.util.Utils;

import androidx.appcompat.widget.AppCompatImageView;

import app.animation.AnimationHelper;

import kotlin.jvm.internal.Intrinsics;

public class DropAnimView extends AppCompatImageView implements AnimationHelper.DropAnimation {

    /**
     * Full shrink factor: a frame value of 1 gives scale 1 − 0.15 = 0.85.
     */
    public static final float DEFAULT_SCALE = 1.15f;
    public float count;

    public float frame;

    public boolean dropAnim;

    public boolean forceStop;

    public boolean waitDropAnim;

    public Listener listener;

    /**
     * Frame value the drop phase eases down from, captured when the drop begins.
     */
    public float maxScale = DEFAULT_SCALE;

    public String packageName;

    public boolean started;

    @Override
    public void clearFlags() {
        this.waitDropAnim = false;
        this.forceStop = false;
        this.dropAnim = false;
    }

    /**
     * Ignored before the first step. A cancel (isUp false) makes the next step stop. An early
     * release only sets waitDropAnim, so the press keeps running to count 8. A later release
     * starts the drop at once from the current frame.
     */
    @Override
    public void release(boolean isUp) {
        if (!this.started) {
            return;
        }
        if (!isUp) {
            this.forceStop = true;
        } else if (this.count < 7) {
            this.waitDropAnim = true;
        } else {
            this.dropAnim = true;
            this.count = 10;
            this.maxScale = this.frame;
            if (Utils.Companion.isDebugBuild()) {
                StringBuilder sb = new StringBuilder();
                sb.append("maxScale ");
                sb.append(this.maxScale);
                Log.v("Tracer", sb.toString());
            }
        }
    }

    // Advances the press/drop scale animation by one frame; returns true once it has finished.
    @Override
    public boolean step() {
        float value;
        if (this.forceStop) {
            reset();
            setScaleX(1f);
            setScaleY(1f);
            return true;
        }
        this.started = true;
        if (this.waitDropAnim) {
            float current = this.count;
            if (current > 7) {
                this.waitDropAnim = false;
                this.dropAnim = true;
                this.count = 10;
                this.maxScale = this.frame;
            }
        }
        // A press held until count 50 drops by itself and tells the listener.
        if (!this.dropAnim && this.count == 50) {
            startDrop();
        }
        if (this.dropAnim) {
            float current = this.count;
            if (current == 0.0f) {
                setScaleX(1f);
                setScaleY(1f);
                return true;
            }
            // For example, maxScale 1 at count 5 gives 1 − 0.5^2.5 ≈ 0.82, which is scale ≈ 0.88.
            this.frame = (1 - ((float) Math.pow((double) (1 - (current / ((float) 10))), 2.5d))) * this.maxScale;
            this.count += -1.0f;
            value = this.frame;
        } else {
            this.count += 1.0f;
            float current = this.count;
            // After reset, count starts at -4, so the first four steps return false without
            // touching the scale.
            if (current < 1) {
                return false;
            }
            if (current > 15) {
                // At count 50 this gives frame 2, which is scale 0.7.
                this.frame = getMaxFrame();
            } else {
                this.frame = 1 - ((float) Math.pow((double) (1 - (current / 15.0f)), 2.5d));
            }
            value = this.frame;
        }
        float scale = 1 - ((value * (DEFAULT_SCALE - 1)) / 1);
        setScaleX(scale);
        setScaleY(scale);
        return false;
    }

    public void startDrop() {
        this.dropAnim = true;
        this.maxScale = this.frame;
        this.count = 10;
        Listener listener = this.listener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    public final void setPackage(String packageName) {
        if (packageName != null && !Intrinsics.areEqual(packageName, this.packageName)) {
            this.packageName = packageName;
        }
    }

    @Override
    public void stop() {
        reset();
    }

    // Past frame 15 the frame value keeps growing slowly above 1.
    private final float getMaxFrame() {
        return ((this.count - 15.0f) / 35.0f) + 1;
    }


    public void init() {
    }

    /**
     * Clears all four flags and the frame but keeps maxScale.
     */
    public void reset() {
        this.count = -4.0f;
        this.dropAnim = false;
        this.waitDropAnim = false;
        this.frame = 0.0f;
        this.started = false;
        this.forceStop = false;
    }

    public final float getMCount() {
        return this.count;
    }

    public final float getMFrame() {
        return this.frame;
    }

    public final boolean getMIsDropAnim() {
        return this.dropAnim;
    }

    public final boolean getMIsForceStop() {
        return this.forceStop;
    }

    public final boolean getMIsWaitDropAnim() {
        return this.waitDropAnim;
    }

    public final Listener getMListener() {
        return this.listener;
    }

    public final float getMMaxFrame() {
        return this.maxScale;
    }

    public final void setMCount(float count) {
        this.count = count;
    }

    public final void setMFrame(float frame) {
        this.frame = frame;
    }

    public final void setMIsDropAnim(boolean dropAnim) {
        this.dropAnim = dropAnim;
    }

    public final void setMIsForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public final void setMIsWaitDropAnim(boolean waitDropAnim) {
        this.waitDropAnim = waitDropAnim;
    }

    public final void setMListener(Listener listener) {
        this.listener = listener;
    }

    public final void setMMaxFrame(float maxScale) {
        this.maxScale = maxScale;
    }

    public DropAnimView(Context context) {
        super(context);
        init();
    }

    public interface Listener {
        void onFinished();
    }
}
