package deso.com.gesture.feature.media;

import android.content.Context;
import android.content.SharedPreferences;

import g.d.b;

import j.a.a;

public final class MediaViewModel_Factory implements b<MediaViewModel> {
  public final a<Context> contextProvider;

  public final a<SharedPreferences> preferencesProvider;

  public MediaViewModel_Factory(a<Context> contextProvider,
      a<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Every call builds a new MediaViewModel, reading contextProvider first, then
   * preferencesProvider.
   */
  @Override
  public MediaViewModel get() {
    return new MediaViewModel(contextProvider.get(), preferencesProvider.get());
  }
}
