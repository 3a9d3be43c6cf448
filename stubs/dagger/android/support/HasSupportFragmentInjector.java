/*
 * Stand-in (not the library): dagger-android-support's HasSupportFragmentInjector, which the served
 * AndroidX builds of dagger-android-support no longer hold. BaseFragment still asks for it when it
 * looks for an injector, so this declares the one member it calls.
 */
package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

/** A holder that injects AndroidX fragments. */
public interface HasSupportFragmentInjector {
    AndroidInjector<Fragment> supportFragmentInjector();
}
