/*
 * Declares a Dagger Android injector subcomponent type for PermissionActivity, together with the
 * factory interface that creates it.
 */
package deso.com.gesture.feature.di;

import deso.com.gesture.activity.PermissionActivity;

import dagger.android.AndroidInjector;

public abstract class ActivityBuildersModule_ContributePermissionActivity {
  public interface PermissionActivitySubcomponent extends AndroidInjector<PermissionActivity> {
    interface Factory extends AndroidInjector.Factory<PermissionActivity> {}
  }
}
