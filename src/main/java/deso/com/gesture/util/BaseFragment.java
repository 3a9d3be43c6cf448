/*
 * Fragment base that performs Dagger member injection during attach and leaves view setup to
 * BaseFragmentNoInject. onAttach looks for an injector holder among the parent fragments, the
 * activity or the application, takes its AndroidInjector, injects this fragment and only then
 * calls super.onAttach. It keeps its own viewCache2 map and overrides clearViewCache to empty it,
 * so the parent's destroy-view step clears this map instead of viewCache.
 */
package deso.com.gesture.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import dagger.internal.Preconditions;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends BaseFragmentNoInject {
    /**
     * Emptied, not discarded, on each view destruction.
     */
    public HashMap viewCache2;

    /** Injection **/
    @Override
    public void onAttach(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        Preconditions.checkNotNull(this, "fragment");
        Fragment fragment = this;
        Object injectorHolder;
        // Looks for the nearest holder that implements HasAndroidInjector or
        // HasSupportFragmentInjector. It follows getParentFragment(), then tries getActivity(),
        // then the application. If none qualifies, it throws IllegalArgumentException.
        do {
            // The first candidate is the parent fragment, so this fragment itself is never tested
            // as a holder.
            fragment = fragment.getParentFragment();
            injectorHolder = fragment;
            if (injectorHolder == null) {
                FragmentActivity activity = getActivity();
                injectorHolder = activity;
                if ((injectorHolder instanceof HasAndroidInjector) || (injectorHolder instanceof HasSupportFragmentInjector)) {
                    break;
                }

                Application application = activity.getApplication();
                injectorHolder = application;

                if ((injectorHolder instanceof HasAndroidInjector) || (injectorHolder instanceof HasSupportFragmentInjector)) {
                    break;
                }

                throw new IllegalArgumentException(String.format("No injector was found for %s", getClass().getCanonicalName()));
            }
        } while(!((injectorHolder instanceof HasAndroidInjector) || (injectorHolder instanceof HasSupportFragmentInjector)));

        AndroidInjector injector;
        Class<?> holderClass;
        String message;
        // A holder that implements both interfaces uses androidInjector(), because that check
        // comes first.
        if (injectorHolder instanceof HasAndroidInjector) {
            injector = ((HasAndroidInjector) injectorHolder).androidInjector();
            holderClass = injectorHolder.getClass();
            message = "%s.androidInjector() returned null";
        } else if (injectorHolder instanceof HasSupportFragmentInjector) {
            injector = ((HasSupportFragmentInjector) injectorHolder).supportFragmentInjector();
            holderClass = injectorHolder.getClass();
            message = "%s.supportFragmentInjector() returned null";
        } else {
            throw new RuntimeException(String.format("%s does not implement %s or %s", injectorHolder.getClass().getCanonicalName(), HasAndroidInjector.class.getCanonicalName(), HasSupportFragmentInjector.class.getCanonicalName()));
        }

        // A null injector throws NullPointerException, with the holder class filled into the
        // message template.
        Preconditions.checkNotNull(injector, message, holderClass);
        // Logs only when the dagger.android.support tag is enabled at DEBUG level.
        if (Log.isLoggable("dagger.android.support", Log.DEBUG)) {
            Log.d("dagger.android.support", String.format("An injector for %s was found in %s", getClass().getCanonicalName(), injectorHolder.getClass().getCanonicalName()));
        }

        // Injection runs before super.onAttach, so injected fields are set before onCreate and the
        // view callbacks run.
        injector.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does not call the parent's version, so the parent's viewCache is never cleared for this
     * class.
     */
    @Override
    public void clearViewCache() {
        if (viewCache2 != null) {
            viewCache2.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // clearViewCache is overridden here, so the call inside super.onDestroyView also clears
        // viewCache2 rather than the parent's viewCache.
        super.onDestroyView();
        // A second clear after super.onDestroyView; clearing a map that is already empty changes
        // nothing.
        clearViewCache();
    }
}
