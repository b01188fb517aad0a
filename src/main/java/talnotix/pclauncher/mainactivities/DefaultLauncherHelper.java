/*
 * launch keeps only the activity given to the constructor and can run any number of times. Each
 * run leaves FakeLauncher disabled again, so it is never offered as a lasting home app.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Lets the user pick the default home app. Enabling the disabled home activity FakeLauncher for a
 * moment makes the system forget the preferred home app, so asking for the home app shows the
 * chooser; FakeLauncher is then disabled again.
 */
public class DefaultLauncherHelper {

    private Activity activity;

    public DefaultLauncherHelper(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        PackageManager packageManager = activity.getPackageManager();
        ComponentName fakeLauncher = new ComponentName(activity, FakeLauncher.class);
        // DONT_KILL_APP keeps the system from killing this app's own running process when one of
        // its components changes state.
        packageManager.setComponentEnabledSetting(fakeLauncher,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home intent start from any activity context.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);

        // Disabling it right after the intent goes out removes FakeLauncher from the home apps the
        // chooser could later offer.
        packageManager.setComponentEnabledSetting(fakeLauncher,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
