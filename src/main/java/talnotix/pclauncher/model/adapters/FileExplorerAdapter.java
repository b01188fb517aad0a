/*
 * Backs a file browser list: each FileItem becomes a row with its name, a details line from
 * DeviceFileUtils and an icon picked by file kind, plus a checkbox shown only while selectionMode
 * is on. Rows are recycled through a ViewHolder kept in the view's tag. files and selectionMode
 * are public and read on every getView, so changes show once rows are redrawn. Checkbox changes
 * write straight into the FileItem, which holds the selection state rather than the view.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import talnotix.pclauncher.R;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.util.List;

public class FileExplorerAdapter extends BaseAdapter
{
	private static final String TAG = FileExplorerAdapter.class.getName();
	public List<FileItem> files;
	public boolean selectionMode = false;
	private Activity activity;
	private LayoutInflater inflater;

	public FileExplorerAdapter(Activity activity, List<FileItem> files)
	{
		this.activity = activity;
		this.files = files;
		inflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, and getItem then returns null.
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position)
	{
		return files == null ? null : files.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		View view = convertView;
		// Views and holder are made together on first inflation; a recycled row brings its holder
		// back from the tag.
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.explorer_item, parent, false);
			holder = new ViewHolder(view, position);
			view.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		final FileItem fileItem = files.get(position);
		holder.nameView.setText(fileItem.getName());
		// Icon choice runs in order: image thumbnail, APK icon, video thumbnail, then a generic
		// type icon; a file matching an earlier test never reaches a later one.
		if (DeviceFileUtils.isImageFile(fileItem.getFile()))
		{
			holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Glide shows a thumbnail at a tenth of full size while the full image loads into the
			// same view.
			Glide.with(activity).
					load(Uri.fromFile(fileItem.getFile())).
					thumbnail(0.1f).
					into(holder.iconView);
		}
		else if (fileItem.getFile().getAbsolutePath().endsWith(".apk"))
		{
			// The .apk test is a case-sensitive suffix check on the absolute path, so a name
			// ending ".APK" falls through to the later tests.
			holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);

			PackageManager pm = activity.getPackageManager();
			PackageInfo pi =
					pm.getPackageArchiveInfo(fileItem.getFile().getAbsolutePath(), 0);

			// getPackageArchiveInfo returns null when the archive can't be parsed; the row then
			// shows the stock APK drawable.
			if (pi != null)
			{
				// the archive's paths are needed to load its icon
				pi.applicationInfo.sourceDir = fileItem.getFile().getAbsolutePath();
				pi.applicationInfo.publicSourceDir = fileItem.getFile().getAbsolutePath();

				Drawable apkIcon = pi.applicationInfo.loadIcon(pm);
				holder.iconView.setImageDrawable(apkIcon);
			}
			else
			{
				holder.iconView.setImageResource(R.drawable.filetype_apk);
			}

		}
		else if (DeviceFileUtils.isVideoFile(activity, fileItem.getFile()))
		{

			holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(activity)
					.load(Uri.fromFile(fileItem.getFile()))
					.thumbnail(0.1f)
					.into(holder.iconView);
		}
		else
		{
			holder.iconView.setImageDrawable(DeviceFileUtils.getFileIcon(activity,
					fileItem.getFile()));
		}
		holder.metaView.setText(DeviceFileUtils.getFileDetails(fileItem, activity));
		// The checkbox follows selectionMode on every bind, so toggling the flag takes effect as
		// rows redraw.
		if (selectionMode)
		{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
		}
		// The listener is replaced before setChecked so a recycled row's old listener never writes
		// this item's state into the previous FileItem; setChecked then fires the new listener
		// with the item's own value, leaving it unchanged.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				fileItem.setChecked(isChecked);
			}
		});
		holder.checkBox.setChecked(fileItem.isChecked());
		return view;
	}

	private class ViewHolder
	{
		TextView nameView;
		TextView metaView;
		ImageView iconView;
		RelativeLayout rowBackground;
		CheckBox checkBox;
		int position;

		ViewHolder(View view, int position) {
			nameView = (TextView) view.findViewById(R.id.explorer_resName);
			metaView = (TextView) view.findViewById(R.id.explorer_resMeta);
			iconView = (ImageView) view.findViewById(R.id.explorer_resIcon);
			rowBackground = (RelativeLayout)view.findViewById(R.id.rowbg);
			checkBox = (CheckBox) view.findViewById(R.id.file_checkbox);
			// Holds the position at creation; it is not updated when the row is rebound.
			this.position = position;
		}
	}
}
