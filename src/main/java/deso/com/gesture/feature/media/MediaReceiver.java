/*
 * Receives a broadcast that carries track details in its extras and, when a readable image loads
 * from the given URI, shows that image, the title and the artist in the MediaView's views. The
 * title comes from "track", with "TRACK_NAME" as the fallback, and the image URI comes from
 * "TRACK_URI". If no bitmap loads, nothing on screen changes, so the view keeps the previous song.
 * Any exception is rethrown unchanged through sneakyThrow, so a checked one leaves onReceive
 * without being declared.
 */
package deso.com.gesture.feature.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class MediaReceiver extends BroadcastReceiver {
    /**
     * Holds the views this receiver writes to; each one is looked up through _$_findCachedViewById
     * on every update.
     */
    public final MediaView mediaView;

    public MediaReceiver(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }
            if (intent == null) {
                Intrinsics.checkNotNullParameter(intent, "intent");
                throw null;
            }
            Log.v("DemoMedia", "onReceive ");
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Without extras the broadcast is ignored except for the log line above.
            if (extras != null) {
                String log = extras.toString();
                String artist = extras.getString("artist");
                String album = extras.getString("album");
                String title = extras.getString("track");
                // An empty or missing "track" falls back to "TRACK_NAME"; if that is also empty,
                // the title stays null or empty, and the song name view is then cleared.
                if (title == null || title.length() == 0) {
                    title = extras.getString("TRACK_NAME");
                    if (title == null || title.length() == 0) {
                    }
                }
                String player = extras.getString("ARTIST_NAME");
                String image = extras.getString("TRACK_URI");
                // Only a non-empty URI is tried, so without one the views stay as they were even
                // when a title arrived.
                if (!(image == null || image.length() == 0)) {
                    Uri uri = Uri.parse(image);
                    // getBitmap throws IOException for a URI that is no readable image, such as a
                    // player's own track id; the earlier song then stays.
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                    } catch (IOException ignored) {
                    }
                    if (bitmap != null) {
                        if (uri == null) {
                            uri = Uri.EMPTY;
                        }
                        ((CircleImageView) mediaView._$_findCachedViewById(ViewIds.profile_image)).
                                setImageBitmap(bitmap);
                        TextView tv = (TextView) mediaView._$_findCachedViewById(
                                ViewIds.song_name);
                        // Throws if the view id is not in the layout, before setText would be
                        // called on null.
                        Intrinsics.checkNotNullExpressionValue(tv, "song_name");
                        tv.setText(title);
                        TextView tvArtist = (TextView) mediaView._$_findCachedViewById(
                                ViewIds.name_artist);
                        Intrinsics.checkNotNullExpressionValue(tvArtist, "name_artist");
                        tvArtist.setText(artist);
                    }
                }
                log = extras.toString();
                Log.v("DemoMedia", "aa " + artist + " " + album + " " + title + " " + image);
            }
        } catch (Throwable throwable) {
            // Passes on the original Throwable as it is; the RuntimeException return type only
            // lets this line read as a throw statement.
            throw sneakyThrow(throwable);
        }

    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the caught
        // exception propagates unchanged.
        throw (T) thrown;
    }
}
