/*
 * onCreate wires views to adapters that share the activity's list fields. Each load method clears
 * such a list, refills it from a DAO, the PackageManager or NotificationService, and notifies the
 * adapter, so adapters never hold their own copies. onResume re-runs most loads, so edits made on
 * other screens show up. The desktop is reloaded only in onCreate and on app changes, because its
 * cells are otherwise edited in place and saved through cacheDesktopIcons. Picks from other
 * activities come back through onActivityResult by request code, and sendAppChangeBroadcast clears
 * removed packages from every DAO before changeReceiver reloads.
 */
package talnotix.pclauncher.mainactivities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import talnotix.pclauncher.R;
import talnotix.pclauncher.broadcast.conditions.Condition;
import talnotix.pclauncher.databases.AppPackageDao;
import talnotix.pclauncher.databases.AppPackageTable;
import talnotix.pclauncher.databases.DesktopFolderAppDao;
import talnotix.pclauncher.databases.DesktopFolderAppTable;
import talnotix.pclauncher.databases.HiddenAppPackageDao;
import talnotix.pclauncher.databases.HiddenAppPackageTable;
import talnotix.pclauncher.databases.RecentAppDao;
import talnotix.pclauncher.databases.RecentAppPackageTable;
import talnotix.pclauncher.databases.StartMenuAppDao;
import talnotix.pclauncher.databases.StartMenuAppPackageTable;
import talnotix.pclauncher.databases.StartMenuAppsSectionTable;
import talnotix.pclauncher.databases.StartMenuPlaySectionDao;
import talnotix.pclauncher.databases.StartMenuPlaySectionTable;
import talnotix.pclauncher.databases.StartMenuSectionDao;
import talnotix.pclauncher.databases.TaskBarAppPackageDao;
import talnotix.pclauncher.databases.TaskBarAppPackageTable;
import talnotix.pclauncher.databases.ThemeInfoDao;
import talnotix.pclauncher.databases.ThemeInfoTable;
import talnotix.pclauncher.databases.WidgetIdsDao;
import talnotix.pclauncher.databases.WidgetIdsTable;
import talnotix.pclauncher.discovery.DiscoveryTask;
import talnotix.pclauncher.model.AppEntry;
import talnotix.pclauncher.model.AppInfo;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.model.HeaderItem;
import talnotix.pclauncher.model.NotificationItem;
import talnotix.pclauncher.model.adapters.AppGridAdapter;
import talnotix.pclauncher.model.adapters.AppListAdapter;
import talnotix.pclauncher.model.adapters.NotificationAdapter;
import talnotix.pclauncher.model.adapters.RecentAppsAdapter;
import talnotix.pclauncher.model.adapters.RecentAppsGridAdapter;
import talnotix.pclauncher.model.adapters.SectionedItemAdapter;
import talnotix.pclauncher.utilities.DeviceFileUtils;
import talnotix.pclauncher.utilities.ItemHolder;
import talnotix.pclauncher.workers.NotificationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The launcher (HOME activity): the desktop grid, the start menu (A-Z app list, recent apps and
 * tiles), the taskbar, the notification panel and the explorer window. All lists it shows live in
 * the DAOs, so they come back after a restart.
 */
public class MainActivity extends AppCompatActivity {

    // network members (see FileBrowserFragment's FTP and LAN screens)
    /** Port of this device's FTP server while the FTP screen runs it, as text. */
    public static String ftpPort = "2121";
    /** The link the FTP screen shows for this device's server. */
    public String ftpServerUrl;
    /** This device's address and its subnet's first and last address (most significant byte first). */
    public long networkIp;
    public long networkStart;
    public long networkEnd;
    /**
     * Static, so the running server outlives a recreated activity and switchServer can still stop
     * it.
     */
    private static FtpServer ftpServer;

