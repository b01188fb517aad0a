/*
 * Feeds a grid of wallpaper thumbnails from a list of WallpaperItem entries, one square cell per
 * item. getView reuses or inflates a cell and forces it to cellWidth by cellWidth pixels. It then
 * hands the item's URL to Volley's NetworkImageView, which fetches the image through the
 * application-wide ImageLoader.
 */
package talnotix.pclauncher.bakgrundwrk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.workers.FileExplrerApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter for GRID View to display Wallpapers
 */
public class WallpaperGridAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Taken from the application singleton when the adapter is built; getView fetches it again if
     * it is still null at that point.
     */
    private ImageLoader imageLoader = FileExplrerApp.getInstance().getImageLoader();
    private List<WallpaperItem> items = new ArrayList<WallpaperItem>();
    private int cellWidth;

    public WallpaperGridAdapter(Activity activity, List<WallpaperItem> list, int cellWidth) {
        this.activity = activity;
        // Keeps the caller's list by reference, so changes to that list show up here after
        // notifyDataSetChanged.
        this.items = list;
        this.cellWidth = cellWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up on the first getView call and then reused for later cells.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled cell is reused as is; only a missing one is inflated from grid_item_photo.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_item_photo, null);

        if (imageLoader == null)
            imageLoader = FileExplrerApp.getInstance().getImageLoader();
        // Looked up on every call, since a recycled cell may have been bound to a different item.
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);

        // Getting wallpaper item
        WallpaperItem item = items.get(position);

        // Adjustment of imageveiw
            thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set on every call so recycled views also take the current cellWidth.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
        thumbNail.setLayoutParams(layoutParams);

        // Used Volley Network Image View to load image from server
        // Loading photo thumbnail from server
        thumbNail.setImageUrl(item.getUrl(), imageLoader);

        // Returns the cell with its size and image request set for the given position.
        return convertView;
    }

}
