/*
 * Wires the application's object graph by hand. initializeFactory builds a chain of providers from
 * the SPApplication instance, most of them wrapped in DoubleCheck so each yields one shared
 * instance. Builder providers, held in fields and gathered by buildProviderMap, let
 * dagger.android's DispatchingAndroidInjector find a builder for an activity, fragment, service or
 * view class. That builder creates a subcomponent whose inject copies the shared instances into
 * the target's fields. inject(SPApplication) installs those dispatching injectors on the
 * application, and every subcomponent reads this component's provider fields rather than keeping
 * its own.
 */
package app.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import app.repository.di.RepositoryGuard;
import app.repository.di.RepositoryGuard_Factory;
import app.gesture.data.repository.ExceptionRepository;
import app.gesture.data.repository.AppExceptionRepositoryImpl;
import app.gesture.data.repository.ExceptionRepository_Factory;
import app.di.module.AppModule;
import app.di.module.GestureControllerComponent;
import app.di.module.MediaViewComponent;
import app.di.module.ProvideContextFactory;
import app.di.module.ProvideSharedPreferencesFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import deso.com.gesture.SPApplication;
import deso.com.gesture.activity.AppActivity;
import deso.com.gesture.activity.MainActivity;
import deso.com.gesture.activity.PermissionActivity;
import deso.com.gesture.activity.ShortcutActivity;
import deso.com.gesture.feature.AppFragment;
import deso.com.gesture.feature.AppViewModel;
import deso.com.gesture.feature.AppViewModel_Factory;
import deso.com.gesture.feature.BaseViewModel_Factory;
import deso.com.gesture.feature.di.ActivityBuildersModule_ContributeAppActivity;
import deso.com.gesture.feature.di.ActivityBuildersModule_ContributeMainActivity;
import deso.com.gesture.feature.di.ActivityBuildersModule_ContributePermissionActivity;
import deso.com.gesture.feature.di.ActivityBuildersModule_ContributeShortcutActivity;
import deso.com.gesture.feature.di.FragmentBuildersModule_ContributeAppFragment;
import deso.com.gesture.feature.media.MediaView;
import deso.com.gesture.feature.media.MediaViewModel;
import deso.com.gesture.feature.media.MediaViewModel_Factory;
import deso.com.gesture.service.GestureControllerService;
import deso.com.gesture.util.ControlUtil;
import deso.com.gesture.util.ControlUtil_Factory;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class AppComponent implements ApplicationComponent {
    /**
     * Set once in initializeFactory. The inner subcomponents read these fields on each inject, so
     * every injected object gets the same instance wherever the provider is DoubleCheck-wrapped.
     */
    public Provider<SPApplication> application;
    public Provider<Context> context;
    public Provider<AppExceptionRepositoryImpl> storage;
    public Provider<ExceptionRepository> repository;
    public Provider<AppViewModel> appViewModel;
    public Provider<ControlUtil> controlUtil;
    public Provider<SharedPreferences> sharedPreferences;
    public Provider<MediaViewModel> mediaViewModel;

    // The last parameter is never used; callers pass null.
    public AppComponent(AppModule appModule, RepositoryGuard guard, SPApplication application, AppFragmentFactoryProvider unused) {
        // Field initializers run before this body, so the builder providers already exist here.
        // The provider fields above stay null until initializeFactory assigns them.
        initializeFactory(appModule, guard, application);
    }

    @SuppressWarnings("unchecked")
    private void initializeFactory(AppModule appModule, RepositoryGuard guard, SPApplication application) {
        // get() always returns this same application object.
        this.application = InstanceFactory.create(application);
        // DoubleCheck calls ProvideContextFactory.get() on first use and returns that cached
        // Context afterwards.
        this.context = DoubleCheck.provider(new ProvideContextFactory(appModule, this.application));
        DoubleCheck.provider(new BaseViewModel_Factory(context));
        // Not wrapped in DoubleCheck, so each storage.get() goes straight to the factory.
        this.storage = new ExceptionRepository_Factory(this.context);
        // The single ExceptionRepository, built over storage and handed to appViewModel.
        this.repository = DoubleCheck.provider(new RepositoryGuard_Factory(guard, storage));
        // Cached, so AppActivity, ShortcutActivity, AppFragment and GestureControllerService all
        // receive the same AppViewModel instance.
        this.appViewModel = DoubleCheck.provider(new AppViewModel_Factory(context, repository));
        // Cached ControlUtil, handed to MainActivity, PermissionActivity, GestureControllerService
        // and MediaView.
        this.controlUtil = DoubleCheck.provider(new ControlUtil_Factory(context));
        // Must be assigned before mediaViewModel, whose factory captures this field on the next
        // line.
        this.sharedPreferences = DoubleCheck.provider(new ProvideSharedPreferencesFactory(appModule, this.application));
        // Built on the first get(), from both the cached context and the cached preferences.
        this.mediaViewModel = DoubleCheck.provider(new MediaViewModel_Factory(context, sharedPreferences));
    }

    /**
     * Each provider keeps a reference to this component and reads its fields only when get() is
     * called, returning a new builder each time.
     */
    public Provider<ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory> mainActivityFactory = new MainActivityFactoryProvider(this);
    public Provider<ActivityBuildersModule_ContributeAppActivity.AppActivitySubcomponent.Factory> appActivityFactory = new AppActivityFactoryProvider(this);
    public Provider<ActivityBuildersModule_ContributeShortcutActivity.ShortcutActivitySubcomponent.Factory> shortcutActivityFactory = new ShortcutActivityFactoryProvider(this);
    public Provider<ActivityBuildersModule_ContributePermissionActivity.PermissionActivitySubcomponent.Factory> permissionActivityFactory = new PermissionActivityFactoryProvider(this);
    public Provider<FragmentBuildersModule_ContributeAppFragment.AppFragmentSubcomponent.Factory> appFragmentFactory = new AppFragmentFactoryProvider(this);
    public Provider<GestureControllerComponent.GestureControllerComponentBuilder> gestureControllerBuilder = new GestureControllerBuilderProvider(this);
    public Provider<MediaViewComponent.MediaViewComponentBuilder> mediaViewBuilder = new MediaViewBuilderProvider(this);


    /**
     * Each builder below rejects a null target with NullPointerException and returns a fresh
     * subcomponent. The Impl constructors keep nothing from the target, which gets its fields only
     * in inject.
     */
    public final class MainActivitySubcomponentBuilder implements ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory {
        public MainActivitySubcomponentBuilder(AppFragmentFactoryProvider unused) {
        }

        @Override
        public AndroidInjector create(MainActivity mainActivity) {
            // Failing here stops a null activity at create time, before any subcomponent exists.
            if(mainActivity == null) {
                throw new NullPointerException();
            }
            return new MainActivitySubcomponentImpl(mainActivity);
        }
    }

    public final class AppActivitySubcomponentBuilder implements ActivityBuildersModule_ContributeAppActivity.AppActivitySubcomponent.Factory {
        public AppActivitySubcomponentBuilder(AppFragmentFactoryProvider unused) {
        }

        @Override
        public AndroidInjector create(AppActivity appActivity) {
            if(appActivity == null) {
                throw new NullPointerException();
            }
            return new AppActivitySubcomponentImpl(appActivity);
        }
    }

    public final class ShortcutActivitySubcomponentBuilder implements ActivityBuildersModule_ContributeShortcutActivity.ShortcutActivitySubcomponent.Factory {
        public ShortcutActivitySubcomponentBuilder(AppFragmentFactoryProvider unused) {
        }

        @Override
        public AndroidInjector create(ShortcutActivity shortcutActivity) {
            if(shortcutActivity == null)
                throw new NullPointerException();
            return new ShortcutActivitySubcomponentImpl(shortcutActivity);
        }
    }

    public final class PermissionActivitySubcomponentBuilder implements ActivityBuildersModule_ContributePermissionActivity.PermissionActivitySubcomponent.Factory {
        public PermissionActivitySubcomponentBuilder(AppFragmentFactoryProvider unused) {
        }

        @Override
        public AndroidInjector create(PermissionActivity permissionActivity) {
            if(permissionActivity == null)
                throw new NullPointerException();
            return new PermissionActivitySubcomponentImpl(permissionActivity);
        }
    }

    public final class AppFragmentSubcomponentBuilder implements FragmentBuildersModule_ContributeAppFragment.AppFragmentSubcomponent.Factory {
        public AppFragmentSubcomponentBuilder(AppFragmentFactoryProvider unused) {
        }

        @Override
        public AndroidInjector create(AppFragment appFragment) {
            if(appFragment == null)
                throw new NullPointerException();
            return new AppFragmentSubcomponentImpl(appFragment);
        }
    }

    public final class GestureControllerSubcomponentBuilder implements GestureControllerComponent.GestureControllerComponentBuilder {
        public GestureControllerSubcomponentBuilder(AppFragmentFactoryProvider unused) {
        }

        @Override
        public AndroidInjector create(GestureControllerService gestureControllerService) {
            if(gestureControllerService == null)
                throw new NullPointerException();
            return new GestureControllerSubcomponent(gestureControllerService);
        }
    }

    public final class MediaViewSubcomponentBuilder implements MediaViewComponent.MediaViewComponentBuilder {
        public MediaViewSubcomponentBuilder(AppFragmentFactoryProvider unused) {
        }

        @Override
        public AndroidInjector create(MediaView mediaView) {
            if(mediaView == null)
                throw new NullPointerException();
            return new MediaViewSubcomponent(mediaView);
        }
    }

    /**
     * Subcomponents hold no state of their own; inject reads the enclosing component's providers,
     * so two injected objects share any cached instance.
     */
    public final class MainActivitySubcomponentImpl implements ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent {

        public MainActivitySubcomponentImpl(MainActivity mainActivity) {
        }

        @Override
        public void inject(MainActivity mainActivity) {
            // MainActivity receives only controlUtil; unlike the other activities it gets no
            // AndroidInjector of its own.
            mainActivity.controlUtil = controlUtil.get();
        }
    }

    public final class AppActivitySubcomponentImpl implements ActivityBuildersModule_ContributeAppActivity.AppActivitySubcomponent {

        public AppActivitySubcomponentImpl(AppActivity appActivity) {

        }

        @Override
        public void inject(AppActivity appActivity) {
            // Gives the activity its own DispatchingAndroidInjector over a freshly built class
            // map, so it can dispatch injection for classes in that map such as AppFragment. The
            // shared view model is set afterwards.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(appActivity, DispatchingAndroidInjector_Factory.newInstance(buildProviderMap(), Collections.emptyMap()));
            appActivity.mViewModel = appViewModel.get();
        }
    }

    public final class ShortcutActivitySubcomponentImpl implements ActivityBuildersModule_ContributeShortcutActivity.ShortcutActivitySubcomponent {

        public ShortcutActivitySubcomponentImpl(ShortcutActivity shortcutActivity) {

        }

        @Override
        public void inject(ShortcutActivity shortcutActivity) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(shortcutActivity, DispatchingAndroidInjector_Factory.newInstance(buildProviderMap(), Collections.emptyMap()));
            // Same AppViewModel instance as AppActivity, plus the cached SharedPreferences.
            shortcutActivity.viewModel = appViewModel.get();
            shortcutActivity.sharedPreferences = sharedPreferences.get();
        }
    }

    public final class PermissionActivitySubcomponentImpl implements ActivityBuildersModule_ContributePermissionActivity.PermissionActivitySubcomponent {

        public PermissionActivitySubcomponentImpl(PermissionActivity permissionActivity) {

        }

        @Override
        public void inject(PermissionActivity permissionActivity) {
            // Same dispatching injector setup as AppActivity, then the shared ControlUtil.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(permissionActivity, DispatchingAndroidInjector_Factory.newInstance(buildProviderMap(), Collections.emptyMap()));
            permissionActivity.controlUtil = controlUtil.get();
        }
    }

    public final class AppFragmentSubcomponentImpl implements FragmentBuildersModule_ContributeAppFragment.AppFragmentSubcomponent {

        public AppFragmentSubcomponentImpl(AppFragment appFragment) {

        }

        @Override
        public void inject(AppFragment appFragment) {
            // No AndroidInjector is set here; AppFragment only receives the shared AppViewModel.
            appFragment.mViewModel = appViewModel.get();
        }
    }

    public final class GestureControllerSubcomponent implements GestureControllerComponent {

        public GestureControllerSubcomponent(GestureControllerService gestureControllerService) {

        }

        @Override
        public void inject(GestureControllerService gestureControllerService) {
            // Both providers are DoubleCheck-wrapped, so the service gets the same ControlUtil and
            // AppViewModel instances that the activities use.
            gestureControllerService.mUtil = controlUtil.get();
            gestureControllerService.mAppViewModel = appViewModel.get();
        }
    }

    public final class MediaViewSubcomponent implements MediaViewComponent {

        public MediaViewSubcomponent(MediaView mediaView) {

        }

        @Override
        public void inject(MediaView mediaView) {
            // If nothing has called mediaViewModel.get() yet, this call creates MediaViewModel,
            // which reads context and sharedPreferences first.
            mediaView.controlUtil = controlUtil.get();
            mediaView.mediaViewModel = mediaViewModel.get();
        }
    }

    /**
     * Builds a new map on every call, keyed by target class, with each value the provider of that
     * class's builder; the result is returned as an unmodifiable view.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> buildProviderMap() {
        // Linked map keeps insertion order; the expected size of 7 matches the seven puts below.
        Map map = DaggerCollections.newLinkedHashMapWithExpectedSize(7);
        // Values are builder providers rather than builders, so a builder is created only when an
        // instance of that class is injected.
        map.put(AppFragment.class, appFragmentFactory);
        map.put(MainActivity.class, mainActivityFactory);
        map.put(AppActivity.class, appActivityFactory);
        map.put(ShortcutActivity.class, shortcutActivityFactory);
        map.put(PermissionActivity.class, permissionActivityFactory);
        map.put(GestureControllerService.class, gestureControllerBuilder);
        map.put(MediaView.class, mediaViewBuilder);
        return map.size() != 0 ? Collections.unmodifiableMap(map) : Collections.emptyMap();
    }

    @Override
    public void inject(SPApplication application) {
        // Each of the four injectors gets its own freshly built map, yet all four map the same
        // seven classes to the same builder providers. An activity, fragment or service lookup
        // therefore resolves through one shared table, and the string-keyed map is empty.
        application.activityInjector = DispatchingAndroidInjector_Factory.newInstance(buildProviderMap(), Collections.emptyMap());
        application.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(buildProviderMap(), Collections.emptyMap());
        application.serviceInjector = DispatchingAndroidInjector_Factory.newInstance(buildProviderMap(), Collections.emptyMap());
        application.broadcastReceiverInjector = DispatchingAndroidInjector_Factory.newInstance(buildProviderMap(), Collections.emptyMap());
    }

}
