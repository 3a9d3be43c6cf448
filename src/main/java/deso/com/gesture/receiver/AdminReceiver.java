/*
 * Mirrors this app's device-admin state into ControlUtil: when the system enables or disables the
 * admin, each callback first runs the base handling, then records true or false on the ControlUtil
 * fetched for the application context.
 */
package deso.com.gesture.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import deso.com.gesture.util.ControlUtil;

public class AdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        Context applicationContext = context.getApplicationContext();
        ControlUtil.Companion.getInstance(applicationContext).setDeviceAdmin(false);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Context applicationContext = context.getApplicationContext();
        ControlUtil.Companion.getInstance(applicationContext).setDeviceAdmin(true);
    }
}
