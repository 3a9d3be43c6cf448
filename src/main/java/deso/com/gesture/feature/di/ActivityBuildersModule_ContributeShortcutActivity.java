/*
 * Declares a Dagger Android injector subcomponent type for ShortcutActivity, together with the
 * factory interface that creates it.
 */
package deso.com.gesture.feature.di;

import deso.com.gesture.activity.ShortcutActivity;

import dagger.android.AndroidInjector;

public abstract class ActivityBuildersModule_ContributeShortcutActivity {
  public interface ShortcutActivitySubcomponent extends AndroidInjector<ShortcutActivity> {
    interface Factory extends AndroidInjector.Factory<ShortcutActivity> {}
  }
}
