/*
 * Supplies the PermissionActivity injector factory that buildProviderMap registers; each get()
 * constructs a new PermissionActivitySubcomponentBuilder on the stored component, which rejects a
 * null activity and injects controlUtil plus an AndroidInjector.
 */
package app.di.component;

import deso.com.gesture.feature.di.ActivityBuildersModule_ContributePermissionActivity;

import javax.inject.Provider;

public class PermissionActivityFactoryProvider implements Provider<ActivityBuildersModule_ContributePermissionActivity.PermissionActivitySubcomponent.Factory> {
  public final AppComponent component;

  public PermissionActivityFactoryProvider(AppComponent component) {
    this.component = component;
  }

  @Override
  public ActivityBuildersModule_ContributePermissionActivity.PermissionActivitySubcomponent.Factory get() {
    return component.new PermissionActivitySubcomponentBuilder(null);
  }
}
