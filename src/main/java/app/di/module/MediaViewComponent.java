/*
 * Injector for MediaView, plus the factory type that AppComponent implements to create one per
 * view.
 */
package app.di.module;

import dagger.android.AndroidInjector;

import deso.com.gesture.feature.media.MediaView;

public interface MediaViewComponent extends AndroidInjector<MediaView> {
    interface MediaViewComponentBuilder extends AndroidInjector.Factory<MediaView> {

    }
}
