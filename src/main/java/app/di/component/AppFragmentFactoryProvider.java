/*
 * Supplies the AppFragment injector factory registered in buildProviderMap; every get() creates a
 * new AppFragmentSubcomponentBuilder on the stored component, passing null for the argument that
 * builder ignores.
 */
package app.di.component;

import deso.com.gesture.feature.di.FragmentBuildersModule_ContributeAppFragment;

import javax.inject.Provider;

public class AppFragmentFactoryProvider implements Provider<FragmentBuildersModule_ContributeAppFragment.AppFragmentSubcomponent.Factory> {
  public final AppComponent component;

  public AppFragmentFactoryProvider(AppComponent component) {
    this.component = component;
  }

  @Override
  public FragmentBuildersModule_ContributeAppFragment.AppFragmentSubcomponent.Factory get() {
    return component.new AppFragmentSubcomponentBuilder(null);
  }
}
