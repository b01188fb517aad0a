/*
 * Describes one cell of the desktop grid or of This PC's folder grid, as an app, a folder shortcut
 * or an empty cell.
 */
package talnotix.pclauncher.model;

/**
 * One cell of the desktop grid or of This PC's folder grid. A cell with an empty name is an empty
 * desktop cell; a folder shortcut is not an app and keeps the folder's path as its packageName.
 */
public class AppItem {

    public String name;
    public boolean isApp;
    public String packageName;
    public String activityName;
    public String url;
    public String iconName;
    public int badgeCount;
    public int iconResId;
    public boolean hidden;

    /**
     * Builds an app or folder cell by component; iconResId stays 0 and url, iconName and
     * badgeCount keep their defaults.
     */
    public AppItem(String name, boolean isApp, String packageName, String activityName, boolean hidden) {
        this.name = name;
        this.isApp = isApp;
        this.packageName = packageName;
        this.activityName = activityName;
        this.hidden = hidden;
    }

    /**
     * Builds a cell drawn from a resource icon; activityName stays null, so it cannot name an
     * activity to start.
     */
    public AppItem(String name, boolean isApp, int iconResId, String packageName, boolean hidden) {
        this.name = name;
        this.isApp = isApp;
        this.iconResId = iconResId;
        this.packageName = packageName;
        this.hidden = hidden;
    }

    /**
     * Builds a resource-icon cell with isApp and hidden both false and no activity name.
     */
    public AppItem(String name, int iconResId, String packageName) {
        this.name = name;
        this.iconResId = iconResId;
        this.packageName = packageName;
    }
}
