package deso.com.gesture.feature;

import dagger.MembersInjector;

/**
 * Injects nothing; AppComponent sets the view model itself.
 */
public final class AppFragment_MembersInjector implements MembersInjector<AppFragment> {
    @Override
    public void injectMembers(AppFragment instance) {
    }
}
