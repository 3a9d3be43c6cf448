/*
 * Injector for GestureControllerService, plus the factory type that AppComponent implements and
 * registers for that class.
 */
package app.di.module;

import dagger.android.AndroidInjector;

import deso.com.gesture.service.GestureControllerService;

public interface GestureControllerComponent extends AndroidInjector<GestureControllerService> {
    interface GestureControllerComponentBuilder extends AndroidInjector.Factory<GestureControllerService> {

    }
}
