/*
 * Fragment base that retains its instance, reuses or inflates its layout, and hands view setup to
 * subclasses. Subclasses give getLayoutId for inflation and setupViews, which runs from
 * onViewCreated once the view exists. onDestroyView empties viewCache through the overridable
 * clearViewCache.
 */
package deso.com.gesture.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragmentNoInject extends Fragment {
    public abstract void setupViews();
    public abstract int getLayoutId();

    /**
     * Emptied on each view destruction unless a subclass overrides clearViewCache.
     */
    public HashMap viewCache;

    /**
     * Called from onCreate; a subclass may override it to skip setRetainInstance(true), which
     * keeps the instance across configuration changes.
     */
    public void retainState() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retainState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            throw null;
        }

        // Reuses the view from getView() when it is non-null. Otherwise the layout is inflated
        // without attaching it, because the fragment manager adds it to the container.
        View view = getView();
        if (view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(layoutId(), container, false)");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view is only null-checked; setupViews takes no arguments and must reach the views
        // itself.
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        setupViews();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
