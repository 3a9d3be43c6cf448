package deso.com.gesture.feature;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import deso.com.gesture.R;
import deso.com.gesture.activity.ConfigureActionActivity;
import deso.com.gesture.feature.action.RecyclerActionAdapter;

import androidx.fragment.app.FragmentManager;

public class ActionFragment extends Fragment {
    public String actionName;

    /**
     * If fragmentManager finds an object under "action_fragment", that object is cast and
     * reused instead of a new one. Either way actionName is overwritten, so the last caller's name
     * wins.
     */
    public static ActionFragment newInstance(FragmentManager fragmentManager, String actionName) {
        ActionFragment f;
        if (fragmentManager.findFragmentByTag("action_fragment") != null) {
            f = (ActionFragment) fragmentManager.findFragmentByTag("action_fragment");
        } else {
            f = new ActionFragment();
        }
        f.actionName = actionName;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action, container, false);
        RecyclerView list = view.findViewById(R.id.list_action);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter attaches about 50 ms after the view is returned, on this thread's looper, so
        // the list starts empty. The host activity must be a ConfigureActionActivity or the cast
        // throws.
        new Handler().postDelayed(() -> list.setAdapter(new RecyclerActionAdapter((ConfigureActionActivity) getActivity())), 50);

        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
