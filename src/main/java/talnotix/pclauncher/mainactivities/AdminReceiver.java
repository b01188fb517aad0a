/*
 * Device-admin receiver with no overrides, so every admin event gets the platform's default
 * handling.
 */
package talnotix.pclauncher.mainactivities;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver
{}
