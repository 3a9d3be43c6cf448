package deso.com.gesture.feature.di;

import deso.com.gesture.activity.MainActivity;

import g.c.a;

/**
 * Holds only the MainActivity subcomponent interface and its Factory.
 */
public abstract class ActivityBuildersModule_ContributeMainActivity {
  public interface MainActivitySubcomponent extends a<MainActivity> {
    interface Factory extends a.a_2<MainActivity> {}
  }
}
