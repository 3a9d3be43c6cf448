package deso.com.gesture.feature.di;

import deso.com.gesture.activity.PermissionActivity;

import g.c.a;

/**
 * Holds only the PermissionActivity subcomponent interface and its Factory.
 */
public abstract class ActivityBuildersModule_ContributePermissionActivity {
  public interface PermissionActivitySubcomponent extends a<PermissionActivity> {
    interface Factory extends a.a_2<PermissionActivity> {}
  }
}
