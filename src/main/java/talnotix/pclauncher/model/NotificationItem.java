/*
 * Holds the icon, title and text of one row in the notification panel.
 */
package talnotix.pclauncher.model;

import android.graphics.Bitmap;

/**
 * One row of the notification panel.
 */
public class NotificationItem {

    public Bitmap icon;
    public String title;
    public String text;

    public NotificationItem(Bitmap icon, String title, String text) {
        this.icon = icon;
        this.title = title;
        this.text = text;
    }
}
