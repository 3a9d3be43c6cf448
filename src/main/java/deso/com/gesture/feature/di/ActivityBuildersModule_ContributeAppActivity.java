/*
 * Declares a Dagger Android injector subcomponent type for AppActivity, together with the factory
 * interface that creates it.
 */
package deso.com.gesture.feature.di;

import deso.com.gesture.activity.AppActivity;

import dagger.android.AndroidInjector;

public abstract class ActivityBuildersModule_ContributeAppActivity {
  public interface AppActivitySubcomponent extends AndroidInjector<AppActivity> {
    interface Factory extends AndroidInjector.Factory<AppActivity> {}
  }
}
