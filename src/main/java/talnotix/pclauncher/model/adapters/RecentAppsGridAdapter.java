/*
 * Fills a grid with recent entries from RecentAppPackageTable rows, each shown as an icon above
 * its name. Seven fixed names get bundled drawables; any other entry with an activity name gets
 * that activity's icon, looked up through DeviceFileUtils. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.databases.RecentAppPackageTable;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.util.List;

public class RecentAppsGridAdapter extends BaseAdapter
{
	private Activity activity;
	private List<RecentAppPackageTable> items;

	public RecentAppsGridAdapter(Activity act, List<RecentAppPackageTable> items)
	{
		activity = act;
		this.items = items;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * Every item reports id 0, so ids can't tell cells apart.
	 */
	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder vh;
		// Views and holder are created together only on first inflation; recycled cells reuse
		// both.
		if (convertView == null)
		{
			LayoutInflater inflater =
					(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(talnotix.pclauncher.R.layout.recent_apps_grid_items, parent, false);
			vh = new ViewHolder();
			vh.icon = (ImageView) vi.findViewById(talnotix.pclauncher.R.id.iv_icon);
			vh.label = (TextView) vi.findViewById(talnotix.pclauncher.R.id.tv_name);
			vi.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) vi.getTag();
		}

		// grid items do not react to long clicks
		vi.setOnLongClickListener(null);
		vi.setLongClickable(false);

		// Names are matched exactly and case-sensitively, and the first match wins. A name
		// matching none with a null infoName shows no icon.
		vh.icon.setImageDrawable(null);
		if (items.get(position).name.equals("This PC"))
		{
			vh.icon.setImageResource(talnotix.pclauncher.R.drawable.this_pc);
		}
		else if (items.get(position).name.equals("Recycle Bin"))
		{
			vh.icon.setImageResource(talnotix.pclauncher.R.drawable.recycle_bin);
		}
		else if (items.get(position).name.equals("User"))
		{
			vh.icon.setImageResource(talnotix.pclauncher.R.drawable.user);
		}
		else if (items.get(position).name.equals("Network"))
		{
			vh.icon.setImageResource(talnotix.pclauncher.R.drawable.network_icon);
		}
		else if (items.get(position).name.equals("WhatsApp"))
		{
			vh.icon.setImageResource(talnotix.pclauncher.R.drawable.whatsap);
		}
		else if (items.get(position).name.equals("YouTube"))
		{
			vh.icon.setImageResource(talnotix.pclauncher.R.drawable.youtube_icon);
		}
		else if (items.get(position).name.equals("Google"))
		{
			vh.icon.setImageResource(talnotix.pclauncher.R.drawable.google_icon);
		}
		else if (items.get(position).infoName != null)
		{
			try
			{
				ActivityInfo activityInfo = DeviceFileUtils.getActivityInfo(
						activity,
						items.get(position).pkg,
						items.get(position).infoName
				);
				// A null activity, or any exception while loading, leaves the row without an
				// icon; the exception is only printed.
				if (activityInfo != null)
				{

					// The activity's own icon, loaded by the package manager, goes through
					// DeviceFileUtils.getIconDrawable before display.
					Drawable icon = DeviceFileUtils.getIconDrawable(
							activity,
							activityInfo.loadIcon(activity.getPackageManager()),
							false
					);
					vh.icon.setImageDrawable(icon);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// The label always shows the stored name, whichever icon branch ran.
		vh.label.setText(items.get(position).name);
		return vi;
	}

	/**
	 * Static, so holders carry no reference to the adapter.
	 */
	private static class ViewHolder
	{
		ImageView icon;
		TextView  label;
	}
}
