/*
 * Reads the explorer's start folder and two on/off options from the default shared preferences
 * each time they are asked for; nothing is cached and nothing is written here.
 */
package talnotix.pclauncher.utilities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The explorer's settings: the folder it starts in (drive C:), and whether it lists that folder when it
 * opens and scrolls back to the folder it came up from.
 */
public class SortSettings {

    private SharedPreferences prefs;

    public SortSettings(Activity activity) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public File getStartDir() {
        // Falls back to the primary storage root when no start folder has been saved.
        return new File(prefs.getString("startDir", Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    public boolean isRestoreScroll() {
        // Defaults to true, so scroll restore stays on until the preference is set to false.
        return prefs.getBoolean("restoreScroll", true);
    }

    public boolean shouldLoadOnStart() {
        // Defaults to true, so the start folder is listed on open unless turned off.
        return prefs.getBoolean("loadOnStart", true);
    }
}
