/*
 * A notification listener service whose posted and removed callbacks only reject a null
 * notification and otherwise do nothing. @TargetApi(19) only tells lint that this code targets API
 * 19; it does not keep the class from loading on older versions.
 */
package deso.com.gesture.feature.media;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import kotlin.jvm.internal.Intrinsics;

@TargetApi(19)
public final class NotificationListener extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if (statusBarNotification == null) {
            Intrinsics.checkNotNullParameter(statusBarNotification, "statusBarNotification");
            throw null;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        if (statusBarNotification == null) {
            Intrinsics.checkNotNullParameter(statusBarNotification, "statusBarNotification");
            throw null;
        }
    }
}
