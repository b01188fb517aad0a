/*
 * Holds the name, image address and package of one tile in the theme or launcher apps grid.
 */
package talnotix.pclauncher.model;

/**
 * One entry of the theme or launcher apps grid (ThemeListAdapter): its name, image address and the
 * package that a tap launches or opens in the store.
 */
public class LauncherItem {
    public String name;
    public String image;
    public String packageName;

    public LauncherItem(String name, String image, String packageName) {
        this.name = name;
        this.image = image;
        this.packageName = packageName;
    }
}
