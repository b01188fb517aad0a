/*
 * Runs MainActivity end to end under Robolectric and checks the desktop grid, start menu list and
 * tiles, taskbar, notification panel, widgets, themes and package broadcasts. Each test seeds the
 * DAOs, the default preferences and the shadow package manager first, then builds the activity,
 * because the activity reads that state while it is set up and again on resume. The static helpers
 * share one pattern: a click or long press shows a popup or starts an activity, and `menu`,
 * `pickApp` or `started` consumes it. Checks then look at public activity fields, DAO rows and the
 * intents the activity started. `idle` must run before any check that depends on work posted to
 * the main looper.
 */
package talnotix.pclauncher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPopupMenu;

import talnotix.pclauncher.R;
import talnotix.pclauncher.broadcast.ThemeBroadCast;
import talnotix.pclauncher.databases.AppPackageDao;
import talnotix.pclauncher.databases.DesktopFolderAppDao;
import talnotix.pclauncher.databases.DesktopFolderAppTable;
import talnotix.pclauncher.databases.HiddenAppPackageDao;
import talnotix.pclauncher.databases.RecentAppDao;
import talnotix.pclauncher.databases.RecentAppPackageTable;
import talnotix.pclauncher.databases.StartMenuAppDao;
import talnotix.pclauncher.databases.StartMenuPlaySectionDao;
import talnotix.pclauncher.databases.StartMenuSectionDao;
import talnotix.pclauncher.databases.TaskBarAppPackageDao;
import talnotix.pclauncher.databases.ThemeInfoDao;
import talnotix.pclauncher.databases.ThemeInfoTable;
import talnotix.pclauncher.databases.WidgetIdsDao;
import talnotix.pclauncher.mainactivities.AppsListActivity;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.AppInfo;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.model.HeaderItem;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.utilities.DeviceFileUtils;
import talnotix.pclauncher.utilities.ItemHolder;
import talnotix.pclauncher.workers.NotificationService;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The desktop, start menu, taskbar and what they open, through MainActivity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context used by the helpers for the package manager, preferences and broadcasts.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a launchable app through Robolectric's package manager. */
    static ComponentName install(String pkg, String label) throws Exception {
        // The activity class is the package plus ".Main", so `com.example.mail` gives
        // `com.example.mail.Main`; tests compare this component with the one in the started
        // intent.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        // The label is given as a non-localized label, so it is used exactly as written; for
        // example "notes" stays lower case in the start menu.
        appInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.name = component.getClassName();
        activity.packageName = pkg;
        activity.applicationInfo = appInfo;
        activity.nonLocalizedLabel = label;
        // Exported so that the launch intents the launcher builds can resolve to it.
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        // The package is installed before its activity is added, and the activity is added before
        // the launcher intent filter, because the shadow only accepts a filter for an activity it
        // already knows.
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).addOrUpdateActivity(activity);
        // MAIN plus LAUNCHER is the pair a launcher query matches, so without this filter the app
        // would not appear in the lists.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    static MainActivity start() {
        // `setup` takes the activity through create, start and resume. Each call builds a fresh
        // instance that reads the DAOs again, which is how tests check what was saved.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI updates, delivered broadcasts
        // and dialog callbacks have happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View cell(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.desktop_grid);
        // `getChildAt` only counts the children on screen, so the first visible position is
        // subtracted. With the grid at the top, position 5 is child 5. A cell scrolled off screen
        // gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** Picks an item of the last popup menu shown. */
    static void menu(int item) {
        // The message names the menu item id, so a failed lookup shows which item the popup
        // lacked.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("item " + item, popup.getMenu().findItem(item));
        // Calls the popup's click listener directly with the menu item, which is what a tap on
        // that row delivers. No menu view is drawn or clicked.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    static ComponentName started(Activity activity) {
        // `getNextStartedActivity` removes the intent from the queue, so consecutive calls see
        // consecutive starts. When nothing was started this returns null rather than throwing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next.getComponent() : null;
    }

    static int iconRes(View cell) {
        // Reads the resource id the shadow recorded when the icon drawable was loaded. This lets
        // the test tell the plain and filled bin icons apart.
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void desktopShowsSystemItemsSavedCellsAndTheBinState() throws Exception {
        MainActivity main = start();
        // With an empty database the first five cells are the built-in items, and the empty fifth
        // name marks a free cell.
        String[] names = {"This PC", "Recycle Bin", "User", "Network", ""};
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], main.desktopIcons.get(i).name);
        // Cell 1 holds the bin, which shows the empty-bin icon while its directory has no files.
        assertEquals(R.drawable.recycle_bin, iconRes(cell(main, 1)));

        // a file in the bin fills its icon on the next resume; saved cells replace the defaults
        File bin = new File(android.os.Environment.getExternalStorageDirectory(), "Recycle Bin");
        assertTrue(new File(bin, "old.txt").createNewFile());
        // Clearing the table and saving two rows puts the bin at cell 0 and Mail at cell 1. The
        // second `start()` reads these rows instead of the defaults.
        new AppPackageDao().deleteAll();
        new AppPackageDao().insert("Recycle Bin", false, "Recycle Bin", null, false, 0);
        new AppPackageDao().insert("Mail", true, "com.example.mail", "com.example.mail.Main", false, 0);
        // Installed before the second activity is built, so that activity finds the package when
        // it reads the saved Mail cell.
        install("com.example.mail", "Mail");
        main = start();
        // Two saved cells still give 24 entries; the check on index 2 shows that the rest are
        // empty names.
        assertEquals(24, main.desktopIcons.size());
        assertEquals("Mail", main.desktopIcons.get(1).name);
        assertEquals("", main.desktopIcons.get(2).name);
        // The bin is now at cell 0, and the file created above gives it the filled icon.
        assertEquals(R.drawable.recycle_bin_filled, iconRes(cell(main, 0)));
    }

    static SharedPreferencesEditor prefs() {
        return new SharedPreferencesEditor();
    }

    /** Shorthand for the default preferences the settings screens write. */
    static class SharedPreferencesEditor {
        /**
         * Each instance opens its own editor on the default preferences, which are the ones the
         * activity reads.
         */
        final android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();

        SharedPreferencesEditor put(String key, Object value) {
            // Only Boolean and Integer get typed setters; any other value is cast to String, so a
            // Long or Float would throw ClassCastException here.
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else editor.putString(key, (String) value);
            // `commit` writes synchronously, so an activity resumed or a tile bound on the very
            // next line already sees the value.
            editor.commit();
            // Returns the same instance so puts can be chained, as the weather setup does.
            return this;
        }
    }

    /** Runs AppsListActivity on the launcher's request, taps the app and hands its result back. */
    static void pickApp(MainActivity main, String label) {
        // The launcher's last started activity must be the picker; a start queued in between would
        // fail the class-name check.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(AppsListActivity.class.getName(), request.getComponent().getClassName());
        // The picker is built with the launcher's own request intent, so any extras the launcher
        // put there reach it unchanged.
        AppsListActivity list = Robolectric.buildActivity(AppsListActivity.class, request).setup().get();
        ListView rows = list.findViewById(R.id.apps_list);
        // Every row whose label matches is clicked. If no row matches, whatever result the picker
        // holds without a click is handed back.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((AppInfo) rows.getAdapter().getItem(i)).label.equals(label))
                shadowOf(rows).performItemClick(i);
        }
        // Delivers the picker's result code and intent to `onActivityResult` under the request the
        // launcher made. The following `idle` lets the launcher finish saving and redrawing.
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    static List<String> desktopNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (AppItem item : main.desktopIcons) names.add(item.name);
        return names;
    }

    /** Touches a cell in edit mode, which starts its drag, and drops it on another cell. */
    static void drag(MainActivity main, int from, int to) {
        // Drag events go to the grid, which maps the drop point to a cell; only the touch goes to
        // the source cell.
        GridView grid = main.findViewById(R.id.desktop_grid);
        View target = cell(main, to);
        // An ACTION_DOWN at (1, 1) with downTime and eventTime 0. In edit mode this touch alone
        // starts the drag, so no move events are needed.
        cell(main, from).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The grid must see DRAG_STARTED first, or the later drop is not delivered to it.
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        // The drop point is the last pixel inside the target's bounds, (x + width − 1, y + height
        // − 1). For a cell at x = 200 with width 100 that is 299, which stays in that cell rather
        // than touching its neighbour.
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(target.getX() + target.getWidth() - 1).setY(target.getY() + target.getHeight() - 1).build());
        // DRAG_ENDED closes the drag, and idling lets the grid apply and save the move before the
        // asserts.
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        idle();
    }

    @Test
    public void desktopCellsLaunchOpenEditDragAndComeBackAfterARestart() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        MainActivity main = start();
        // Long-pressing a free cell opens its popup, and "add app" launches the app picker that
        // `pickApp` answers.
        cell(main, 5).performLongClick();
        menu(R.string.add_app);
        pickApp(main, "Mail");
        assertEquals("Mail", main.desktopIcons.get(5).name);
        cell(main, 5).performClick();
        assertEquals(mail, started(main));
        // Cell 2 is the default "User" item, which opens the file explorer fragment in its
        // container.
        cell(main, 2).performClick();
        assertEquals(View.VISIBLE, main.explorerContainer.getVisibility());
        assertNotNull(main.getFragmentManager().findFragmentById(R.id.explorer_container));
        // The explorer is hidden and the desktop shown by hand, so the grid cells below can be
        // laid out and clicked again.
        main.explorerContainer.setVisibility(View.GONE);
        main.desktopLayout.setVisibility(View.VISIBLE);
        idle();

        // a new folder at cell 6; in edit mode Mail is dragged onto cell 4 (a swap), then onto the folder
        cell(main, 6).performLongClick();
        menu(R.string.new_folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Games");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Games", main.desktopIcons.get(6).name);
        // A long press on an occupied cell is consumed and switches the adapter into edit mode,
        // which `drag` needs.
        assertTrue(cell(main, 0).performLongClick());
        assertTrue(main.appAdapter.editMode);
        // Dropping Mail on the cell to its left swaps them: Mail goes to cell 4, and the empty
        // entry goes to cell 5.
        drag(main, 5, 4);
        assertEquals("Mail", main.desktopIcons.get(4).name);
        assertEquals("", main.desktopIcons.get(5).name);
        // A long press on cell 0 comes before the second drag too, as it did before the first.
        cell(main, 0).performLongClick();
        // Dropping an app on a folder cell stores it in that folder and empties the cell it came
        // from.
        drag(main, 4, 6);
        assertEquals("", main.desktopIcons.get(4).name);
        assertEquals("Games", new DesktopFolderAppDao().getAll().get(0).folderName);

        // the cell menu removes an item; the grid is saved and comes back
        cell(main, 0).performLongClick();
        // In edit mode each cell shows a menu button; this one belongs to cell 3, the default
        // "Network" item.
        cell(main, 3).findViewById(R.id.iv_menu).performClick();
        menu(R.string.remove);
        assertEquals("", main.desktopIcons.get(3).name);
        List<String> names = desktopNames(main);
        // A new activity rebuilt from the database gives the same 24 names, so every change above
        // was saved.
        assertEquals(names, desktopNames(start()));
    }

    @Test
    public void desktopFolderOpensItsAppsWhichLaunchAndLeaveIt() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        // Both saved cells open as folders: "Games" has an empty package and "Old" has a null one.
        // "Old" is used at the end of the test.
        new AppPackageDao().insert("Games", false, "", null, false, 0);
        new AppPackageDao().insert("Old", true, null, null, false, 0);
        // Mail is saved in two folders, so the count below shows that a folder lists only its own
        // rows.
        new DesktopFolderAppDao().insert("Games", "Mail", true, mail.getPackageName(), mail.getClassName(), false);
        new DesktopFolderAppDao().insert("Other", "Mail", true, mail.getPackageName(), mail.getClassName(), false);
        MainActivity main = start();
        cell(main, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView apps = (GridView) shadowOf(dialog).getView();
        assertEquals(1, apps.getAdapter().getCount());
        // The row view is built from the adapter and clicked directly. Launching from it starts
        // Mail and dismisses the folder dialog.
        apps.getAdapter().getView(0, null, apps).performClick();
        assertEquals(mail, started(main));
        assertFalse(dialog.isShowing());

        cell(main, 0).performClick();
        apps = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The folder row needs a parent before its long press is consumed, which `attached`
        // provides.
        assertTrue(attached(apps.getAdapter().getView(0, null, apps)).performLongClick());
        menu(R.string.remove);
        // Remove deletes only the Games row; the same app in "Other" is kept.
        List<DesktopFolderAppTable> left = new DesktopFolderAppDao().getAll();
        assertEquals(1, left.size());
        assertEquals("Other", left.get(0).folderName);
        // The latest dialog after the removal lists nothing for Games.
        assertEquals(0, ((GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getAdapter().getCount());

        // a saved cell without a package opens as a folder
        cell(main, 1).performClick();
        assertEquals("Old", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** A row built by an adapter, in a parent as a list would hold it (a long press needs one). */
    static View attached(View view) {
        // `addView` throws IllegalStateException if the view already has a parent, so this only
        // suits freshly inflated rows, such as those from `getView` with a null convert view.
        new android.widget.FrameLayout(view.getContext()).addView(view);
        return view;
    }

    /**
     * Builds the row view of the first app whose label matches, skipping section headers.
     */
    static View appRow(MainActivity main, String label) {
        ListView list = main.findViewById(R.id.apps_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AppInfo && ((AppInfo) item).label.equals(label))
                return attached(list.getAdapter().getView(i, null, list));
        }
        // Null when no app row has the label, which is how the hidden-app check tells that "Maps"
        // left the list.
        return null;
    }

    @Test
    public void startMenuListsAppsAtoZRecordsLaunchesAndPinsHidesUninstalls() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        ComponentName notes = install("com.example.notes", "notes");
        install("com.example.maps", "Maps");
        // The controller is kept so the same activity can later be paused and resumed to reload
        // its preferences.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = main.findViewById(R.id.apps_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Headers are printed as "[" + section + "]". Inside the list's own brackets the first
            // row therefore reads "[[M]".
            rows.add(item instanceof AppInfo ? ((AppInfo) item).label : "[" + ((HeaderItem) item).getSection() + "]");
        }
        // Sorting ignores case, so "notes" falls under N after Maps. The launcher lists itself
        // under P.
        assertEquals("[[M], Mail, Maps, [N], notes, [P], PC Launcher]", rows.toString());

        appRow(main, "Mail").performClick();
        assertEquals(mail, started(main));
        // Launching from the start menu stores a recent-app row named after the app.
        assertEquals("Mail", new RecentAppDao().getAll().get(0).name);
        // With recent apps turned off the launch still happens, but the count stays at 1.
        prefs().put("isRecentAppsEnabled", false);
        appRow(main, "notes").performClick();
        assertEquals(notes, started(main));
        assertEquals(1, new RecentAppDao().getAll().size());

        assertTrue(appRow(main, "Maps").performLongClick());
        menu(R.string.hide);
        assertNull(appRow(main, "Maps"));
        // Hidden apps are shown again only after resume reloads the preference, and then they
        // carry the hidden marker.
        prefs().put("isShowHiddenApp", true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, appRow(main, "Maps").findViewById(R.id.iv_hidden_icon).getVisibility());
        appRow(main, "Maps").performLongClick();
        menu(R.string.unhide);
        assertTrue(new HiddenAppPackageDao().getAll().isEmpty());
        // Unhiding empties the hidden table and hides the marker on the same row.
        assertEquals(View.GONE, appRow(main, "Maps").findViewById(R.id.iv_hidden_icon).getVisibility());

        // Each action needs its own long press, because `menu` acts on the latest popup and a new
        // one is shown per press.
        appRow(main, "Mail").performLongClick();
        menu(R.string.pin_to_start);
        appRow(main, "Mail").performLongClick();
        menu(R.string.pin_to_taskbar);
        appRow(main, "Mail").performLongClick();
        menu(R.string.uninstall);
        assertEquals("Mail", new StartMenuAppDao().getAll().get(0).name);
        assertEquals("Mail", new TaskBarAppPackageDao().getAll().get(0).name);
        // Uninstall is handed to the system as ACTION_DELETE on a "package:" URI.
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mail", uninstall.getDataString());
    }

    /** A start menu tile, created and bound as the RecyclerView does. */
    static View tile(MainActivity main, String section, int index) {
        // The adapter is asserted to be a sectioned adapter, whose header positions are found by
        // view type.
        RecyclerView tiles = main.findViewById(R.id.tiles_view);
        RecyclerView.Adapter adapter = tiles.getAdapter();
        int position = 0;
        // The loop has no end condition, so the section title must exist in the tiles. Only header
        // positions are created and bound while searching.
        for (; ; position++) {
            if (((SectionedRecyclerViewAdapter) adapter).getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) {
                RecyclerView.ViewHolder header = adapter.createViewHolder(tiles, adapter.getItemViewType(position));
                adapter.bindViewHolder(header, position);
                if (((TextView) header.itemView.findViewById(R.id.tvTitle)).getText().toString().equals(section)) break;
            }
        }
        // A section's items follow its header directly: with the header at position 3, index 2 is
        // position 6.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tiles, adapter.getItemViewType(position + 1 + index));
        adapter.bindViewHolder(holder, position + 1 + index);
        // Attached to a parent so that its long press is consumed, as with list rows.
        return attached(holder.itemView);
    }

    @Test
    public void startMenuTilesShowTodayWeatherPhotosAndPinnedSections() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        // The weather values are read from preferences, so no network is involved.
        prefs().put("weather_temperature", "300").put("weather_location", "Oslo").put("weather_condition", "Clear").put("weather_icon", "01d");
        File photo = new File(DeviceFileUtils.getPicturesDir(), "trip/a.jpg");
        // Both the folder and the file must be created for the photos tile to have a picture.
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
        new StartMenuSectionDao().insert("Mail", mail.getPackageName(), mail.getClassName());
        new StartMenuPlaySectionDao().insert(mail.getClassName(), mail.getPackageName(), "Mail");
        // A play-section app whose package is not installed, used to check the store fallback.
        new StartMenuPlaySectionDao().insert("com.example.gone.Main", "com.example.gone", "Gone");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Section titles are resolved from the same resources the headers use, so `tile` can match
        // them as text.
        String glance = main.getString(R.string.life_at_glance), apps = main.getString(R.string.apps);

        assertEquals(new SimpleDateFormat("dd").format(new Date()), ((TextView) tile(main, glance, 0).findViewById(R.id.tv_date)).getText().toString());
        // The asserted 27°C from "300" and 81°F after the unit change are consistent with kelvin
        // rounded to whole degrees: 300 − 273.15 = 26.85 gives 27, and 27 × 9/5 + 32 = 80.6 gives
        // 81.
        assertEquals("27°C", ((TextView) tile(main, glance, 1).findViewById(R.id.tv_temp)).getText().toString());
        assertEquals("Oslo", ((TextView) tile(main, glance, 1).findViewById(R.id.tv_weather_loc)).getText().toString());
        prefs().put("isFahrenheitUnit", true);
        // The unit change shows without a resume because `tile` creates and binds a new holder
        // each time.
        assertEquals("81°F", ((TextView) tile(main, glance, 1).findViewById(R.id.tv_temp)).getText().toString());
        // The photos list holds the absolute path of the file created above.
        assertEquals(photo.getAbsolutePath(), ItemHolder.getInstance().getPhotoUrls().get(0));

        tile(main, glance, 2).performClick();
        // The photos tile opens a market details link for a photos app package, which is not
        // installed here.
        assertEquals("market://details?id=com.google.android.apps.photos", shadowOf(main).getNextStartedActivity().getDataString());
        tile(main, glance, 3).performClick();
        assertEquals(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(main).getNextStartedActivity().getAction());
        tile(main, apps, 0).performClick();
        assertEquals(mail, started(main));
        tile(main, main.getString(R.string.play_and_explore), 0).performClick();
        assertEquals(mail, started(main));
        tile(main, main.getString(R.string.play_and_explore), 1).performClick();
        // A play tile whose package is missing opens its market details page instead of launching.
        assertEquals("market://details?id=com.example.gone", shadowOf(main).getNextStartedActivity().getDataString());

        assertTrue(tile(main, apps, 0).performLongClick());
        menu(R.string.unpin);
        assertTrue(new StartMenuSectionDao().getAll().isEmpty());
        // After the unpin, a long press in the Apps section offers "add app", and the picked app
        // is stored under its activity class.
        tile(main, apps, 0).performLongClick();
        menu(R.string.add_app);
        pickApp(main, "Mail");
        assertEquals("Mail", new StartMenuSectionDao().getByInfo(mail.getClassName()).name);
        new StartMenuAppDao().insert("Mail", mail.getPackageName(), mail.getClassName());
        // A row saved straight to the start-menu table shows up as the fifth "life at a glance"
        // tile once resume reloads it.
        controller.pause().resume();
        tile(main, glance, 4).performLongClick();
        menu(R.string.unpin);
        assertTrue(new StartMenuAppDao().getAll().isEmpty());
    }

    @Test
    public void explorerActionsAndStartMenuLaunchesShareOneActionCount() throws Exception {
        install("com.example.mail", "Mail");
        MainActivity main = start();
        cell(main, 0).performClick();
        // One action is clicking the explorer's This PC item, and the start-menu launch below is a
        // second. Both count toward the same preference.
        main.getFragmentManager().findFragmentById(R.id.explorer_container).getView().findViewById(R.id.thisPc).performClick();
        appRow(main, "Mail").performClick();
        // The preference is read under its stored key, "adCount", defaulting to 0.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("adCount", 0));
    }

    @Test
    public void recentAppsGridShowsNewestPositionFirst() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        // The last argument is the position. Newest first means 3, 2, 1, which gives Mail, This
        // PC, Old.
        new RecentAppDao().insert("Old", "com.example.old", "com.example.old.Main", true, 1);
        new RecentAppDao().insert("Mail", mail.getPackageName(), mail.getClassName(), true, 3);
        new RecentAppDao().insert("This PC", "This PC", null, false, 2);
        MainActivity main = start();
        GridView recent = main.findViewById(R.id.recent_grid);
        String[] expected = {"Mail", "This PC", "Old"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], ((RecentAppPackageTable) recent.getAdapter().getItem(i)).name);
        // Clicking the first grid entry starts the app stored in that row.
        shadowOf(recent).performItemClick(0);
        assertEquals(mail, started(main));
    }

    @Test
    public void taskbarShowsPinnedAppsTheExplorerButtonAndTheChosenLook() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        new TaskBarAppPackageDao().insert("Mail", mail.getPackageName(), mail.getClassName());
        // `color_pos` indexes `R.array.colors`, whose entries are hex without "#"; "#" is added
        // before parsing.
        prefs().put("color_pos", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup pinned = main.findViewById(R.id.taskbar_apps);
        // Each pinned taskbar icon carries the app name as its content description.
        assertEquals("Mail", pinned.getChildAt(0).getContentDescription());
        pinned.getChildAt(0).performClick();
        assertEquals(mail, started(main));
        String[] colors = main.getResources().getStringArray(R.array.colors);
        assertEquals(Color.parseColor("#" + colors[2]), ((ColorDrawable) main.findViewById(R.id.taskbar).getBackground()).getColor());

        // the explorer window: minimise to its taskbar button, restore, close
        main.findViewById(R.id.explorer_button).performClick();
        assertEquals(View.VISIBLE, main.windowButton.getVisibility());
        main.findViewById(R.id.min_btn).performClick();
        assertEquals(View.VISIBLE, main.desktopLayout.getVisibility());
        main.windowButton.performClick();
        assertEquals(View.VISIBLE, main.explorerContainer.getVisibility());
        main.findViewById(R.id.cross_btn).performClick();
        // Closing hides both the window button and the explorer, unlike minimising, which only
        // shows the desktop.
        assertEquals(View.GONE, main.windowButton.getVisibility());
        assertEquals(View.GONE, main.explorerContainer.getVisibility());

        // A long press on the icon strip itself opens the app picker, and the chosen app is
        // appended after Mail.
        pinned.performLongClick();
        pickApp(main, "PC Launcher");
        assertEquals(2, pinned.getChildCount());
        pinned.getChildAt(0).performLongClick();
        menu(R.string.unpin);
        // Unpinning the first icon removes Mail and leaves only the launcher's own row.
        assertEquals("PC Launcher", new TaskBarAppPackageDao().getAll().get(0).name);

        prefs().put("isTaskbarIconsHidden", true).put("isTransparentTaskBar", true);
        controller.pause().resume();
        // Hidden icons are INVISIBLE rather than GONE, so the strip keeps its space on the
        // taskbar.
        assertEquals(View.INVISIBLE, pinned.getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) main.findViewById(R.id.taskbar).getBackground()).getColor());
    }

    @Test
    public void notificationListenerFeedsThePanelAndTheBadges() throws Exception {
        install("com.example.mail", "Mail");
        // Mail at desktop cell 0 is where its badge count is checked.
        new AppPackageDao().insert("Mail", true, "com.example.mail", "com.example.mail.Main", false, 0);
        // Mail's app icon is set so the panel row has an icon to show.
        shadowOf(app().getPackageManager()).setApplicationIcon("com.example.mail", new ColorDrawable(Color.RED));
        MainActivity main = start();
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onListenerConnected();
        // The channel-id constructor of the builder; the small icon is required for a valid
        // notification.
        Notification notification = new Notification.Builder(app(), "mail").setSmallIcon(R.drawable.pc)
                .setContentTitle("Ann").setContentText("Lunch?").build();
        ShadowNotificationListenerService shadow = Shadow.extract(service);
        shadow.addActiveNotification("com.example.mail", 1, notification);
        shadow.addActiveNotification("com.example.mail", 2, notification);
        // The posted notification is null, yet two rows are expected, so the panel is filled from
        // the active notifications.
        service.onNotificationPosted(null);
        idle();
        ListView panel = main.findViewById(R.id.notification_list);
        assertEquals(2, panel.getAdapter().getCount());
        View row = panel.getAdapter().getView(0, null, panel);
        assertEquals("Lunch?", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
        assertEquals(2, main.desktopIcons.get(0).badgeCount);
        // A null parent is enough for this adapter to build the cell, whose count text shows the
        // badge.
        assertEquals("2", ((TextView) main.appAdapter.getView(0, null, null).findViewById(R.id.tv_count)).getText().toString());

        // a reused row of an app that is gone shows no other app's icon
        service.cancelAllNotifications();
        shadow.addActiveNotification("com.example.gone", 3, notification);
        service.onNotificationPosted(null);
        idle();
        // The earlier row is passed back as the convert view. The notification's package has no
        // icon, so the reused image must end up empty rather than keep Mail's.
        assertNull(((ImageView) panel.getAdapter().getView(0, row, panel).findViewById(R.id.iv_icon)).getDrawable());
        service.onListenerDisconnected();
        idle();
        // Disconnecting the listener clears the panel.
        assertEquals(0, panel.getAdapter().getCount());
    }

    @Test
    public void widgetsAreAddedShownAndRemoved() throws Exception {
        // Widgets only appear when this preference is on.
        prefs().put("isShowWidgets", true);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(app(), "talnotix.pclauncher.Clock");
        // Any layout of this app serves as the widget's initial layout, so a host view can be
        // inflated for it.
        provider.initialLayout = R.layout.recent_apps_grid_items;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        widgets.addInstalledProvider(provider);
        MainActivity main = start();
        // Cell 4 is the free default cell, whose popup offers "add widget".
        cell(main, 4).performLongClick();
        menu(R.string.add_widget);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        // The launcher allocates the widget id and sends it in the pick intent; −1 shows it was
        // missing.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binds the id to the provider, as the system does when a widget is picked, before the
        // result comes back.
        widgets.bindAppWidgetId(id, provider.provider);
        // The result carries the same id, which is saved and shown as one view in the widget area.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(id, new WidgetIdsDao().getAll().get(0).id);
        ViewGroup area = main.findViewById(R.id.widgets_layout);
        assertEquals(1, area.getChildCount());
        area.getChildAt(0).performLongClick();
        // Removing through the widget's popup deletes both the saved id and the view.
        menu(R.string.remove);
        assertTrue(new WidgetIdsDao().getAll().isEmpty());
        assertEquals(0, area.getChildCount());
    }

    @Test
    public void themeBroadcastLoadsTheThemeIconsAndTheDefaultThemeDropsThem() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The broadcast names this app as the theme package. The receiver starts an activity on
        // the application context, and that intent is fed to the activity as a new intent.
        new ThemeBroadCast().onReceive(app(), new Intent(ThemeBroadCast.themeAction).putExtra("pkgname", app().getPackageName()));
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        boolean found = false;
        // The theme rows map the "This PC" item to its drawable id.
        for (ThemeInfoTable row : new ThemeInfoDao().getAll())
            found |= row.pkgName.equals("This PC") && row.drawableID == R.drawable.this_pc;
        assertTrue(found);
        View thisPc = main.appAdapter.getView(0, null, (ViewGroup) main.findViewById(R.id.desktop_grid));
        // A themed icon is set as the background and leaves the image drawable empty.
        assertNull(((ImageView) thisPc.findViewById(R.id.iv_icon)).getDrawable());
        assertNotNull(thisPc.findViewById(R.id.iv_icon).getBackground());

        prefs().put("isApplyDefaultTheme", true);
        // With the default-theme preference on, resume deletes the theme rows, clears the stored
        // theme package name to an empty string, and restores the resource icon.
        controller.pause().resume();
        assertTrue(new ThemeInfoDao().getAll().isEmpty());
        assertEquals("", DeviceFileUtils.getThemePackageName(main));
        assertEquals(R.drawable.this_pc, iconRes(main.appAdapter.getView(0, null, (ViewGroup) main.findViewById(R.id.desktop_grid))));
    }

    @Test
    public void removedPackageLeavesEveryListAndAnInstallShowsUp() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        String pkg = mail.getPackageName(), activity = mail.getClassName();
        // Mail goes into every table that can hold an app, so the asserts below prove each one is
        // cleaned up.
        new AppPackageDao().insert("Mail", true, pkg, activity, false, 0);
        new DesktopFolderAppDao().insert("Games", "Mail", true, pkg, activity, false);
        new TaskBarAppPackageDao().insert("Mail", pkg, activity);
        new StartMenuAppDao().insert("Mail", pkg, activity);
        new StartMenuSectionDao().insert("Mail", pkg, activity);
        new StartMenuPlaySectionDao().insert(activity, pkg, "Mail");
        new RecentAppDao().insert("Mail", pkg, activity, true, 1);
        new HiddenAppPackageDao().insert("Mail", pkg);
        MainActivity main = start();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.taskbar_apps)).getChildCount());

        // The filter is cleared and the package removed, so launcher queries no longer find Mail.
        shadowOf(app().getPackageManager()).clearIntentFilterForActivity(mail);
        shadowOf(app().getPackageManager()).removePackage(pkg);
        // Notes is installed before its ADDED broadcast, so the handler can find it.
        install("com.example.notes", "Notes");
        // sent as the system sends them
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        // Idling delivers both broadcasts and the work they post before the checks.
        idle();
        assertEquals("", main.desktopIcons.get(0).name);
        assertTrue(new DesktopFolderAppDao().getAll().isEmpty() && new TaskBarAppPackageDao().getAll().isEmpty()
                && new StartMenuAppDao().getAll().isEmpty() && new StartMenuSectionDao().getAll().isEmpty()
                && new StartMenuPlaySectionDao().getAll().isEmpty() && new RecentAppDao().getAll().isEmpty()
                && new HiddenAppPackageDao().getAll().isEmpty());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.taskbar_apps)).getChildCount());
        // The newly added package appears in the start menu list without a restart.
        assertNotNull(appRow(main, "Notes"));
    }

    @Test
    public void sdCardPermissionIsKeptAndRunsTheExplorersPendingAction() throws Exception {
        MainActivity main = start();
        // Cell 0 is This PC, which opens the explorer fragment to be set up below.
        cell(main, 0).performClick();
        FileBrowserFragment explorer = (FileBrowserFragment) main.getFragmentManager().findFragmentById(R.id.explorer_container);
        set(explorer, "pendingAction", "paste");
        ArrayList<FileItem> selected = new ArrayList<>();
        // The selected file is only a path in the documents folder and does not need to exist.
        selected.add(new FileItem(new File(DeviceFileUtils.getDocumentsDir(), "a.txt").getAbsolutePath()));
        set(explorer, "selectedFiles", selected);
        // Starts the request for a document tree; the launcher receives its result.
        DeviceFileUtils.openDocumentTree(main);
        Intent request = shadowOf(main).getNextStartedActivity();
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // An OK result with a tree URI makes the activity set the granted flag, persist the URI
        // permission, and run the explorer's pending paste, which asks for confirmation.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isSDCardPermGranted", false));
        assertEquals(tree, main.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(main.getString(R.string.confirm_paste_all), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    static void set(Object target, String field, Object value) throws Exception {
        // Always looks the field up on FileBrowserFragment, and `getDeclaredField` reaches private
        // fields but not inherited ones. An unknown name throws NoSuchFieldException.
        Field f = FileBrowserFragment.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