    void readNetworkInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = (wifiManager == null) ? null : wifiManager.getDhcpInfo();
        if (dhcp != null && dhcp.ipAddress != 0) {
            // DhcpInfo holds the addresses least significant byte first
            networkIp = Integer.reverseBytes(dhcp.ipAddress) & 0xFFFFFFFFL;
            long mask = Integer.reverseBytes(dhcp.netmask) & 0xFFFFFFFFL;
            if (mask == 0) {
                mask = 0xFFFFFF00L; // netmask not reported: a /24 network
            }
            // first and last are the network and broadcast addresses, which the range skips. A
            // range of at most two addresses, as with a /31 or /32 mask, is kept whole.
            long first = networkIp & mask;
            long last = first | (~mask & 0xFFFFFFFFL);
            networkStart = (last - first > 1) ? first + 1 : first;
            networkEnd = (last - first > 1) ? last - 1 : last;
        }
        ftpServerUrl = "ftp://" + DiscoveryTask.toAddress(networkIp) + ":" + ftpPort;
    }

    /**
     * Runs this device's FTP server on the port (anonymous login, writable), stopping the one before.
     */
    public void switchServer(int port) {
        // Only one server runs at a time: the old one is stopped before a new one is built, even
        // on the same port.
        if (ftpServer != null) {
            ftpServer.stop();
            ftpServer = null;
        }
        // With the usual /storage/emulated/0, split gives an empty first element and then storage,
        // so LAN peers get /storage as their root; any other port gets the storage folder itself.
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // LAN peers (port 12345) name a shared file by its path less the first folder
        // (FileBrowserFragment.openRemoteEntry), so their root is that folder
        String home = (port == 12345) ? "/" + storage.split("/")[1] : storage;
        try {
            // A single anonymous user with write access, matching the anonymous login
            // FtpConnection performs.
            BaseUser user = new BaseUser();
            user.setName("anonymous");
            user.setHomeDirectory(home);
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            authorities.add(new ConcurrentLoginPermission(0, 0));
            user.setAuthorities(authorities);
            UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
            userManager.save(user);
            FtpServerFactory serverFactory = new FtpServerFactory();
            serverFactory.setUserManager(userManager);
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(port);
            serverFactory.addListener("default", listenerFactory.createListener());
            FtpServer server = serverFactory.createServer();
            // ftpServer is assigned only after start succeeds. A failed start leaves it null and
            // is only logged.
            server.start();
            ftpServer = server;
        } catch (Exception e) {
            Log.e("MainActivity", "FTP server on port " + port + " failed: " + e.getMessage());
        }
    }

    public static boolean adsBlocked;
    /**
     * Read again from the adCount preference on every resume.
     */
    public int adCounter;
    /**
     * One editor shared by the whole activity; each use ends with its own apply.
     */
    public SharedPreferences.Editor prefsEditor;
    /** The desktop's adapter; desktopIcons is the very list it shows, one AppItem a cell. */
    public AppGridAdapter appAdapter;
    public ArrayList<AppItem> desktopIcons = new ArrayList<>();
    public View desktopLayout;
    public FrameLayout explorerContainer;
    /** The explorer window's taskbar button. */
    public ImageView windowButton;

    /**
     * sendAppChangeBroadcast sends it addressed to this package, and changeReceiver reloads the
     * app lists on it.
     */
    static final String ACTION_APPS_CHANGED = "talnotix.pclauncher.APPS_CHANGED";
    /**
     * The order matters: SYSTEM_ICONS runs in parallel, loadDesktop looks an icon up by the item's
     * index here, and openExplorer takes index 1 as the Recycle Bin.
     */
    static final String[] SYSTEM_ITEMS = {"This PC", "Recycle Bin", "User", "Network"};
    static final int[] SYSTEM_ICONS = {R.drawable.this_pc, R.drawable.recycle_bin, R.drawable.user, R.drawable.network_icon};
    /**
     * DESKTOP_CELLS is the least number of cells loadDesktop shows, and MAX_RECENT caps the recent
     * list. The REQ codes tell onActivityResult which screen answered.
     */
    static final int DESKTOP_CELLS = 24, MAX_RECENT = 8, REQ_PICK_APP = 1, REQ_PICK_WIDGET = 2, REQ_CONFIGURE_WIDGET = 3, REQ_SD_CARD = 42;
    /**
     * DESKTOP is the section value that marks a desktop cell in the app picker's reply. GLANCE
     * names the section of the life-at-a-glance tiles.
     */
    static final String DESKTOP = "desktop", GLANCE = "lifeAtGlance", TILE_COLOR = "#0078D7", PHOTOS = "com.google.android.apps.photos";

    SharedPreferences prefs;
    View startMenu;
    LinearLayout taskbar, taskbarApps, widgetsLayout;
    ListView notificationList;
    TextView notificationButton;
    GridView recentGrid;
    /**
     * Holds HeaderItem rows and AppInfo rows together, in display order.
     */
    final ArrayList<Condition> appItems = new ArrayList<>();
    AppListAdapter appListAdapter;
    /**
     * Each tile section's list is shared with its SectionedItemAdapter and rebuilt by loadTiles.
     */
    final ArrayList<AppEntry> glanceTiles = new ArrayList<>(), appTiles = new ArrayList<>(), playTiles = new ArrayList<>();
    SectionedRecyclerViewAdapter tilesAdapter;
    final ArrayList<RecentAppPackageTable> recentApps = new ArrayList<>();
    RecentAppsGridAdapter recentAdapter;
    final ArrayList<NotificationItem> notifications = new ArrayList<>();
    NotificationAdapter notificationAdapter;
    final ArrayList<ThemeInfoTable> themes = new ArrayList<>();
    /**
     * The folder whose dialog was opened last; the remove action of the folder popup works on it.
     */
    String openFolderName;
    AppWidgetHost widgetHost;

    /**
     * These DAOs live as long as the activity. The static sendAppChangeBroadcast builds its own,
     * since it has no instance.
     */
    final AppPackageDao desktopDao = new AppPackageDao();
    final DesktopFolderAppDao folderDao = new DesktopFolderAppDao();
    final HiddenAppPackageDao hiddenDao = new HiddenAppPackageDao();
    final RecentAppDao recentDao = new RecentAppDao();
    final StartMenuAppDao startDao = new StartMenuAppDao();
    final StartMenuSectionDao appsSectionDao = new StartMenuSectionDao();
    final StartMenuPlaySectionDao playSectionDao = new StartMenuPlaySectionDao();
    final TaskBarAppPackageDao taskbarDao = new TaskBarAppPackageDao();
    final ThemeInfoDao themeDao = new ThemeInfoDao();
    final WidgetIdsDao widgetDao = new WidgetIdsDao();

    /**
     * Registered for package adds, removals and replacements in onCreate and unregistered in
     * onDestroy.
     */
    final AppInstallReceiver installReceiver = new AppInstallReceiver();

    /** App installs and removals (sendAppChangeBroadcast) and notification changes reload what they touch. */
    final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A notification change refreshes only the panel and the badges. Any other action is
            // ACTION_APPS_CHANGED, after which the rows that sendAppChangeBroadcast rewrote are
            // read back into every app list.
            if (NotificationService.ACTION_CHANGED.equals(intent.getAction())) {
                loadNotifications();
            } else {
                loadDesktop();
                loadApps();
                loadTiles();
                loadTaskbar();
                loadRecentApps();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readNetworkInfo();
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        desktopLayout = findViewById(R.id.desktop_layout);
        explorerContainer = findViewById(R.id.explorer_container);
        windowButton = findViewById(R.id.window_button);
        startMenu = findViewById(R.id.start_menu);
        taskbar = findViewById(R.id.taskbar);
        taskbarApps = findViewById(R.id.taskbar_apps);
        widgetsLayout = findViewById(R.id.widgets_layout);
        notificationList = findViewById(R.id.notification_list);
        notificationButton = findViewById(R.id.notification_button);
        recentGrid = findViewById(R.id.recent_grid);
        // Widget ids allocated later belong to this host id. Listening runs only between onStart
        // and onStop.
        widgetHost = new AppWidgetHost(this, 1024);

        GridView desktopGrid = findViewById(R.id.desktop_grid);
        // themes is filled before the adapter is built, because the adapter is given this same
        // list.
        themes.addAll(themeDao.getAll());
        appAdapter = new AppGridAdapter(this, desktopIcons, isRecycleBinEmpty(), desktopGrid, themes);
        desktopGrid.setAdapter(appAdapter);
        // loadDesktop ends by notifying appAdapter, so it can only run once the adapter exists.
        loadDesktop();

        appListAdapter = new AppListAdapter(this, appItems);
        ((ListView) findViewById(R.id.apps_list)).setAdapter(appListAdapter);

        tilesAdapter = new SectionedRecyclerViewAdapter();
        tilesAdapter.addSection(new SectionedItemAdapter(this, getString(R.string.life_at_glance), glanceTiles));
        tilesAdapter.addSection(new SectionedItemAdapter(this, getString(R.string.apps), appTiles));
        tilesAdapter.addSection(new SectionedItemAdapter(this, getString(R.string.play_and_explore), playTiles));
        // Two columns: a section header spans both and each tile takes one, so tiles sit in pairs
        // under a full-width header.
        GridLayoutManager tilesLayout = new GridLayoutManager(this, 2);
        tilesLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return tilesAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? 2 : 1;
            }
        });
        RecyclerView tilesView = findViewById(R.id.tiles_view);
        tilesView.setLayoutManager(tilesLayout);
        tilesView.setAdapter(tilesAdapter);

        recentAdapter = new RecentAppsGridAdapter(this, recentApps);
        recentGrid.setAdapter(recentAdapter);
        // A recent entry is rebuilt as an AppItem and opened like a desktop cell, which also moves
        // it to the front of the recent list.
        recentGrid.setOnItemClickListener((parent, view, position, id) -> {
            RecentAppPackageTable recent = recentApps.get(position);
            openItem(new AppItem(recent.name, recent.isApp, recent.pkg, recent.infoName, false), null);
        });
        notificationAdapter = new NotificationAdapter(this, notifications);
        notificationList.setAdapter(notificationAdapter);

        // The start menu and the notification panel are never open together: opening either one
        // hides the other.
        findViewById(R.id.start_button).setOnClickListener(v -> {
            notificationList.setVisibility(View.GONE);
            startMenu.setVisibility(startMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        findViewById(R.id.settings_button).setOnClickListener(v -> {
            startMenu.setVisibility(View.GONE);
            startActivity(new Intent(this, LauncherSettingsActivity.class));
        });
        findViewById(R.id.explorer_button).setOnClickListener(v -> openExplorer("File Explorer", null));
        // Shows the existing explorer container over the desktop again without building a new
        // fragment.
        windowButton.setOnClickListener(v -> {
            windowButton.setBackgroundResource(0);
            desktopLayout.setVisibility(View.GONE);
            explorerContainer.setVisibility(View.VISIBLE);
        });
        notificationButton.setOnClickListener(v -> {
            startMenu.setVisibility(View.GONE);
            notificationList.setVisibility(notificationList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        // a long press on the taskbar picks an app to pin there (AppsListActivity answers with isTaskBar)
        taskbarApps.setOnLongClickListener(v -> {
            // The request carries no position, so the result arrives with position -1, which
            // onActivityResult sends to the taskbar.
            startActivityForResult(new Intent(this, AppsListActivity.class).putExtra("name", "taskbar"), REQ_PICK_APP);
            return true;
        });

        // ACTION_APPS_CHANGED and notification changes share changeReceiver. Package events go to
        // installReceiver, whose filter needs the package data scheme because those broadcasts
        // carry a package: URI.
        IntentFilter filter = new IntentFilter(ACTION_APPS_CHANGED);
        filter.addAction(NotificationService.ACTION_CHANGED);
        // package broadcasts reach no manifest receiver on Android 8+, so the launcher registers its own
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addDataScheme("package");
        // The RECEIVER_NOT_EXPORTED flag exists from API 33 on. System package broadcasts still
        // arrive, and ACTION_APPS_CHANGED is addressed to this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(changeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(installReceiver, packages, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(changeReceiver, filter);
            registerReceiver(installReceiver, packages);
        }
        // A theme may also be requested on the intent that first started the activity.
        handleThemeIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        handleThemeIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widget views receive updates only while the host listens, from onStart until onStop.
        widgetHost.startListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the other screens record actions in adCount too (BackgroundWorkers)
        adCounter = prefs.getInt("adCount", 0);
        // applySettings also rebuilds the widgets. loadDesktop is not among these reloads, because
        // the desktop list is edited in place.
        applySettings();
        loadApps();
        loadTiles();
        loadTaskbar();
        loadRecentApps();
        loadNotifications();
        // The Recycle Bin icon is recomputed because the bin's contents can change while the
        // launcher is in the background.
        appAdapter.recycleEmpty = isRecycleBinEmpty();
        appAdapter.notifyDataSetChanged();
        hideSystemUi();
    }

    @Override
    protected void onStop() {
        widgetHost.stopListening();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs the two registrations made in onCreate.
        unregisterReceiver(changeReceiver);
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    /** ThemeBroadCast sets isNewIntentCall and hands over the theme package as "pkgeName". */
    void handleThemeIntent(Intent intent) {
        // The flag is cleared at once, so a later intent does not load the theme again.
        // isApplyDefaultTheme is turned off so applySettings does not drop the theme just loaded.
        if (prefs.getBoolean("isNewIntentCall", false)) {
            prefsEditor.putBoolean("isNewIntentCall", false).putBoolean("isApplyDefaultTheme", false).apply();
            loadTheme(intent.getStringExtra("pkgeName"));
        }
    }

    /**
     * Fills ThemeInfoDao with the theme package's drawables for the desktop cells: rec_fill and
     * rec_empty for the Recycle Bin, contacts and phone for those apps, and for any other cell the
     * drawable named after its package ("com.a.b" as com_a_b); "bg" is the backdrop.
     */
    void loadTheme(String themePackage) {
        // The old theme rows are dropped before the lookup, so a theme package that cannot be
        // found leaves no theme at all.
        themeDao.deleteAll();
        themes.clear();
        try {
            Resources res = getPackageManager().getResourcesForApplication(themePackage);
            int backdrop = res.getIdentifier("bg", "drawable", themePackage);
            for (AppItem item : desktopIcons) {
                // Empty cells and desktop folders carry no package and get no themed icon.
                if (item.packageName == null || item.packageName.isEmpty())
                    continue;
                String name = item.name.toLowerCase();
                // Examples: This PC, whose package is its own name, looks up this_pc, and
                // com.example.app looks up com_example_app. A Recycle Bin cell tries both rec_fill
                // and rec_empty.
                String[] iconNames = name.contains("recycle bin") ? new String[]{"rec_fill", "rec_empty"}
                        : new String[]{name.equals("contacts") || name.equals("phone") ? name : item.packageName.toLowerCase().replaceAll("[^a-z0-9_]", "_")};
                for (String iconName : iconNames) {
                    int id = res.getIdentifier(iconName, "drawable", themePackage);
                    // getIdentifier returns 0 when the theme has no such drawable; no row is
                    // stored for that name then.
                    if (id != 0)
                        themeDao.insert(id, item.packageName, backdrop, iconName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is rebuilt from the stored rows, so the adapter reads exactly what the DAO
        // holds.
        themes.addAll(themeDao.getAll());
        appAdapter.notifyDataSetChanged();
    }

    /** The preferences the settings screens write. */
    void applySettings() {
        // The reset only runs while a theme is loaded, and the flag stays set until
        // handleThemeIntent clears it.
        if (prefs.getBoolean("isApplyDefaultTheme", false) && !themes.isEmpty()) {
            DeviceFileUtils.savePackageName(this, "");
            themeDao.deleteAll();
            themes.clear();
        }
        String[] colors = getResources().getStringArray(R.array.colors);
        // color_pos picks one palette entry for both bars. A value of -1 or an index outside
        // R.array.colors falls back to the two separate colour preferences. For example, position
        // 2 paints the taskbar and the start menu alike with "#" plus the array's third entry.
        int colorPos = prefs.getInt("color_pos", -1);
        boolean picked = colorPos >= 0 && colorPos < colors.length;
        String barColor = picked ? "#" + colors[colorPos] : prefs.getString("taskbar_color", "#000206");
        String menuColor = picked ? "#" + colors[colorPos] : prefs.getString("startmenu_color", "#DD171717");
        // Color.parseColor throws IllegalArgumentException on a malformed string, so stored
        // colours must be #RRGGBB or #AARRGGBB; the start menu default carries alpha DD.
        taskbar.setBackgroundColor(prefs.getBoolean("isTransparentTaskBar", false) ? Color.TRANSPARENT : Color.parseColor(barColor));
        startMenu.setBackgroundColor(Color.parseColor(menuColor));
        // INVISIBLE rather than GONE keeps the icons' space, so the rest of the taskbar does not
        // shift.
        taskbarApps.setVisibility(prefs.getBoolean("isTaskbarIconsHidden", false) ? View.INVISIBLE : View.VISIBLE);
        loadWidgets();
    }

    /**
     * An empty cell has an empty name, which is how loadDesktop and addDesktopShortcut recognise
     * one.
     */
    static AppItem emptyCell() {
        return new AppItem("", false, R.drawable.transparent, "", false);
    }

    /**
     * The saved cells, or on the first start the system items; empty cells fill the rest. A system
     * item keeps its own name as package, a folder shortcut its path, a desktop folder none.
     */
    void loadDesktop() {
        desktopIcons.clear();
        List<AppPackageTable> rows = desktopDao.getAll();
        // On the first start, with no rows saved, only the four system items plus padding are
        // shown. They reach the DAO on the next cacheDesktopIcons.
        if (rows.isEmpty()) {
            for (int i = 0; i < SYSTEM_ITEMS.length; i++)
                desktopIcons.add(new AppItem(SYSTEM_ITEMS[i], false, SYSTEM_ICONS[i], SYSTEM_ITEMS[i], false));
        }
        // Rows are decoded in this order: an app first; then an empty name as an empty cell; then
        // a package equal to the name as a system item, whose icon comes from its index in
        // SYSTEM_ITEMS; otherwise a folder, shown as a desktop folder when the package is empty
        // and as a folder shortcut otherwise.
        for (AppPackageTable row : rows) {
            AppItem item;
            if (row.isApp)
                item = new AppItem(row.name, true, row.pkg, row.infoName, row.isHidden);
            else if (row.name.isEmpty())
                item = emptyCell();
            else if (row.pkg.equals(row.name))
                item = new AppItem(row.name, false, SYSTEM_ICONS[Arrays.asList(SYSTEM_ITEMS).indexOf(row.name)], row.pkg, false);
            else
                item = new AppItem(row.name, false, row.pkg.isEmpty() ? R.drawable.filetype_dir : R.drawable.dir_icon, row.pkg, false);
            // The badge starts from the saved count until loadNotifications recomputes it.
            item.badgeCount = row.noti_count;
            desktopIcons.add(item);
        }
        // Padding only adds cells; a saved desktop with more than 24 cells keeps them all.
        while (desktopIcons.size() < DESKTOP_CELLS)
            desktopIcons.add(emptyCell());
        appAdapter.notifyDataSetChanged();
    }

    /** Saves the desktop cells in order; AppGridAdapter also calls it from a worker thread. */
    public synchronized void cacheDesktopIcons() {
        // The delete and all the inserts commit together. If an insert throws, endTransaction
        // without setTransactionSuccessful rolls everything back and the old rows stay.
        ActiveAndroid.beginTransaction();
        try {
            desktopDao.deleteAll();
            // The loop walks a copy taken here, so it does not follow later edits of desktopIcons.
            // synchronized keeps two saves from interleaving their delete and inserts.
            for (AppItem item : new ArrayList<>(desktopIcons))
                desktopDao.insert(item.name, item.isApp, item.packageName, item.activityName, item.hidden, item.badgeCount);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /** Puts the item into the first empty cell from position from on, and saves the desktop. */
    public void addDesktopShortcut(AppItem shortcut, int from) {
        // When no cell from position from onward is empty, nothing is placed and nothing is saved.
        for (int i = from; i < desktopIcons.size(); i++) {
            if (desktopIcons.get(i).name.isEmpty()) {
                desktopIcons.set(i, shortcut);
                cacheDesktopIcons();
                return;
            }
        }
    }

    /** The start menu's A-Z list of launchable apps; hidden ones only with isShowHiddenApp. */
    void loadApps() {
        appItems.clear();
        PackageManager pm = getPackageManager();
        // Hidden packages go into a set for constant-time lookups. With isShowHiddenApp on, hidden
        // apps are listed too, their hidden flag set.
        HashSet<String> hidden = new HashSet<>();
        for (HiddenAppPackageTable row : hiddenDao.getAll())
            hidden.add(row.pkg);
        boolean showHidden = prefs.getBoolean("isShowHiddenApp", false);
        ArrayList<AppInfo> apps = new ArrayList<>();
        // Each launcher activity becomes its own entry, so an app with two launcher activities is
        // listed twice under the same package.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            AppInfo app = new AppInfo();
            app.label = info.loadLabel(pm).toString();
            app.packageName = info.activityInfo.packageName;
            app.activityInfo = info.activityInfo;
            app.hidden = hidden.contains(app.packageName);
            if (!app.hidden || showHidden)
                apps.add(app);
        }
        Collections.sort(apps, (a, b) -> a.label.compareToIgnoreCase(b.label));
        // section starts at 0, which no initial equals, so the first app always gets a header.
        // Example: Camera, clock and 2048 sort as 2048, Camera, clock, giving a # header and then
        // one C header over both C apps.
        char section = 0;
        for (AppInfo app : apps) {
            // An empty label, or one starting with a digit or symbol, goes under #.
            char first = app.label.isEmpty() ? '#' : Character.toUpperCase(app.label.charAt(0));
            if (!Character.isLetter(first))
                first = '#';
            // A header is added whenever the initial differs from the previous app's, so the
            // grouping relies on the sort above.
            if (first != section)
                appItems.add(new HeaderItem(section = first));
            appItems.add(app);
        }
        appListAdapter.notifyDataSetChanged();
    }

    /** Life at a glance (calendar, weather, photos, camera and the apps pinned to start), Apps, Play and explore. */
    void loadTiles() {
        glanceTiles.clear();
        appTiles.clear();
        playTiles.clear();
        // The calendar and weather tiles carry icon -1 and no package; photos and camera carry
        // bundled drawables.
        glanceTiles.add(new AppEntry("calendar", -1, "", "", GLANCE, TILE_COLOR));
        glanceTiles.add(new AppEntry("weather", -1, "", "", GLANCE, TILE_COLOR));
        glanceTiles.add(new AppEntry("photos", R.drawable.photos, PHOTOS, "", GLANCE, TILE_COLOR));
        glanceTiles.add(new AppEntry("camera", R.drawable.camera, "", "", GLANCE, TILE_COLOR));
        // Apps pinned to start follow the four fixed tiles, in DAO order.
        for (StartMenuAppPackageTable row : startDao.getAll())
            glanceTiles.add(new AppEntry(row.name, -1, row.pkg, row.infoName, GLANCE, TILE_COLOR));
        String apps = getString(R.string.apps), play = getString(R.string.play_and_explore);
        for (StartMenuAppsSectionTable row : appsSectionDao.getAll())
            appTiles.add(new AppEntry(row.name, -1, row.pkg, row.infoName, apps, TILE_COLOR));
        for (StartMenuPlaySectionTable row : playSectionDao.getAll())
            playTiles.add(new AppEntry(row.name, -1, row.pkg, row.infoName, play, TILE_COLOR));
        // each section ends with an empty tile whose menu adds an app to it
        appTiles.add(new AppEntry("", -1, "", "", apps, TILE_COLOR));
        playTiles.add(new AppEntry("", -1, "", "", play, TILE_COLOR));
        // The photo paths live in the shared ItemHolder list, which is cleared and refilled on
        // every reload, Pictures before DCIM.
        ArrayList<String> photos = ItemHolder.getInstance().getPhotoUrls();
        photos.clear();
        collectPhotos(DeviceFileUtils.getPicturesDir(), photos);
        collectPhotos(DeviceFileUtils.getDcimDir(), photos);
        tilesAdapter.notifyDataSetChanged();
    }

    static void collectPhotos(File dir, List<String> photos) {
        // listFiles returns null for a missing, unreadable or non-folder path, which ends that
        // branch; subfolders are walked depth first.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                collectPhotos(file, photos);
            else if (DeviceFileUtils.isImageFile(file))
                photos.add(file.getAbsolutePath());
        }
    }

    /** Newest first (RecentAppDao orders by position); shown only with isRecentAppsEnabled. */
    void loadRecentApps() {
        recentApps.clear();
        // With the setting off, the list is emptied and the grid hidden, but the stored entries
        // stay in the DAO.
        boolean enabled = prefs.getBoolean("isRecentAppsEnabled", true);
        if (enabled)
            recentApps.addAll(recentDao.getAll());
        recentGrid.setVisibility(enabled ? View.VISIBLE : View.GONE);
        recentAdapter.notifyDataSetChanged();
    }

    void loadTaskbar() {
        taskbarApps.removeAllViews();
        // Icons are square, as tall as the taskbar's layout height.
        int size = taskbar.getLayoutParams().height;
        for (final TaskBarAppPackageTable row : taskbarDao.getAll()) {
            ImageView icon = new ImageView(this);
            ActivityInfo info = DeviceFileUtils.getActivityInfo(this, row.pkg, row.infoName);
            // When the activity can no longer be found, the icon stays blank. A tap still goes to
            // openApp, which then falls back to the store page.
            if (info != null)
                icon.setImageDrawable(DeviceFileUtils.getIconDrawable(this, info.loadIcon(getPackageManager()), false));
            icon.setContentDescription(row.name);
            icon.setOnClickListener(v -> openApp(row.pkg, row.name, row.infoName, -1));
            icon.setOnLongClickListener(v -> {
                popup(v, R.string.unpin).setOnMenuItemClickListener(menuItem -> {
                    // Unpinning deletes the row by name and rebuilds the whole icon row.
                    taskbarDao.deleteByName(row.name);
                    loadTaskbar();
                    return true;
                });
                return true;
            });
            taskbarApps.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** The notification panel and the badge counts of the desktop's app cells. */
    void loadNotifications() {
        notifications.clear();
        HashMap<String, Integer> counts = new HashMap<>();
        // Example: three active notifications, two of them from one package, give three panel rows
        // and a badge of 2 on that package's app cells.
        for (StatusBarNotification sbn : NotificationService.getActive()) {
            Bundle extras = sbn.getNotification().extras;
            Bitmap icon = null;
            try {
                // When the app icon cannot be found, the row's icon stays null.
                icon = DeviceFileUtils.scaleDrawableToBitmap(this, getPackageManager().getApplicationIcon(sbn.getPackageName()), false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            notifications.add(new NotificationItem(icon, text(extras, Notification.EXTRA_TITLE), text(extras, Notification.EXTRA_TEXT)));
            Integer count = counts.get(sbn.getPackageName());
            counts.put(sbn.getPackageName(), count == null ? 1 : count + 1);
        }
        // Only app cells are updated, and a package without notifications gets 0. The counts are
        // not saved here; cacheDesktopIcons stores them with the cells.
        for (AppItem item : desktopIcons) {
            if (item.isApp)
                item.badgeCount = counts.containsKey(item.packageName) ? counts.get(item.packageName) : 0;
        }
        notificationButton.setText(String.valueOf(notifications.size()));
        notificationAdapter.notifyDataSetChanged();
        appAdapter.notifyDataSetChanged();
    }

    static String text(Bundle extras, String key) {
        // Missing extras or a missing key give an empty string, so rows never show null.
        CharSequence value = extras != null ? extras.getCharSequence(key) : null;
        return value != null ? value.toString() : "";
    }

    /** With isShowWidgets, the app widgets whose ids WidgetIdsDao keeps; a long press removes one. */
    void loadWidgets() {
        widgetsLayout.removeAllViews();
        // With widgets turned off, the layout is only emptied; the stored ids stay in the DAO.
        if (!prefs.getBoolean("isShowWidgets", false))
            return;
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (WidgetIdsTable row : widgetDao.getAll()) {
            final int id = row.id;
            AppWidgetProviderInfo info = manager.getAppWidgetInfo(id);
            // An id whose provider no longer exists returns no info; it is skipped and its row is
            // left in place.
            if (info == null)
                continue;
            View widget = widgetHost.createView(this, id, info);
            widget.setOnLongClickListener(v -> {
                popup(v, R.string.remove).setOnMenuItemClickListener(menuItem -> {
                    // The id is freed in the host before its row is dropped; the layout is then
                    // rebuilt.
                    widgetHost.deleteAppWidgetId(id);
                    widgetDao.deleteByWidgetId(id);
                    loadWidgets();
                    return true;
                });
                return true;
            });
            widgetsLayout.addView(widget);
        }
    }

    public boolean isRecycleBinEmpty() {
        // list returns null when the bin folder does not exist, which counts as empty.
        String[] files = DeviceFileUtils.getRecycleBinDir().list();
        return files == null || files.length == 0;
    }

    public void hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars. A swipe shows them briefly
        // before they hide again, and onResume sets the mode again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Shows the explorer window (FileBrowserFragment) on a system item, a folder or "File Explorer". */
    void openExplorer(String name, String path) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", path);
        // the folder the explorer lists: the bin's, or a folder shortcut's path (system items keep their name there)
        String folder = name.equals(SYSTEM_ITEMS[1]) ? DeviceFileUtils.getRecycleBinDir().getAbsolutePath() : path;
        // The folder goes into the extra only when it differs from the name and exists as a
        // folder. This PC, whose path is its name, gets none; the Recycle Bin gets the bin's path.
        if (folder != null && !folder.equals(name) && new File(folder).isDirectory())
            args.putString("net.appositedesigns.fileexplorer.extra.FOLDER", folder);
        Fragment explorer = new FileBrowserFragment();
        explorer.setArguments(args);
        // commitAllowingStateLoss does not throw once the activity state is saved.
        // executePendingTransactions attaches the fragment before the views are switched. Each
        // call replaces the previous explorer.
        getFragmentManager().beginTransaction().replace(R.id.explorer_container, explorer).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        startMenu.setVisibility(View.GONE);
        desktopLayout.setVisibility(View.GONE);
        explorerContainer.setVisibility(View.VISIBLE);
        windowButton.setBackgroundResource(0);
        windowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Closing the explorer window drops its taskbar button and the system places (This PC, a
     * folder...) that opening them put into the recent list.
     */
    public void removeSystemShortcuts() {
        windowButton.setVisibility(View.GONE);
        // Non-app entries are deleted by package, which is the name for system items and the path
        // for folder shortcuts.
        for (RecentAppPackageTable recent : recentDao.getAll()) {
            if (!recent.isApp)
                recentDao.deleteByPackage(recent.pkg);
        }
        loadRecentApps();
    }

    /** Records an opened item as the newest recent entry, keeping the MAX_RECENT newest. */
    public void addRecentApp(AppItem item) {
        // Deleting the package first moves a reopened item to the front instead of listing it
        // twice.
        recentDao.deleteByPackage(item.packageName);
        List<RecentAppPackageTable> recent = recentDao.getAll();
        // recent was read before the insert and is newest first, so its first position plus one
        // numbers the new entry. Example: with positions 0 to 7 stored, the new entry gets 8 and
        // position 0, the oldest, is deleted, leaving eight entries.
        recentDao.insert(item.name, item.packageName, item.activityName, item.isApp, recent.isEmpty() ? 0 : recent.get(0).position + 1);
        if (recent.size() >= MAX_RECENT)
            recentDao.deleteByPosition(recent.get(recent.size() - 1).position);
        loadRecentApps();
    }

    /** Starts the app's launcher activity; false when it is not installed. */
    boolean startApp(String packageName, String activityName) {
        // A stored activity name gives an explicit launcher intent. Without one, the package's
        // default launch intent is used, which is null when the package has none.
        Intent intent = activityName != null && !activityName.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(packageName, activityName)
                : getPackageManager().getLaunchIntentForPackage(packageName);
        // resolveActivity confirms the target still exists before the start menu is closed or
        // anything is started.
        if (intent == null || getPackageManager().resolveActivity(intent, 0) == null)
            return false;
        startMenu.setVisibility(View.GONE);
        // NEW_TASK starts the app in its own task rather than on top of the launcher's.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** A start menu list row (AppListAdapter records the recent entry itself). */
    public void launchApp(int position) {
        // position must point at an app row; a header row would fail this cast.
        AppInfo app = (AppInfo) appItems.get(position);
        startApp(app.packageName, app.activityInfo.name);
    }

    /** A desktop cell, a folder's app or a recent entry: an app starts, anything else opens the explorer on it. */
    public void openItem(AppItem item, String url) {
        // A non-empty url opens in a viewer and bypasses the recent list and the explorer.
        if (url != null && !url.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        if (prefs.getBoolean("isRecentAppsEnabled", true))
            addRecentApp(item);
        if (item.isApp)
            startApp(item.packageName, item.activityName);
        else
            openExplorer(item.name, item.packageName);
    }

    /** A start menu tile or taskbar icon: its app, the camera, or the store page of a missing app. */
    public void openApp(String packageName, String name, String activityName, int iconRes) {
        // The package value camera opens the still-image camera. If no camera app exists, the
        // failure is only logged.
        if (packageName.equals("camera")) {
            try {
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (!packageName.isEmpty() && !startApp(packageName, activityName)) {
            openStoreListing(packageName, iconRes, name);
        }
    }

    public void openStoreListing(String packageName, int iconRes, String name) {
        try {
            // The market scheme needs a store app. Without one, ActivityNotFoundException switches
            // to the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** A menu of string resources, each item's id being its string id. */
    PopupMenu popup(View anchor, int... items) {
        // Each item uses its string id as both menu id and title, so listeners compare getItemId
        // with R.string constants. The menu is shown before the caller sets its listener, which
        // still catches the clicks that come later.
        PopupMenu menu = new PopupMenu(this, anchor);
        for (int item : items)
            menu.getMenu().add(Menu.NONE, item, Menu.NONE, item);
        menu.show();
        return menu;
    }

    /** The menu actions that every kind of app entry shares. */
    void appAction(int action, String name, String packageName, String activityName) {
        if (action == R.string.pin_to_start) {
            startDao.insert(name, packageName, activityName);
            loadTiles();
        } else if (action == R.string.pin_to_taskbar) {
            taskbarDao.insert(name, packageName, activityName);
            loadTaskbar();
        } else if (action == R.string.add_to_desktop) {
            // The app goes into the first empty cell from the top and is saved there. With a full
            // desktop it is dropped.
            addDesktopShortcut(new AppItem(name, true, packageName, activityName, false), 0);
            appAdapter.notifyDataSetChanged();
        } else if (action == R.string.uninstall) {
            // This opens the system uninstall dialog. The lists are cleaned later, in
            // sendAppChangeBroadcast, when the removal broadcast arrives.
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
        }
    }

    /** The start menu list's long press. */
    public void showAppLongClickPopup(View view, final AppInfo app, int position) {
        // The menu offers unhide or hide, depending on whether the app is hidden now.
        popup(view, R.string.pin_to_start, R.string.pin_to_taskbar, R.string.add_to_desktop,
                app.hidden ? R.string.unhide : R.string.hide, R.string.uninstall).setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.string.hide)
                hiddenDao.insert(app.label, app.packageName);
            else if (menuItem.getItemId() == R.string.unhide)
                hiddenDao.deleteByPackage(app.packageName);
            else
                appAction(menuItem.getItemId(), app.label, app.packageName, app.activityInfo.name);
            // The list is reloaded after every action, so a hide or unhide shows at once.
            loadApps();
            return true;
        });
    }

    /** The menu of a desktop cell (its menu icon in edit mode). */
    public void showItemPopup(View view, final int position) {
        final AppItem item = desktopIcons.get(position);
        // App cells get the app actions. System items, folders and folder shortcuts only open and
        // remove.
        int[] items = item.isApp ? new int[]{R.string.open, R.string.pin_to_start, R.string.pin_to_taskbar, R.string.uninstall, R.string.remove}
                : new int[]{R.string.open, R.string.remove};
        popup(view, items).setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.string.open) {
                // An empty package marks a desktop folder, which opens as a dialog; any other cell
                // goes through openItem with its url.
                if (TextUtils.isEmpty(item.packageName))
                    openFolder(item.name);
                else
                    openItem(item, item.url);
            } else if (menuItem.getItemId() == R.string.remove) {
                // An empty cell takes the removed one's place, so the other cells keep their
                // positions; the desktop is then saved.
                desktopIcons.set(position, emptyCell());
                appAdapter.notifyDataSetChanged();
                cacheDesktopIcons();
            } else {
                appAction(menuItem.getItemId(), item.name, item.packageName, item.activityName);
            }
            return true;
        });
    }

    /** A tap on an empty cell closes the start menu and the notification panel. */
    public void onEmptyCellClicked() {
        startMenu.setVisibility(View.GONE);
        notificationList.setVisibility(View.GONE);
    }

    /** An empty cell's menu: an app chosen in AppsListActivity, a new folder or (isShowWidgets) a widget. */
    public void showEmptyCellPopup(View view, final int position) {
        int[] items = prefs.getBoolean("isShowWidgets", false) ? new int[]{R.string.add_app, R.string.new_folder, R.string.add_widget}
                : new int[]{R.string.add_app, R.string.new_folder};
        popup(view, items).setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.string.add_app) {
                // The picker answers with this position and section DESKTOP, and onActivityResult
                // fills this cell.
                startActivityForResult(new Intent(this, AppsListActivity.class).putExtra("position", position)
                        .putExtra("section", DESKTOP), REQ_PICK_APP);
            } else if (menuItem.getItemId() == R.string.add_widget) {
                // A fresh widget id is allocated first; the picker binds it and returns it under
                // REQ_PICK_WIDGET.
                startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetHost.allocateAppWidgetId()), REQ_PICK_WIDGET);
            } else {
                final EditText nameField = new EditText(this);
                new AlertDialog.Builder(this).setTitle(R.string.new_folder).setView(nameField)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // A blank or whitespace-only name adds nothing. The folder is stored
                            // with an empty package, which loadDesktop reads back as a desktop
                            // folder. Two folders with the same name show the same apps, because
                            // folder rows are matched by name.
                            String name = nameField.getText().toString().trim();
                            if (!name.isEmpty()) {
                                desktopIcons.set(position, new AppItem(name, false, R.drawable.filetype_dir, "", false));
                                appAdapter.notifyDataSetChanged();
                                cacheDesktopIcons();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
            return true;
        });
    }

    /** An app dropped on a desktop folder cell. */
    public boolean addToFolder(String folderName, AppItem app) {
        // Always returns true; the insert's outcome is not checked.
        folderDao.insert(folderName, app.name, app.isApp, app.packageName, app.activityName, app.hidden);
        return true;
    }

    /** A desktop folder cell: a dialog of its apps. */
    public void openFolder(String folderName) {
        openFolderName = folderName;
        ArrayList<DesktopFolderAppTable> apps = new ArrayList<>();
        // All folder rows are read and then filtered by name here.
        for (DesktopFolderAppTable row : folderDao.getAll()) {
            if (row.folderName.equals(folderName))
                apps.add(row);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(folderName).setView(grid).create();
        // The adapter receives the dialog so its items can close it.
        grid.setAdapter(new RecentAppsAdapter(this, apps, dialog));
        dialog.show();
    }

    /** The long press on an app inside a folder dialog. */
    public void showShortcutLongClickPopup(View view, final AppItem item, final AlertDialog dialog) {
        popup(view, R.string.open, R.string.remove).setOnMenuItemClickListener(menuItem -> {
            // The dialog is dismissed first; remove opens it again with the updated list.
            dialog.dismiss();
            if (menuItem.getItemId() == R.string.open) {
                openItem(item, null);
            } else {
                List<DesktopFolderAppTable> rows = folderDao.getAll();
                // Walking backwards keeps the remaining indexes valid while rows are removed.
                // Every row of this folder with the item's package goes.
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (rows.get(i).folderName.equals(openFolderName) && rows.get(i).pkg.equals(item.packageName))
                        rows.remove(i);
                }
                // The table is rewritten whole from the filtered list rather than deleting single
                // rows.
                folderDao.deleteAll();
                folderDao.insertAll(rows);
                openFolder(openFolderName);
            }
            return true;
        });
    }

    /** The long press on a life-at-a-glance tile; the apps pinned to start (no bundled icon) can be unpinned. */
    public void showItemMenu(View view, final String name, final String packageName, final String activityName, boolean onDesktop, final int iconRes) {
        // Only tiles without a bundled icon, icon -1, offer unpin.
        int[] items = iconRes == -1 ? new int[]{R.string.open, R.string.unpin} : new int[]{R.string.open};
        popup(view, items).setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.string.open) {
                openApp(packageName, name, activityName, iconRes);
            } else {
                startDao.deleteByName(name);
                loadTiles();
            }
            return true;
        });
    }

    /** The long press on a tile of the Apps or Play and explore section. */
    public void showAppMenu(View view, final AppEntry entry, final int position, final String section) {
        // The empty placeholder tile at the end of a section offers only adding an app.
        int[] items = entry.packageName.isEmpty() ? new int[]{R.string.add_app} : new int[]{R.string.open, R.string.unpin, R.string.add_app};
        popup(view, items).setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.string.open) {
                openApp(entry.packageName, entry.name, entry.activityName, entry.iconRes);
            } else if (menuItem.getItemId() == R.string.add_app) {
                startActivityForResult(new Intent(this, AppsListActivity.class).putExtra("position", position)
                        .putExtra("section", section), REQ_PICK_APP);
            } else {
                // Unpinning removes the section's rows by activity name, then rebuilds all tiles.
                if (section.equals(getString(R.string.apps)))
                    appsSectionDao.deleteByInfo(entry.activityName);
                else
                    playSectionDao.deleteByInfo(entry.activityName);
                loadTiles();
            }
            return true;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, changes nothing.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQ_PICK_APP) {
            String name = data.getStringExtra("name"), pkg = data.getStringExtra("pkg"), activity = data.getStringExtra("activity_info");
            String section = data.getStringExtra("section");
            int position = data.getIntExtra("position", -1);
            // No position means the taskbar long press asked. The label comes from the activity,
            // or is the package name when the activity is not found.
            if (position == -1) {
                ActivityInfo info = DeviceFileUtils.getActivityInfo(this, pkg, activity);
                taskbarDao.insert(info != null ? info.loadLabel(getPackageManager()).toString() : pkg, pkg, activity);
                loadTaskbar();
            } else if (DESKTOP.equals(section)) {
                // The picked app replaces the cell at the requested position and the desktop is
                // saved.
                desktopIcons.set(position, new AppItem(name, true, pkg, activity, false));
                appAdapter.notifyDataSetChanged();
                cacheDesktopIcons();
            } else {
                // Any other section is a start menu section, told apart by its display name.
                if (section.equals(getString(R.string.apps)))
                    appsSectionDao.insert(name, pkg, activity);
                else
                    playSectionDao.insert(activity, pkg, name);
                loadTiles();
            }
        } else if (requestCode == REQ_PICK_WIDGET || requestCode == REQ_CONFIGURE_WIDGET) {
            int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(id);
            // A widget with a configure activity is saved only after that activity answers OK,
            // which comes back here as REQ_CONFIGURE_WIDGET. Widgets without one are saved at
            // once.
            if (requestCode == REQ_PICK_WIDGET && info != null && info.configure != null) {
                startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), REQ_CONFIGURE_WIDGET);
            } else {
                widgetDao.insert(id);
                loadWidgets();
            }
        } else if (requestCode == REQ_SD_CARD) {
            // the document tree that DeviceFileUtils.openDocumentTree asked for: keep it, then redo
            // what the explorer was about to do
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // takePersistableUriPermission keeps the grant across restarts; the preference records
            // that it was given.
            prefsEditor.putBoolean("isSDCardPermGranted", true).apply();
            Fragment explorer = getFragmentManager().findFragmentById(R.id.explorer_container);
            // The explorer, if one is showing, repeats the action that was waiting for this
            // permission.
            if (explorer != null)
                ((FileBrowserFragment) explorer).processPendingAction();
        }
    }

    /**
     * AppInstallReceiver hands every install, removal and replacement here. A removed package leaves
     * the desktop, the folders, the taskbar, the start menu, the recent and the hidden lists; then
     * the running launcher reloads them.
     */
    public static void sendAppChangeBroadcast(Context context, Intent intent) {
        // Only a real removal triggers cleanup: an update sends ACTION_PACKAGE_REMOVED with
        // EXTRA_REPLACING true, and then nothing is deleted.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // The data URI package:com.example.app gives com.example.app.
            String pkg = intent.getData().getSchemeSpecificPart();
            AppPackageDao desktop = new AppPackageDao();
            List<AppPackageTable> cells = desktop.getAll();
            // The desktop table is rewritten in order, with the removed app's cells turned into
            // empty cells, so every other cell keeps its position.
            desktop.deleteAll();
            for (AppPackageTable cell : cells) {
                if (cell.isApp && pkg.equals(cell.pkg))
                    desktop.insert("", false, "", "", false, 0);
                else
                    desktop.insert(cell.name, cell.isApp, cell.pkg, cell.infoName, cell.isHidden, cell.noti_count);
            }
            TaskBarAppPackageDao taskbar = new TaskBarAppPackageDao();
            for (TaskBarAppPackageTable row : taskbar.getAll()) {
                if (pkg.equals(row.pkg))
                    taskbar.deleteByName(row.name);
            }
            StartMenuAppDao start = new StartMenuAppDao();
            for (StartMenuAppPackageTable row : start.getAll()) {
                if (pkg.equals(row.pkg))
                    start.deleteByName(row.name);
            }
            // The remaining lists drop every row of the package.
            new DesktopFolderAppDao().deleteByPackage(pkg);
            new StartMenuSectionDao().deleteByPackage(pkg);
            new StartMenuPlaySectionDao().deleteByPackage(pkg);
            new RecentAppDao().deleteByPackage(pkg);
            new HiddenAppPackageDao().deleteByPackage(pkg);
        }
        // Sent for every install, removal and replacement and addressed to this package only;
        // changeReceiver then reloads the lists.
        context.sendBroadcast(new Intent(ACTION_APPS_CHANGED).setPackage(context.getPackageName()));
    }
}
