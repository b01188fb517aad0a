/*
 * Backs the launcher's desktop grid. Each AppItem in the shared list becomes one cell with a name,
 * a badge count, an edit menu and an icon. The icon comes from a remote image, the installed
 * activity, a bundled resource or the selected theme's icon pack. Taps, long presses and touches
 * call into MainActivity, so the hosting Activity must be a MainActivity. A long press on a named
 * cell sets editMode. In edit mode a touch starts a drag, and GridDragListener then swaps cells or
 * moves an app into a folder, redraws the grid and recaches the desktop on a new thread.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import talnotix.pclauncher.R;
import talnotix.pclauncher.databases.ThemeInfoTable;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    /**
     * Cells in grid order, changed in place by drops and badge resets. A cell with an empty name
     * is an empty slot, and a named cell with no packageName is handled as a folder.
     */
    private ArrayList<AppItem> matrixList;
    private Activity activity;
    /**
     * Shared by every cell. A long press on a named cell sets it; the edit menu, a drop, the end
     * of a drag or a touch on an empty cell clears it. Each change is followed by
     * notifyDataSetChanged, so all cells redraw.
     */
    public boolean editMode = false;
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    /**
     * When false, Recycle Bin cells show the filled icon and match the theme row "rec_fill". When
     * true, they show the empty icon and match "rec_empty".
     */
    public boolean recycleEmpty;
    /**
     * Used only to turn a drop target's coordinates back into a list position.
     */
    private GridView gridView;
    /**
     * Theme icon rows. Only the first row's bg_id sets the shared icon background, and pkgName
     * matches rows to cells.
     */
    private List<ThemeInfoTable> themes;

    public AppGridAdapter(Activity activity, ArrayList<AppItem> matrixList, Boolean recycle, GridView desktopGrid, List<ThemeInfoTable> themes) {
        super();

        this.activity = activity;
        this.matrixList = matrixList;
        this.recycleEmpty = recycle;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView = desktopGrid;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return matrixList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the AppItem. Callers that need the item
        // read matrixList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is filled on every call and is never stored as a tag, so the subviews are
        // looked up again even when convertView is reused.
        final GridItemHolder holder = new GridItemHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_grid_item, parent, false);
        }
        String currentPkgName = DeviceFileUtils.getThemePackageName(activity);
        holder.nameView = convertView.findViewById(R.id.tv_name);
        holder.menuView = convertView.findViewById(R.id.iv_menu);
        holder.iconView = convertView.findViewById(R.id.iv_icon);
        holder.countView = convertView.findViewById(R.id.tv_count);

        // The menu shows only on named cells. The background cleared here is set again below
        // whenever editMode is on, so in edit mode empty cells also get the white cell background.
        if (editMode && !matrixList.get(position).name.isEmpty()) {
            holder.menuView.setVisibility(View.VISIBLE);
        } else {
            holder.menuView.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
        }

        if(editMode){
            convertView.setBackgroundResource(R.drawable.white_background_grid_cells);
        }

        String title = matrixList.get(position).name;
        holder.nameView.setText(title);
        Log.e("ADS_POSITION", title);
        // Reset first, because a reused view may still carry another cell's theme background and
        // 10dp padding.
        holder.iconView.setBackground(null);
        holder.iconView.setPadding(0,0,0,0);
        if(matrixList.get(position).badgeCount > 0 && matrixList.get(position).isApp) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(matrixList.get(position).badgeCount));
            Log.e("ADS_POSITION_1", String.valueOf(matrixList.get(position).badgeCount));
        }
        else{
            holder.countView.setVisibility(View.GONE);
        }

        // Puts a recycle bin image on every cell as a starting point. The branches below replace
        // it for cells with a remote icon, an app activity or another name, so only Recycle Bin
        // cells keep it.
        if (matrixList.get(position).name.contains("Recycle Bin") && !recycleEmpty) {
            holder.iconView.setImageResource(R.drawable.recycle_bin_filled);
        } else{
            holder.iconView.setImageResource(R.drawable.recycle_bin);
        }

        // Remote icons take priority. iconName replaces the placeholder in the path, so iconName
        // "maps" requests maps.png, and Picasso loads it asynchronously.
        if (matrixList.get(position).url != null && matrixList.get(position).iconName != null) {
            String iconPath = "http://icons.example/api/AppIcons/images/append_app_name_here.png";
            iconPath = iconPath.replace("append_app_name_here", matrixList.get(position).iconName);
            Picasso.with(activity).load(iconPath).into(holder.iconView);
        } else if (matrixList.get(position).packageName != null && !matrixList.get(position).packageName.equals("")
                && matrixList.get(position).isApp && matrixList.get(position).activityName != null) {
            // Installed apps show their activity's icon. If the activity cannot be resolved, the
            // bundled apk file-type drawable is shown instead.
            ActivityInfo info = DeviceFileUtils.getActivityInfo(activity, matrixList.get(position).packageName, matrixList.get(position).activityName);
            if (info != null)
                holder.iconView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, info.loadIcon(activity.getPackageManager()), true));
            else
                holder.iconView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.filetype_apk), true));
        } else if (!matrixList.get(position).name.contains("Recycle Bin")) {
            holder.iconView.setImageResource(matrixList.get(position).iconResId);
        }

        // Apply the icon pack drawables of the selected theme package
        if(themes != null && themes.size() > 0) {
            // If the theme package or a drawable cannot be loaded, the exception is printed and
            // the icon chosen above stays.
            try {
                PackageManager pmm = activity.getPackageManager();
                Resources resourcesInfo = pmm.getResourcesForApplication(currentPkgName);
                // Only cells with a non-empty packageName get the theme treatment. Other cells get
                // a null background in the else branch.
                if (resourcesInfo != null && !matrixList.get(position).packageName.equals("")) {
                    try {
                        holder.iconView.setBackground(resourcesInfo.getDrawable(themes.get(0).bg_id));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // 10dp of padding, converted to pixels for the screen density, insets the
                    // foreground inside the theme background.
                    int dp = (int) DeviceFileUtils.dpToPx(10, activity);
                    holder.iconView.setPadding(dp, dp, dp, dp);

                    // Every theme row whose pkgName matches the cell's packageName, ignoring case,
                    // clears the foreground image, even when no branch below uses its drawable.
                    // Example: for a cell named "Phone", a matching row with iconName "phone" sets
                    // the background, while a matching row "camera" fails every branch but still
                    // clears the image.
                    for (int i = 0; i < themes.size(); i++) {
                        if (themes.get(i).pkgName.equalsIgnoreCase(matrixList.get(position).packageName)) {
                            Drawable drawable = resourcesInfo.getDrawable(themes.get(i).drawableID);
                            if (matrixList.get(position).name.contains("Recycle Bin") && !recycleEmpty && themes.get(i).iconName.equalsIgnoreCase("rec_fill")) {
                                holder.iconView.setBackground(drawable);
                            } else if (matrixList.get(position).name.contains("Recycle Bin") && recycleEmpty && themes.get(i).iconName.equalsIgnoreCase("rec_empty")) {
                                holder.iconView.setBackground(drawable);
                            } else if (!matrixList.get(position).name.contains("Recycle Bin") && matrixList.get(position).name.equalsIgnoreCase("contacts")
                                    && themes.get(i).iconName.equalsIgnoreCase("contacts")) {
                                holder.iconView.setBackground(drawable);
                            } else if (!matrixList.get(position).name.contains("Recycle Bin") && matrixList.get(position).name.equalsIgnoreCase("phone")
                                    && themes.get(i).iconName.equalsIgnoreCase("phone")) {
                                holder.iconView.setBackground(drawable);
                            } else if (!matrixList.get(position).name.contains("Recycle Bin") && !matrixList.get(position).name.equalsIgnoreCase("phone")
                                    && !themes.get(i).iconName.equalsIgnoreCase("phone") && !matrixList.get(position).name.equalsIgnoreCase("contacts")
                                    && !themes.get(i).iconName.equalsIgnoreCase("contacts")) {
                                holder.iconView.setBackground(drawable);
                            }
                            holder.iconView.setImageDrawable(null);
                        }
                    }
                } else {
                    holder.iconView.setBackground(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opening the item popup also leaves edit mode and redraws every cell.
        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).showItemPopup(view, position);
                editMode = false;
                notifyDataSetChanged();
            }
        });

        // A named cell with a package opens as an item and its badge resets to 0. A named cell
        // without a package opens as a folder by name. An empty cell goes to the empty-cell
        // handler.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!matrixList.get(position).name.equals("") && !TextUtils.isEmpty(matrixList.get(position).packageName)) {
                    ((MainActivity) activity).openItem(matrixList.get(position), matrixList.get(position).url);
                    matrixList.get(position).badgeCount = 0;
                    notifyDataSetChanged();
                } else if (!matrixList.get(position).name.isEmpty() && TextUtils.isEmpty(matrixList.get(position).packageName))
                    ((MainActivity) activity).openFolder(matrixList.get(position).name);
                else
                    ((MainActivity) activity).onEmptyCellClicked();
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (matrixList.get(position).name.isEmpty())
                    ((MainActivity) activity).showEmptyCellPopup(view, position);
                else {
                    editMode = true;
                    notifyDataSetChanged();
                }
                // The long press is consumed, so no click follows when the finger lifts.
                return true;
            }
        });
        // The cell itself serves as drag shadow and local state. A final copy is needed for the
        // anonymous listener to capture it.
        final View dragTarget = convertView;
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    // Only ACTION_DOWN is handled. In edit mode, touching an empty cell leaves
                    // edit mode and returns false, so click and long-click handling still run.
                    // Touching a named cell starts the drag at once.
                    case MotionEvent.ACTION_DOWN:
                        if (matrixList.get(position).name.isEmpty() && editMode) {
                            editMode = false;
                            notifyDataSetChanged();
                            return false;
                        } else if (editMode) {
                            ClipData data = ClipData.newPlainText("", "");
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragTarget);
                            dragTarget.startDrag(data, shadowBuilder, dragTarget, 0);

                            // Hidden for the length of the drag. The drop handler or
                            // RestoreVisibilityRunnable shows it again.
                            dragTarget.setVisibility(View.INVISIBLE);
                            // These adapter fields hold one drag at a time, and the next drag
                            // start overwrites them.
                            dragSource = position;
                            dragView = view;
                            return true;
                        }
                }

                return false;
            }
        });

        convertView.setOnDragListener(new GridDragListener());

        return convertView;
    }

    private int dragSource;
    private View dragView;

    /**
     * INVALID_POSITION between drags. The drop handler sets it and resets it before returning.
     */
    private int dropPosition = AdapterView.INVALID_POSITION;
    /**
     * Every cell's listener sets it at drag start. The first ACTION_DRAG_ENDED that passes the
     * check clears it, so the restore runs once per drag even though each cell receives the end
     * event.
     */
    private boolean dragStarted = false;

    /**
     * Attached to every cell. It always returns true, so each cell keeps receiving events for the
     * whole drag, including ACTION_DRAG_ENDED.
     */
    class GridDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {

            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    dragStarted = true;
                    Log.i("STARTED", "called");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("ENTERED", "called");
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.i("Exited", " called");
                    break;
                case DragEvent.ACTION_DROP:
                    // The target cell's own left and top edge inside the grid give its position,
                    // wherever in the cell the finger was released.
                    dropPosition = gridView.pointToPosition((int) view.getX(), (int) view.getY());
                    if (dropPosition != AdapterView.INVALID_POSITION) {
                        AppItem srcApp = matrixList.get(dragSource);
                        AppItem destApp = matrixList.get(dropPosition);
                        // Dropping on an app cell or an empty cell swaps the two entries. Any
                        // other target, such as a named cell without a package or an unnamed cell
                        // with one, goes to the folder branch.
                        if ((!matrixList.get(dropPosition).name.isEmpty() && !TextUtils.isEmpty(matrixList.get(dropPosition).packageName)) || (matrixList.get(dropPosition).name.isEmpty() && TextUtils.isEmpty(matrixList.get(dropPosition).packageName))) {
                            matrixList.set(dragSource, destApp);
                            matrixList.set(dropPosition, srcApp);
                        } else {    //destination is a folder

                            if (!srcApp.isApp) {
                                Toast.makeText(activity, matrixList.get(dragSource).name + " cannot be added to " + matrixList.get(dropPosition).name, Toast.LENGTH_LONG).show();
                            } else {
                                // The source slot becomes an empty transparent cell only when
                                // addToFolder reports success. Otherwise the source stays where it
                                // was.
                                if (((MainActivity) activity).addToFolder(destApp.name, srcApp)) {
                                    matrixList.set(dragSource, new AppItem("", false, R.drawable.transparent, "", false));
                                }
                            }
                        }
                        editMode = false;
                    }
                    // Because this is reset here, the ACTION_DRAG_ENDED check that follows also
                    // passes after a drop, and visibility is restored then too.
                    dropPosition = AdapterView.INVALID_POSITION;
                    dragView.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                    // Desktop icons are recached on a new thread after every drop, including drops
                    // whose position was invalid.
                    new Thread(new RefreshRunnable()).start();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dropPosition == AdapterView.INVALID_POSITION && dragStarted) {
                        editMode = false;
                        dragStarted = false;
                        // Posted to the view's queue, so the restore runs after the current drag
                        // dispatch finishes.
                        if (dragView != null)
                            dragView.post(new RestoreVisibilityRunnable());

                    }
                    Log.i("ENDED", "called");
                    break;
                default:
                    break;
            }
            return true;
        }

        class RestoreVisibilityRunnable implements Runnable {

            @Override
            public void run() {
                dragView.setVisibility(View.VISIBLE);
                notifyDataSetChanged();

            }
        }

        /**
         * Calls cacheDesktopIcons on the thread that runs it. Here that is the thread started
         * after each drop.
         */
        class RefreshRunnable implements Runnable {

            @Override
            public void run() {
                ((MainActivity) activity).cacheDesktopIcons();
            }
        }
    }

    /**
     * Holds one cell's subviews for the duration of a single getView call.
     */
    private class GridItemHolder {
        TextView nameView;
        ImageView iconView;
        TextView countView;
        ImageView menuView;
    }
}
