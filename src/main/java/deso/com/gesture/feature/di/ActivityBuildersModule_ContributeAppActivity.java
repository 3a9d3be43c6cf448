package deso.com.gesture.feature.di;

import deso.com.gesture.activity.AppActivity;

import g.c.a;

/**
 * Holds only the AppActivity subcomponent interface and its Factory.
 */
public abstract class ActivityBuildersModule_ContributeAppActivity {
  public interface AppActivitySubcomponent extends a<AppActivity> {
    interface Factory extends a.a_2<AppActivity> {}
  }
}
