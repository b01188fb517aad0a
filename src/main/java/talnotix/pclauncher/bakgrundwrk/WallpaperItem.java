/*
 * Holds one wallpaper's name, image URL and pixel size. It is Serializable with a fixed version
 * id, so stored or passed copies stay readable while the fields keep their shape.
 */
package talnotix.pclauncher.bakgrundwrk;

import java.io.Serializable;

public class WallpaperItem implements Serializable {

    private String name, url;
    private int width, height;
    private static final long serialVersionUID = 1L;

    public WallpaperItem(String name, String url, int width, int height) {
        this.name = name;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

}
