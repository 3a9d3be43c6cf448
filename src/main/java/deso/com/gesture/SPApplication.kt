/*
 * Creates the dependency graph when the process starts and serves it to every class that asks the
 * application for an injector.
 */
package deso.com.gesture

import android.app.Application

import app.di.component.AppComponent
import app.di.module.AppModule
import app.repository.di.RepositoryGuard

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Builds the AppComponent and injects itself. AndroidInjection (activities, the service) and
 * BaseFragment find their injector here.
 */
class SPApplication : Application(), HasAndroidInjector {

    // Set by AppComponent.inject. All four dispatch over the same provider map.
    lateinit var activityInjector: DispatchingAndroidInjector<Any>
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>
    lateinit var serviceInjector: DispatchingAndroidInjector<Any>
    lateinit var broadcastReceiverInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity or service is created, so the injectors
        // are set before anything asks for them.
        AppComponent(AppModule(), RepositoryGuard(), this, null).inject(this)
    }

    /**
     * activityInjector also serves fragments, services and views such as MediaView.
     */
    override fun androidInjector(): AndroidInjector<Any> = activityInjector
}
