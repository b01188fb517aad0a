/*
 * Reacts to the launcher's theme broadcast by saving the chosen theme package and reopening
 * MainActivity with it. A flag in the default shared preferences is written before the activity
 * starts, so the receiving activity can tell this launch apart from a normal one.
 */
package talnotix.pclauncher.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.utilities.DeviceFileUtils;

public class ThemeBroadCast extends BroadcastReceiver {

    public static String themeAction = "android.intent.action.COMPUTER_LAUNCHER_THEME";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(themeAction)) {
            final String packageName = intent.getStringExtra("pkgname");
            DeviceFileUtils.savePackageName(context,packageName);
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP with
            // SINGLE_TOP brings back an existing MainActivity rather than stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The outgoing extra key is "pkgeName", which differs from the incoming "pkgname" key
            // read above.
            i.putExtra("pkgeName",packageName);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // apply writes to disk in the background, but the in-memory value is already visible
            // when the activity reads it.
            editor.putBoolean("isNewIntentCall",true);
            editor.apply();
            context.startActivity(i);
        }
    }
}
