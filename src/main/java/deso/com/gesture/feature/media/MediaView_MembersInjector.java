package deso.com.gesture.feature.media;

import g.b;

/**
 * Declares no members; adds nothing beyond the b<MediaView> type.
 */
public final class MediaView_MembersInjector implements b<MediaView> {
}
