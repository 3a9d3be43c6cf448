/*
 * Dagger members injector for MainActivity; its injectMembers sets nothing.
 */
package deso.com.gesture.activity;

import dagger.MembersInjector;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    @Override
    public void injectMembers(MainActivity instance) {
    }
}
