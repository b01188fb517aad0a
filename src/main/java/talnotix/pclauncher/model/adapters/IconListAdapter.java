/*
 * Lists installed apps, each with its label in black text and an icon. Icons come from a Picasso
 * instance built only for this adapter, with AppIconListRequestHandler registered to resolve the
 * custom URIs. The handler and the adapter share the same apps list, so each row's URI refers to
 * an entry the handler can look up.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import talnotix.pclauncher.R;
import talnotix.pclauncher.databases.appicon.AppIconListRequestHandler;
import talnotix.pclauncher.model.AppInfo;

import java.util.List;

public class IconListAdapter extends BaseAdapter {
    private Context context;
    private List<AppInfo> apps;
    /**
     * This loader is separate from Picasso's default instance, because it must use the custom
     * request handler.
     */
    private Picasso imageLoader;

    public IconListAdapter(Activity context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;

        Picasso.Builder builder = new Picasso.Builder(context);
        // The handler gets the same apps list. Each row requests a URI built from label followed by
        // packageName, so "Notes" and "a.b.notes" give "Notesa.b.notes".
        builder.addRequestHandler(new AppIconListRequestHandler(context, apps));
        imageLoader = builder.build();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Always 0, so item ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        IconListHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.apps_list_item, viewGroup, false);

            holder = new IconListHolder();
            holder.nameView = convertView.findViewById(R.id.tv_app_name);
            holder.iconView = convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (IconListHolder) convertView.getTag();
        }

        // Forced to black on every bind, whatever the layout or the recycled view set before.
        holder.nameView.setTextColor(Color.BLACK);

        // Loaded asynchronously. Binding a recycled ImageView to a new request replaces its
        // previous load.
        imageLoader.load(AppIconListRequestHandler.buildUri(apps.get(position).label + apps.get(position).packageName)).into(holder.iconView);
        holder.nameView.setText(apps.get(position).label);

        return convertView;
    }

    private static class IconListHolder {
        TextView nameView;
        ImageView iconView;
    }
}
