/*
 * Each colour change adds one to the stored action count, through the BackgroundWorkers path.
 */
package talnotix.pclauncher.workers;

import android.content.Context;

/**
 * Records a colour pick as a user action (see BackgroundWorkers).
 */
public class ColorChangeWorker {

    public static void onColorChanged(Context context) {
        BackgroundWorkers.onUserAction(context);
    }
}
