package deso.com.gesture.service;

import dagger.MembersInjector;

/**
 * Dagger members-injector type for GestureControllerService, with no declared members.
 */
public final class GestureControllerService_MembersInjector implements MembersInjector<GestureControllerService> {
}
