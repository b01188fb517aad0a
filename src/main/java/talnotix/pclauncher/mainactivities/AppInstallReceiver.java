/*
 * Forwards every broadcast it receives, with its intent unchanged, to
 * MainActivity.sendAppChangeBroadcast and keeps no logic of its own.
 */
package talnotix.pclauncher.mainactivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.sendAppChangeBroadcast(context, intent);
    }
}
