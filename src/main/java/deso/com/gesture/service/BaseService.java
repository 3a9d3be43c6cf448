/*
 * Base for the app's accessibility service, driven by intents through onStartCommand.
 * Companion.sendServiceCommand starts GestureControllerService with the start_service or
 * stop_service action. start_service sets serviceRunning and passes the current application
 * configuration to applyConfiguration; stop_service clears the flag and calls updateActive(false);
 * show_guide calls showGuide(true). Subclasses supply those three hooks, and serviceRunning is the
 * state they share with this class. onDestroy detaches any ControlUtil listener, and
 * isStatusEnabled reports the StatusController write-settings check.
 */
package deso.com.gesture.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import deso.com.gesture.util.ControlUtil;
import deso.com.gesture.util.StatusController;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseService extends AccessibilityService {
    public static final Companion Companion2 = new Companion();
    public static final String startServiceAction = "start_service";
    public static final String stopServiceAction = "stop_service";
    public static final String showGuideAction = "show_guide";

    /**
     * True after a start_service command and false after a stop_service command; show_guide and
     * unknown actions leave it unchanged.
     */
    public boolean serviceRunning;

    public abstract void applyConfiguration(Configuration config);
    public abstract void updateActive(boolean active);
    public abstract void showGuide(boolean show);

    public static final class Companion {
        /**
         * Maps isAdd true to start_service and false to stop_service, then delivers the intent
         * through startService; a null context is rejected by a throw before any intent is built.
         */
        public final void sendServiceCommand(Context context, boolean isAdd) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }
            Intent intent = new Intent(context, GestureControllerService.class);
            intent.setAction(isAdd ? getStartAction() : getStopAction());
            context.startService(intent);
        }

        public final String getStartAction() {
            BaseService.getStartServiceAction();
            return "start_service";
        }

        public final String getStopAction() {
            BaseService.getStopServiceAction();
            return "stop_service";
        }
    }

    public static final String getStartServiceAction() {
        return startServiceAction;
    }

    public static final String getStopServiceAction() {
        return stopServiceAction;
    }

    public final boolean getServiceRunning() {
        return serviceRunning;
    }

    /**
     * Calls StatusController's getOrCreate with the application context and returns its
     * checkWriteSettings result.
     */
    public final boolean isStatusEnabled() {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        return StatusController.Companion.getOrCreate(applicationContext).checkWriteSettings();
    }

    public final void setServiceRunning(boolean running) {
        serviceRunning = running;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a ControlUtil that getInstanceOrNull returns has its listener cleared; when it
        // returns null, nothing is done.
        ControlUtil controlUtil = ControlUtil.Companion.getInstanceOrNull();
        if (controlUtil != null) {
            controlUtil.setListener(null);
        }
    }

    @Override
    public void onInterrupt() {
        Log.v("GestureLog", "onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
    }

    /**
     * Returns START_STICKY, so the system may restart the service with a null intent. A null
     * intent or an unknown action is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (Intrinsics.areEqual(startServiceAction, intent.getAction())) {
                // The flag is set before applyConfiguration, so the subclass already sees the
                // service as running during that call.
                serviceRunning = true;
                Context applicationContext = getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                Resources resources = applicationContext.getResources();
                Intrinsics.checkExpressionValueIsNotNull(resources, "applicationContext.resources");
                Configuration configuration = resources.getConfiguration();
                Intrinsics.checkExpressionValueIsNotNull(configuration, "applicationContext.resources.configuration");
                applyConfiguration(configuration);
            } else if (Intrinsics.areEqual(stopServiceAction, intent.getAction())) {
                // The flag is cleared before updateActive(false), so the subclass sees the stopped
                // state during that call.
                serviceRunning = false;
                updateActive(false);
            } else if (Intrinsics.areEqual(showGuideAction, intent.getAction())) {
                showGuide(true);
            }
        }
        return START_STICKY;
    }
}
