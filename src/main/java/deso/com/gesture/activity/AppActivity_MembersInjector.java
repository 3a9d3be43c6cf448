/*
 * Dagger members injector for AppActivity; its injectMembers sets nothing.
 */
package deso.com.gesture.activity;

import dagger.MembersInjector;

public final class AppActivity_MembersInjector implements MembersInjector<AppActivity> {
    @Override
    public void injectMembers(AppActivity instance) {
    }
}
