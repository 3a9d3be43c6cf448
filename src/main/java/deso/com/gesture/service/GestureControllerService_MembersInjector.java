package deso.com.gesture.service;

import dagger.MembersInjector;

/**
 * Dagger members-injector type for GestureControllerService. It injects nothing: AppComponent's
 * GestureControllerSubcomponent sets mUtil and mAppViewModel itself.
 */
public final class GestureControllerService_MembersInjector implements MembersInjector<GestureControllerService> {
    @Override
    public void injectMembers(GestureControllerService instance) {
    }
}
