/*
 * Robolectric tests of MainActivity: the enable switch, the accessibility and restart dialogs, the
 * return from the accessibility settings, the link buttons, the share dialog and the update notes.
 * setState fixes three inputs before an activity is built: the secure accessibility settings, the
 * "enable_service" preference and the shadow ActivityManager's list of running services. The tests
 * read effects back from the shadows of the application and the activity. A started service intent
 * carries "start_service" or "stop_service" as its action. Each read of a started activity removes
 * it from the shadow's record, so a null result means nothing else was launched.
 */
package deso.com.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import deso.com.gesture.activity.ActionActivity;
import deso.com.gesture.activity.AppActivity;
import deso.com.gesture.activity.ConfigurationActivity;
import deso.com.gesture.activity.ControlCenterActivity;
import deso.com.gesture.activity.GuideActivity;
import deso.com.gesture.activity.MainActivity;
import deso.com.gesture.activity.PermissionActivity;
import deso.com.gesture.service.GestureControllerService;
import deso.com.gesture.util.ControlUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsThroughTheApplicationWithItsControlUtilAndShowsTheSwitch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity must run under SPApplication as its application object.
        assertTrue(activity.getApplication() instanceof SPApplication);
        assertNotNull(activity.controlUtil);
        // controlUtil must be the very object the companion returns for this context, not a second
        // instance.
        assertSame(ControlUtil.Companion.getInstance(activity), activity.controlUtil);
        assertTrue(activity.getEnableSwitch().isShown());
        assertSame(View.VISIBLE, activity.findViewById(R.id.enable_action).getVisibility());
    }

    /** Accessibility on for this app's service, the service wanted, and whether it runs. */
    private void setState(boolean accessibility, Boolean wanted, boolean running) {
        // 1 turns the global accessibility flag on and 0 turns it off.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, accessibility ? 1 : 0);
        // The list has an unrelated entry before this app's package/class entry, joined by ':', so
        // the activity has to find its service inside a list and not only as the sole entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/x.Y:" + app.getPackageName() + "/" + GestureControllerService.class.getName());
        // A null leaves the stored preference as it is, so a later call can change accessibility
        // without overwriting what an earlier tap stored; commit writes at once, before the
        // activity reads it.
        if (wanted != null) prefs().edit().putBoolean("enable_service", wanted).commit();
        // With running true the shadow ActivityManager lists a service whose component is
        // GestureControllerService; with false it lists none.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, GestureControllerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * A new activity goes through setup, so it reads the state from setState when it is created,
     * and then the switch row is tapped once.
     */
    private MainActivity tapSwitch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.enable_action).performClick();
        return activity;
    }

    @Test
    public void theSwitchStopsARunningService() {
        // Accessibility on, service wanted and running, so the switch starts checked.
        setState(true, true, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getEnableSwitch().isChecked());
        activity.findViewById(R.id.enable_action).performClick();
        assertFalse(prefs().getBoolean("enable_service", true));
        assertFalse(activity.getEnableSwitch().isChecked());
        // Turning off clears the preference and sends the service a started-service intent with
        // the stop action.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(GestureControllerService.class.getName(), command.getComponent().getClassName());
        assertEquals("stop_service", command.getAction());
    }

    @Test
    public void theSwitchStartsTheServiceTurnedOffInSettings() {
        // Accessibility on, preference false, nothing running: a tap stores true, checks the
        // switch and sends "start_service".
        setState(true, false, false);
        MainActivity activity = tapSwitch();
        assertTrue(prefs().getBoolean("enable_service", false));
        assertTrue(activity.getEnableSwitch().isChecked());
        assertEquals("start_service", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void withoutAccessibilityTheSwitchAsksForItAndTheDialogOpensTheSettings() {
        // With accessibility off the tap still stores true but leaves the switch unchecked, shows
        // the grant-permission title and starts no service.
        setState(false, false, false);
        MainActivity activity = tapSwitch();
        assertEquals(app.getString(R.string.title_grant_permission), activity.getTitleEnable().getText().toString());
        assertTrue(prefs().getBoolean("enable_service", false));
        assertFalse(activity.getEnableSwitch().isChecked());
        assertNull(shadowOf(app).getNextStartedService());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertSame(activity.getAccessibilityDialog(), dialog);
        assertTrue(dialog.isShowing());
        // Idling after the click lets whatever the dialog button posted run before the started
        // activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started for a result, so the activity hears about the return; the
        // test expects request code 10001.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.intent.getAction());
        assertEquals(10001, opened.requestCode);
    }

    @Test
    public void aWantedServiceThatDoesNotRunAsksForARestart() {
        // Accessibility on and the service wanted but not running: the tap shows the restart
        // dialog in place of starting anything.
        setState(true, true, false);
        MainActivity activity = tapSwitch();
        assertSame(activity.getRestartServiceDialog(), ShadowDialog.getLatestDialog());
        assertTrue(activity.getRestartServiceDialog().isShowing());
        assertFalse(activity.getEnableSwitch().isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Taps reload and comes back from the accessibility settings it opened. */
    private void reload(MainActivity activity) {
        // The launch is read twice, once as a plain start and once as a start for result, and both
        // must name the accessibility settings with code 10001.
        activity.findViewById(R.id.action_reload).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A cancelled result for that request acts as the return from the settings, and the
        // activity checks the accessibility state again on it.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void backFromTheAccessibilitySettingsOpensThePermissionScreenOnTheFirstRunOnly() {
        setState(false, false, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Still off: nothing changes.
        reload(activity);
        assertFalse(activity.getEnableSwitch().isChecked());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Accessibility is now on and the preference is left as it was. The return turns the
        // switch on, restores the enable title and opens the permission screen by its action,
        // limited to this package.
        setState(true, null, false);
        reload(activity);
        assertTrue(activity.getEnableSwitch().isChecked());
        assertEquals(app.getString(R.string.enable_title), activity.getTitleEnable().getText().toString());
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.ACTION_PERMISSION, permission.getAction());
        assertEquals(app.getPackageName(), permission.getPackage());

        // A second return in the same state keeps the switch on and opens nothing, so the
        // permission screen appears only once.
        reload(activity);
        assertTrue(activity.getEnableSwitch().isChecked());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLinksOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and screens are parallel arrays: the click on ids[i] must start screens[i], and each
        // click must start exactly one activity.
        int[] ids = {R.id.action_setting, R.id.action_configuration, R.id.action_permission,
                R.id.action_app_exception, R.id.help_button, R.id.action_control_center};
        Class<?>[] screens = {ActionActivity.class, ConfigurationActivity.class, PermissionActivity.class,
                AppActivity.class, GuideActivity.class, ControlCenterActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Sharing goes through a dialog first. Its right button closes the dialog and starts a
        // chooser that wraps a plain-text ACTION_SEND carrying share_data.
        activity.findViewById(R.id.share_button).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btnDialogRight).performClick();
        assertFalse(share.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_data), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theUpdateNotesShowOnlyForAnOlderStoredVersion() {
        // A fresh install stores the version and shows nothing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored version the default 0 is read, setup stores 15, and the dialog stays
        // hidden.
        assertEquals(15, prefs().getInt("pref_version_current", 0));
        assertFalse(activity.getUpdateDialog().isShowing());

        // A stored 5 is below 15, so the next activity shows the notes with update_content_8 as
        // their text and stores 15 again.
        prefs().edit().putInt("pref_version_current", 5).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getUpdateDialog().isShowing());
        assertEquals(app.getString(R.string.update_content_8),
                ((TextView) activity.getUpdateDialog().findViewById(R.id.content_update)).getText().toString());
        assertEquals(15, prefs().getInt("pref_version_current", 0));

        // Stored 10: no note between 10 and 15.
        prefs().edit().putInt("pref_version_current", 10).commit();
        // A new activity for each case, because the version check runs when the activity is
        // created.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().getUpdateDialog().isShowing());
    }
}
