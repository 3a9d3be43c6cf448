/*
 * Adapts AppModule.provideContext to a Provider. Each get() fetches the application from its
 * provider, asks the module for a Context and checks the result. It caches nothing itself;
 * AppComponent wraps it in DoubleCheck to get a single instance.
 */
package app.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import deso.com.gesture.SPApplication;

import javax.inject.Provider;

public final class ProvideContextFactory implements Factory<Context> {
  public final AppModule module;

  public final Provider<SPApplication> applicationProvider;

  public ProvideContextFactory(AppModule module, Provider<SPApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    Context instance = module.provideContext(applicationProvider.get());
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }
}
