package deso.com.gesture;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import deso.com.gesture.activity.MainActivity;
import deso.com.gesture.util.ControlUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsThroughTheApplicationWithItsControlUtilAndShowsTheSwitch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof SPApplication);
        assertNotNull(activity.controlUtil);
        assertSame(ControlUtil.Companion.getInstance(activity), activity.controlUtil);
        assertTrue(activity.getEnableSwitch().isShown());
        assertSame(View.VISIBLE, activity.findViewById(R.id.enable_action).getVisibility());
    }
}
