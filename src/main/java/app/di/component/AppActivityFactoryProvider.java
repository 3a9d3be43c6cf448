/*
 * Supplies the AppActivity injector factory that AppComponent registers for AppActivity; each
 * get() builds a new AppActivitySubcomponentBuilder on the stored component, passing null for the
 * argument it ignores.
 */
package app.di.component;

import deso.com.gesture.feature.di.ActivityBuildersModule_ContributeAppActivity;

import javax.inject.Provider;

public class AppActivityFactoryProvider implements Provider<ActivityBuildersModule_ContributeAppActivity.AppActivitySubcomponent.Factory> {
  public final AppComponent component;

  public AppActivityFactoryProvider(AppComponent component) {
    this.component = component;
  }

  @Override
  public ActivityBuildersModule_ContributeAppActivity.AppActivitySubcomponent.Factory get() {
    return component.new AppActivitySubcomponentBuilder(null);
  }
}
