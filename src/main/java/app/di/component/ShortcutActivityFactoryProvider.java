/*
 * Supplies the ShortcutActivity injector factory that buildProviderMap registers; each get()
 * constructs a new ShortcutActivitySubcomponentBuilder on the stored component, which injects
 * appViewModel, sharedPreferences and an AndroidInjector.
 */
package app.di.component;

import deso.com.gesture.feature.di.ActivityBuildersModule_ContributeShortcutActivity;

import javax.inject.Provider;

public class ShortcutActivityFactoryProvider implements Provider<ActivityBuildersModule_ContributeShortcutActivity.ShortcutActivitySubcomponent.Factory> {
  public final AppComponent component;

  public ShortcutActivityFactoryProvider(AppComponent component) {
    this.component = component;
  }

  @Override
  public ActivityBuildersModule_ContributeShortcutActivity.ShortcutActivitySubcomponent.Factory get() {
    return component.new ShortcutActivitySubcomponentBuilder(null);
  }
}
