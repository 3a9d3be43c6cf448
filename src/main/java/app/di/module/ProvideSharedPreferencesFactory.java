/*
 * Adapts AppModule.provideSharedPreferences to a Provider. Each get() reads the application from
 * its provider and asks the module for the preferences, caching nothing; AppComponent wraps it in
 * DoubleCheck.
 */
package app.di.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import deso.com.gesture.SPApplication;

import javax.inject.Provider;

public final class ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  public final AppModule module;

  public final Provider<SPApplication> applicationProvider;

  public ProvideSharedPreferencesFactory(AppModule module,
      Provider<SPApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    SharedPreferences instance = module.provideSharedPreferences(applicationProvider.get());
    // A null from the module throws NullPointerException with this message, so it never reaches
    // MediaViewModel or ShortcutActivity.
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }
}
