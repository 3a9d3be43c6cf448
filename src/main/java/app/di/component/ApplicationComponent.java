/*
 * Root injector type for SPApplication, implemented by AppComponent.
 */
package app.di.component;

import dagger.android.AndroidInjector;

import deso.com.gesture.SPApplication;

public interface ApplicationComponent extends AndroidInjector<SPApplication> {
}
