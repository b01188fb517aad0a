/*
 * Holds one shared list of device photo paths that MainActivity fills and the start menu's photos
 * tile reads across binds. The instance is created on first use and lives for the process.
 */
package talnotix.pclauncher.utilities;

import java.util.ArrayList;

/**
 * Holds what the start menu tiles share across binds: the device photo paths that the photos tile
 * shows (MainActivity fills them from the pictures and camera folders).
 */
public class ItemHolder {

    private static ItemHolder instance;
    /**
     * Returned as the live list, so callers add, clear and read this one list and no copy is made.
     */
    private final ArrayList<String> photoUrls = new ArrayList<>();

    /**
     * Synchronized so two threads asking at once still get a single instance.
     */
    public static synchronized ItemHolder getInstance() {
        if (instance == null)
            instance = new ItemHolder();
        return instance;
    }

    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }
}
