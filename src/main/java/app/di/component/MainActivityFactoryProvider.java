/*
 * Supplies the MainActivity injector factory registered under MainActivity in buildProviderMap;
 * each get() returns a new MainActivitySubcomponentBuilder on the stored component, which later
 * injects only controlUtil.
 */
package app.di.component;

import deso.com.gesture.feature.di.ActivityBuildersModule_ContributeMainActivity;

import javax.inject.Provider;

public class MainActivityFactoryProvider implements Provider<ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory> {
  public final AppComponent component;

  public MainActivityFactoryProvider(AppComponent component) {
    this.component = component;
  }

  @Override
  public ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory get() {
    return component.new MainActivitySubcomponentBuilder(null);
  }
}
