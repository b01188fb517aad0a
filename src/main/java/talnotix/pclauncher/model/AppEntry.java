/*
 * Describes one start menu tile: the section it belongs to, the component it launches, and how its
 * icon and colour are chosen.
 */
package talnotix.pclauncher.model;

/**
 * One tile of a start menu section. category names the section; iconRes -1 means the app's own icon.
 */
public class AppEntry {

    public String name;
    /**
     * A drawable resource id, or -1 to draw the icon of the app named by packageName instead.
     */
    public int iconRes;
    public String packageName;
    public String activityName;
    public String category;
    public String color;
    /**
     * The constructor never sets this, so it stays null until assigned directly.
     */
    public String imageUrl;

    public AppEntry(String name, int iconRes, String packageName, String activityName, String category, String color) {
        this.name = name;
        this.iconRes = iconRes;
        this.packageName = packageName;
        this.activityName = activityName;
        this.category = category;
        this.color = color;
    }
}
