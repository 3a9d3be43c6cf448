package deso.com.gesture.feature.di;

import deso.com.gesture.activity.ShortcutActivity;

import g.c.a;

/**
 * Holds only the ShortcutActivity subcomponent interface and its Factory.
 */
public abstract class ActivityBuildersModule_ContributeShortcutActivity {
  public interface ShortcutActivitySubcomponent extends a<ShortcutActivity> {
    interface Factory extends a.a_2<ShortcutActivity> {}
  }
}
