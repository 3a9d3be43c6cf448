/*
 * Runs a single frame loop that steps overlay animations and reports their lifecycle to callbacks.
 * addAnimation records the owning Callback of each DropAnimation in callbacks, queues the
 * animation in activeAnimations and makes sure a Choreographer frame is posted. doFrame steps
 * every queued animation, moves the callbacks of finished ones to watchingCallbacks, and polls
 * those with onRemove until they report done. addAnimation never sets running, so nothing steps
 * until a caller sets it, and a frame that finds it cleared posts no further frame.
 */
package app.animation;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One Choreographer frame loop shared by the press and drop animations of the overlay views.
 * addAnimation puts a DropAnimation in the loop; while running is set, every frame calls its step
 * until that returns true, then the animation leaves the loop and its Callback hears onEnd and
 * onRemove. The loop stops posting frames, and clears running, once nothing is left.
 */
public final class AnimationHelper implements Choreographer.FrameCallback {

    /**
     * A view animated frame by frame by the helper. Every member has a default, so a view only
     * overrides what its animation needs.
     */
    public interface DropAnimation {
        /** Drops a pending drop or stop; the animation carries on from where it is. */
        default void clearFlags() {
        }

        /** The touch is over: true lets the animation drop back to rest, false stops it. */
        default void release(boolean isUp) {
        }

        /** Advances one frame; true once the animation has finished. */
        default boolean step() {
            // With this default, a view that overrides nothing finishes on its first frame.
            return true;
        }

        /** Puts the animation back at rest before it enters the loop again. */
        default void stop() {
        }
    }

    /**
     * Hears about the animations it was registered with.
     */
    public interface Callback {
        /** An animation of this callback was added to the loop. */
        default void onStart() {
        }

        /** An animation of this callback was added again by another callback. */
        default void onCancel() {
        }

        /** An animation of this callback finished. */
        default void onEnd() {
        }

        /**
         * Called after an animation of this callback left the loop, then once a frame until it
         * returns true, meaning the callback has nothing left to watch.
         */
        default boolean onRemove() {
            // With this default, the watch ends in the same frame in which onEnd ran.
            return true;
        }
    }

    private static AnimationHelper instance;

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    /** The animations stepped on each frame, in the order they were added. */
    public final ArrayList<DropAnimation> activeAnimations = new ArrayList<>();

    /** Frames are processed only while this is set; the loop clears it when it runs out. */
    public boolean running;

    /**
     * Owner of each queued animation. The entry goes when its animation finishes, so a later
     * addAnimation finds no previous callback.
     */
    private final HashMap<DropAnimation, Callback> callbacks = new HashMap<>();

    /**
     * Callbacks whose animations have ended but whose onRemove has not yet returned true; each
     * appears only once.
     */
    private final ArrayList<Callback> watchingCallbacks = new ArrayList<>();

    /**
     * Set from posting until the frame runs, so several adds post one frame, not one per add.
     */
    private boolean frameScheduled;

    /**
     * Adds the animation to the loop with the callback that hears about it. An animation not yet
     * in the loop starts from rest (stop); one already in it keeps its state (clearFlags), and a
     * previous callback hears onCancel.
     */
    public void addAnimation(DropAnimation animation, Callback callback) {
        // put returns the owner it replaces. Example: A is added with C1, then with C2 while still
        // queued. C1 hears onCancel, A keeps its progress through clearFlags, C2 hears onStart,
        // and only C2 hears onEnd later. Adding again with the same callback sends no onCancel.
        Callback previous = callbacks.put(animation, callback);
        if (activeAnimations.contains(animation)) {
            if (previous != null && previous != callback) {
                previous.onCancel();
            }
            animation.clearFlags();
        } else {
            animation.stop();
            activeAnimations.add(animation);
        }
        callback.onStart();
        scheduleFrame();
    }

    private void scheduleFrame() {
        if (!frameScheduled) {
            frameScheduled = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Cleared before any work, so a scheduleFrame made during this frame, including one from a
        // step, can post the next frame.
        frameScheduled = false;
        if (!running) {
            return;
        }
        // A step may add animations, so the loop walks a copy.
        for (DropAnimation animation : new ArrayList<>(activeAnimations)) {
            if (animation.step()) {
                activeAnimations.remove(animation);
                Callback callback = callbacks.remove(animation);
                if (callback != null) {
                    callback.onEnd();
                    // Several animations may share one callback; this check keeps it polled once
                    // per frame.
                    if (!watchingCallbacks.contains(callback)) {
                        watchingCallbacks.add(callback);
                    }
                }
            }
        }
        // Walked as a copy because entries are removed during the loop. A callback that has just
        // heard onEnd is polled in this same frame.
        for (Callback callback : new ArrayList<>(watchingCallbacks)) {
            if (callback.onRemove()) {
                watchingCallbacks.remove(callback);
            }
        }
        // The loop stops only when both lists are empty, so a callback still watching keeps frames
        // coming even with no animation left.
        if (activeAnimations.isEmpty() && watchingCallbacks.isEmpty()) {
            running = false;
        } else {
            scheduleFrame();
        }
    }
}
