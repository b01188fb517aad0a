/*
 * Holds the name and icon of one network list group header.
 */
package talnotix.pclauncher.model;

import android.graphics.drawable.Drawable;

/**
 * A group header of the explorer's network list; its name keys the group's children.
 */
public class DriveGroupItem {

    public String name;
    public Drawable icon;

    public DriveGroupItem(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
