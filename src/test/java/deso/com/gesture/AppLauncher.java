/*
 * A manual tool, not a check: the activity named by the system property activity is looked up in
 * deso.com.gesture.activity, built through its lifecycle with Robolectric, and its visible view
 * tree is printed depth first, one indented line per view that has an id or text.
 */
package deso.com.gesture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints the views of one activity; it asserts nothing.
 * mvn -q test -Dtest=AppLauncher -Dactivity=MainActivity
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        // asSubclass makes a class that is not an Activity fail here with ClassCastException, and
        // an unknown name fails with ClassNotFoundException.
        Class<? extends Activity> type = Class.forName("deso.com.gesture.activity." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        System.out.println(activity.getClass().getName() + " under " + activity.getApplication().getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // getResourceEntryName throws for an id with no resource name; such views print as #
            // followed by the number.
            if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            id = "#" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither id nor text print nothing, but their children are still visited, one
        // indent deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
