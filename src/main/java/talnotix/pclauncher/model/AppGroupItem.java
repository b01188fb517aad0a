/*
 * Holds the id, title and icon of one quick access group header.
 */
package talnotix.pclauncher.model;

import android.graphics.drawable.Drawable;

/**
 * A group header of the explorer's quick access list; its title keys the group's children.
 */
public class AppGroupItem {

    /**
     * The children are found by title, not by this id.
     */
    public String id;
    public String title;
    public Drawable icon;

    public AppGroupItem(String id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
