/*
 * Declares a Dagger Android injector subcomponent type for AppFragment, together with the factory
 * interface that creates it.
 */
package deso.com.gesture.feature.di;

import deso.com.gesture.feature.AppFragment;

import dagger.android.AndroidInjector;

public abstract class FragmentBuildersModule_ContributeAppFragment {
  public interface AppFragmentSubcomponent extends AndroidInjector<AppFragment> {
    interface Factory extends AndroidInjector.Factory<AppFragment> {}
  }
}
