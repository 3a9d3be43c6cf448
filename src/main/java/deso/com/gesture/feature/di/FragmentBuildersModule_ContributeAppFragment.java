package deso.com.gesture.feature.di;

import deso.com.gesture.feature.AppFragment;

import g.c.a;

/**
 * Holds only the AppFragment subcomponent interface and its Factory.
 */
public abstract class FragmentBuildersModule_ContributeAppFragment {
  public interface AppFragmentSubcomponent extends a<AppFragment> {
    interface Factory extends a.a_2<AppFragment> {}
  }
}
