/*
 * Lets Picasso load launcher icons from an in-memory app list instead of the network. A request
 * with the app-icon scheme carries the app's label joined to its package name. load finds the
 * first AppInfo with that key, resolves its activity and scales the icon into a bitmap. The list
 * is read at load time, not at construction, so it must already hold the app when its icon is
 * requested.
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

import talnotix.pclauncher.model.AppInfo;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.util.List;

public class AppIconListRequestHandler extends RequestHandler {
    private Activity activity;
    private PackageManager packageManager;
    private List<AppInfo> apps;

    public AppIconListRequestHandler(Activity activity, List<AppInfo> apps) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        this.apps = apps;
    }

    /**
     * The key is the label followed directly by the package name with no separator, e.g. label
     * Clock and package com.x.clock give app-icon:Clockcom.x.clock, which matches the
     * concatenation compared in load.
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
            if ((apps.get(i).label + apps.get(i).packageName).equals(uri)){
                position = i;
                break;
            }
        }
        if (position == -1)
            return null;

        ActivityInfo info = DeviceFileUtils.getActivityInfo(activity, apps.get(position).packageName, apps.get(position).activityInfo.name);

        Bitmap icon = null;
        if (info != null) {
            icon = DeviceFileUtils.scaleDrawableToBitmap(activity, info.loadIcon(packageManager), false);
        }
        return icon != null ? new RequestHandler.Result(icon, Picasso.LoadedFrom.DISK) : null;
    }
}
