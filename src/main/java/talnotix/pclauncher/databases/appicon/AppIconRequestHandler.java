/*
 * Lets Picasso load app icons for a list of Condition entries. canHandleRequest claims URIs with
 * the app-icon scheme. load scans for the first entry whose check() returns false and whose label
 * plus package name equals the URI's scheme-specific part, treating that entry as an AppInfo. The
 * matched entry's activity is resolved, and its icon is scaled to a bitmap that Picasso reports as
 * loaded from disk.
 */
package talnotix.pclauncher.databases.appicon;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import talnotix.pclauncher.broadcast.conditions.Condition;
import talnotix.pclauncher.model.AppInfo;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.util.ArrayList;

public class AppIconRequestHandler extends RequestHandler {
    private Activity activity;
    private PackageManager packageManager;
    private ArrayList<Condition> apps;

    public AppIconRequestHandler(Activity activity, ArrayList<Condition> apps) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        this.apps = apps;
    }

    /**
     * Builds the same app-icon scheme as AppIconListRequestHandler, so both handlers claim the
     * same URIs when both are registered.
     */
    public static Uri buildUri(String labelAndPackage) {
        return Uri.fromParts("app-icon", labelAndPackage, null);
    }

    @Override
    public boolean canHandleRequest(Request request){
        return "app-icon".equals(request.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) {
        String uri = request.uri.getSchemeSpecificPart();
        int position = -1;
        for (int i = 0; i < apps.size(); i++){
            // Entries for which check() returns true are passed over without being compared.
            if (!apps.get(i).check()) {
                if ((((AppInfo)apps.get(i)).label + ((AppInfo)apps.get(i)).packageName).equals(uri)) {
                    position = i;
                    break;
                }
            }
        }
        if (position == -1)
            return null;

        ActivityInfo info = DeviceFileUtils.getActivityInfo(activity, ((AppInfo)apps.get(position)).packageName, ((AppInfo)apps.get(position)).activityInfo.name);

        Bitmap icon = null;
        if (info != null) {
            icon = DeviceFileUtils.scaleDrawableToBitmap(activity, info.loadIcon(packageManager), false);
        }
        // The result is null when no entry matches, the activity no longer resolves or no bitmap
        // comes back.
        return icon != null ? new RequestHandler.Result(icon, Picasso.LoadedFrom.DISK) : null;
    }
}
