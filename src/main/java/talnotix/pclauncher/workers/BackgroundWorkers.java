/*
 * Keeps one stored action counter. Every public method here ends in onUserAction, which reads the
 * stored count, adds one and writes it back. When the context is a MainActivity, it also copies
 * the new value into that activity so both hold the same number.
 */
package talnotix.pclauncher.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import talnotix.pclauncher.mainactivities.MainActivity;

/**
 * Records the user's actions. Each action adds one to the "adCount" preference, the same counter
 * that a launch from the start menu list (AppListAdapter) raises.
 */
public class BackgroundWorkers {

    public static void onUserAction(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so the first action ever stores 1.
        int count = prefs.getInt("adCount", 0) + 1;
        prefs.edit().putInt("adCount", count).apply();
        // the resumed launcher counts on in adCounter (AppListAdapter), so it keeps the same count
        if (context instanceof MainActivity)
            ((MainActivity) context).adCounter = count;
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
