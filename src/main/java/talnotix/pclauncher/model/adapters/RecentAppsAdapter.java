/*
 * Shows recent apps as an icon and name grid inside an AlertDialog. Tapping a row opens the app
 * through MainActivity and dismisses the dialog. A long press opens MainActivity's shortcut popup
 * and hands it the dialog. Each action builds a new AppItem from the row's name, isApp, package
 * and activity name, so the host must be a MainActivity.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.databases.DesktopFolderAppTable;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.util.ArrayList;

public class RecentAppsAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<DesktopFolderAppTable> apps;
    /**
     * The dialog that holds this grid. A tap dismisses it here, and a long press passes it to the
     * shortcut popup.
     */
    private AlertDialog dialog;

    public RecentAppsAdapter(Activity activity, ArrayList<DesktopFolderAppTable> apps,AlertDialog dialog) {
        this.activity = activity;
        this.apps = apps;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so item ids do not identify apps.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        RecentAppHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.recent_apps_grid_items, viewGroup, false);

            holder = new RecentAppHolder();
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            holder.nameView = convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (RecentAppHolder) convertView.getTag();
        }

        // Three names map to bundled drawables, matched exactly and with case. All other names use
        // the named activity's icon, and a row whose lookup finds none shows no icon.
        holder.iconView.setImageDrawable(null);
        if(apps.get(position).appName.equals("WhatsApp"))
        {
            holder.iconView.setImageResource(R.drawable.whatsap);
        } else if (apps.get(position).appName.equals("YouTube")) {
            holder.iconView.setImageResource(R.drawable.youtube_icon);
        } else if (apps.get(position).appName.equals("Google")) {
            holder.iconView.setImageResource(R.drawable.google_icon);
        } else if (apps.get(position).infoName != null) {
            // Lookup failures are logged and leave the row without an icon.
            try {
                ActivityInfo info = DeviceFileUtils.getActivityInfo(activity, apps.get(position).pkg, apps.get(position).infoName);
                if (info != null)
                    holder.iconView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, info.loadIcon(activity.getPackageManager()), false));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        holder.nameView.setText(apps.get(position).appName);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).openItem(new AppItem(apps.get(position).appName, apps.get(position).isApp, apps.get(position).pkg, apps.get(position).infoName, false), "");
                dialog.dismiss();
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MainActivity) activity).showShortcutLongClickPopup(v, new
                        AppItem(apps.get(position).appName,
                        apps.get(position).isApp, apps.get(position).pkg, apps.get(position).infoName,
                        false), dialog);
                // The long press is consumed, so no click fires on release.
                return true;
            }
        });

        return convertView;
    }

    private static class RecentAppHolder {
        ImageView iconView;
        TextView nameView;
    }
}
