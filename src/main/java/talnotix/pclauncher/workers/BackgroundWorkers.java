package talnotix.pclauncher.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Records the user's actions. Each action adds one to the "adCount" preference, the same counter
 * that a launch from the start menu list (AppListAdapter) raises.
 */
public class BackgroundWorkers {

    public static void onUserAction(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("adCount", prefs.getInt("adCount", 0) + 1).apply();
    }

    public static void handleNavigationAction(Context context) {
        onUserAction(context);
    }

    public static void handleWindowAction(Context context) {
        onUserAction(context);
    }

    public static void prepareForSettings(Context context) {
        onUserAction(context);
    }
}
