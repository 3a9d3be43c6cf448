/*
 * Fills a MediaView's controlUtil and mediaViewModel fields from two providers, fetching fresh
 * values on each injectMembers call.
 */
package deso.com.gesture.feature.media;

import dagger.MembersInjector;

import deso.com.gesture.util.ControlUtil;

import javax.inject.Provider;

/**
 * Sets MediaView's two injected fields from their providers.
 */
public final class MediaView_MembersInjector implements MembersInjector<MediaView> {
    public final Provider<ControlUtil> controlUtilProvider;

    public final Provider<MediaViewModel> mediaViewModelProvider;

    public MediaView_MembersInjector(Provider<ControlUtil> controlUtilProvider,
            Provider<MediaViewModel> mediaViewModelProvider) {
        this.controlUtilProvider = controlUtilProvider;
        this.mediaViewModelProvider = mediaViewModelProvider;
    }

    @Override
    public void injectMembers(MediaView instance) {
        // The fields are assigned directly from outside MediaView, so they cannot be private and
        // hold these values only once this method has run.
        instance.controlUtil = controlUtilProvider.get();
        instance.mediaViewModel = mediaViewModelProvider.get();
    }
}
