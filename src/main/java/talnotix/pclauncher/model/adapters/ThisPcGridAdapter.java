/*
 * Drives the "This PC" grid of a FileBrowserFragment: each AppItem is a cell with its name and
 * icon resource, and tapping one of four known names opens a standard device folder. The adapter
 * keeps the panels and header views passed in and updates them directly on click. Each handled tap
 * hides the right panel, shows the left, opens the folder through the fragment, then writes that
 * folder's title and path into the header.
 */
package talnotix.pclauncher.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.util.ArrayList;

public class ThisPcGridAdapter extends BaseAdapter
{
	private ArrayList<AppItem> items;
	/**
	 * Static, so all instances share one inflater and each new adapter replaces it with one from
	 * its own fragment's host activity.
	 */
	private static LayoutInflater inflater = null;

	private LinearLayout        leftPanel;
	private LinearLayout        rightPanel;
	private ImageView           iconView;
	private TextView            pathView;
	private TextView            titleView;
	private FileBrowserFragment fragment;

	public ThisPcGridAdapter(FileBrowserFragment fragment, ArrayList<AppItem> itms,
	                         LinearLayout leftPanel, LinearLayout rightPanel, ImageView iconView, TextView pathView,
	                         TextView titleView)
	{
		this.fragment = fragment;
		items = itms;
		this.leftPanel = leftPanel;
		this.rightPanel = rightPanel;
		this.iconView = iconView;
		this.pathView = pathView;
		this.titleView = titleView;
		inflater =
				(LayoutInflater) this.fragment.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		return items.size();
	}

	/**
	 * Returns the position itself rather than the AppItem.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new holder is made on every call and never stored in a tag, so the view lookups repeat
		// for recycled cells too.
		final ViewHolder holder = new ViewHolder();
		View view = convertView;
		if (convertView == null)
			view = inflater.inflate(R.layout.this_pc_grid_items, parent, false);
		holder.label = (TextView) view.findViewById(R.id.textView1);
		holder.icon = (ImageView) view.findViewById(R.id.imageView1);
		holder.label.setText(items.get(position).name);
		holder.icon.setImageResource(items.get(position).iconResId);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Switches on the cell's name; names other than the four cases do nothing on tap.
				switch (items.get(position).name)
				{
					// The "Videos" cell opens the DCIM directory and titles the header "DCIM", not
					// "Videos".
					case "Videos":
						rightPanel.setVisibility(View.GONE);
						leftPanel.setVisibility(View.VISIBLE);
						fragment.openFolder(DeviceFileUtils.getDcimDir());
						iconView.setImageDrawable(
								fragment.getResources()
										.getDrawable(R.drawable.empty_file_folder)
						);
						titleView.setText("DCIM");
						// Concatenation with an empty string turns the returned directory into its
						// string form for display.
						pathView.setText("" + DeviceFileUtils.getDcimDir());
						break;
					case "Documents":
						rightPanel.setVisibility(View.GONE);
						leftPanel.setVisibility(View.VISIBLE);
						fragment.openFolder(DeviceFileUtils.getDocumentsDir());
						iconView.setImageDrawable(
								fragment.getResources()
										.getDrawable(R.drawable.empty_file_folder)
						);
						titleView.setText("Documents");
						pathView.setText("" + DeviceFileUtils.getDocumentsDir());
						break;
					case "Downloads":
						rightPanel.setVisibility(View.GONE);
						leftPanel.setVisibility(View.VISIBLE);
						fragment.openFolder(DeviceFileUtils.getDownloadDir());
						iconView.setImageDrawable(
								fragment.getResources()
										.getDrawable(R.drawable.empty_file_folder)
						);
						titleView.setText("Downloads");
						pathView.setText("" + DeviceFileUtils.getDownloadDir());
						break;
					case "Pictures":
						rightPanel.setVisibility(View.GONE);
						leftPanel.setVisibility(View.VISIBLE);
						fragment.openFolder(DeviceFileUtils.getPicturesDir());
						iconView.setImageDrawable(
								fragment.getResources()
										.getDrawable(R.drawable.empty_file_folder)
						);
						titleView.setText("Pictures");
						pathView.setText("" + DeviceFileUtils.getPicturesDir());
						break;
				}
			}
		});
		return view;
	}

	public class ViewHolder
	{
		TextView  label;
		ImageView icon;
	}
}
