/*
 * Shows notifications as rows of icon, title and text, reusing row views through a holder stored
 * as the view tag. Rows are not long-clickable. A null list is treated as empty.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.model.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NotificationItem> notifications;

    public NotificationAdapter(Activity context, ArrayList<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView is never asked for a row in that case.
        if (notifications != null) return notifications.size();
        else return 0;
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Always 0, so item ids do not identify notifications.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NotificationHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notification_list_items, viewGroup, false);

            holder = new NotificationHolder();
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.textView = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }

        // Cleared on each bind, so a reused row cannot carry over a long-click handler or the
        // long-clickable flag.
        convertView.setOnLongClickListener(null);
        convertView.setLongClickable(false);

        // A null icon clears the image, so a reused row shows no other notification's icon.
        if (notifications.get(i).icon != null) {
            holder.iconView.setImageBitmap(notifications.get(i).icon);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        holder.titleView.setText(notifications.get(i).title);
        holder.textView.setText(notifications.get(i).text);
        return convertView;
    }

    private static class NotificationHolder {
        ImageView iconView;
        TextView titleView;
        TextView textView;
    }
}
