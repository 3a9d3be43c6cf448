/*
 * Returns a fresh MediaViewSubcomponentBuilder on each get(), created as an inner instance of the
 * stored AppComponent so it shares that component's providers.
 */
package app.di.component;

import app.di.module.MediaViewComponent;

import javax.inject.Provider;

public class MediaViewBuilderProvider implements Provider<MediaViewComponent.MediaViewComponentBuilder> {
  public final AppComponent component;

  public MediaViewBuilderProvider(AppComponent component) {
    this.component = component;
  }

  @Override
  public MediaViewComponent.MediaViewComponentBuilder get() {
    return component.new MediaViewSubcomponentBuilder(null);
  }
}
