/*
 * The system binds this listener. On connect it keeps itself in a static so that getActive can
 * query it from anywhere. Every connect, disconnect, post and removal sends the same broadcast
 * with no payload, limited to this package, so receivers always read the whole list again through
 * getActive.
 */
package talnotix.pclauncher.workers;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Notification listener (enabled by the user under notification access): tells the launcher, through
 * a broadcast to this app only, whenever the posted notifications change. MainActivity then reads
 * them for its notification panel and the badge counts of its desktop cells.
 */
public class NotificationService extends NotificationListenerService {

    public static final String ACTION_CHANGED = "talnotix.pclauncher.NOTIFICATIONS_CHANGED";
    private static NotificationService connected;

    /**
     * The notifications that are showing now; none while the listener is not connected.
     */
    public static StatusBarNotification[] getActive() {
        // A runtime exception from the query and a null result both end as an empty array, so
        // callers never get null.
        StatusBarNotification[] active = null;
        try {
            if (connected != null)
                active = connected.getActiveNotifications();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return active != null ? active : new StatusBarNotification[0];
    }

    @Override
    public void onListenerConnected() {
        connected = this;
        notifyChanged();
    }

    @Override
    public void onListenerDisconnected() {
        // Cleared before the broadcast, so receivers that call getActive see an empty list.
        connected = null;
        notifyChanged();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        notifyChanged();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        notifyChanged();
    }

    private void notifyChanged() {
        sendBroadcast(new Intent(ACTION_CHANGED).setPackage(getPackageName()));
    }
}
