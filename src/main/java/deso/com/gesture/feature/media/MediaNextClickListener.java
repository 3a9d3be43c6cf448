/*
 * On each click, sends the media next-track key through the given AudioManager as a press followed
 * by a release, so the active media session gets a full key press.
 */
package deso.com.gesture.feature.media;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

public final class MediaNextClickListener implements View.OnClickListener {
    public final AudioManager audioManager;

    public MediaNextClickListener(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public final void onClick(View it) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_MEDIA_NEXT);
        audioManager.dispatchMediaKeyEvent(event);
        // The release event follows the press so the receiving player sees a complete key press
        // rather than a key held down.
        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        audioManager.dispatchMediaKeyEvent(event);
    }
}
