/*
 * Creates a new MediaViewModel on every get call, passing the Context and SharedPreferences that
 * the two providers return at that moment; the factory keeps no instance.
 */
package deso.com.gesture.feature.media;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaViewModel_Factory implements Factory<MediaViewModel> {
  public final Provider<Context> contextProvider;

  public final Provider<SharedPreferences> preferencesProvider;

  public MediaViewModel_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MediaViewModel get() {
    return new MediaViewModel(contextProvider.get(), preferencesProvider.get());
  }
}
