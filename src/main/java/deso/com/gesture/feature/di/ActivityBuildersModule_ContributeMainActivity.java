/*
 * Declares a Dagger Android injector subcomponent type for MainActivity, together with the factory
 * interface that creates it.
 */
package deso.com.gesture.feature.di;

import deso.com.gesture.activity.MainActivity;

import dagger.android.AndroidInjector;

public abstract class ActivityBuildersModule_ContributeMainActivity {
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
