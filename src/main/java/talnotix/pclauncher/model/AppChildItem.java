/*
 * Holds the label and icon of one child row in the explorer's side lists, both set once by the
 * constructor.
 */
package talnotix.pclauncher.model;

import android.graphics.drawable.Drawable;

/**
 * A row under a group of the explorer's side lists (quick access, network).
 */
public class AppChildItem {

    public String label;
    public Drawable icon;

    public AppChildItem(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }
}
