/*
 * Hands out a new GestureControllerSubcomponentBuilder per get(), bound to the stored
 * AppComponent, so service injection reads that component's cached providers.
 */
package app.di.component;

import app.di.module.GestureControllerComponent;

import javax.inject.Provider;

public class GestureControllerBuilderProvider implements Provider<GestureControllerComponent.GestureControllerComponentBuilder> {
  public final AppComponent component;

  public GestureControllerBuilderProvider(AppComponent component) {
    this.component = component;
  }

  @Override
  public GestureControllerComponent.GestureControllerComponentBuilder get() {
    return component.new GestureControllerSubcomponentBuilder(null);
  }
}
