/*
 * Exercises ThemeOrLockScreenActivity and BackgroundSelection against a LoopbackFileServer serving
 * files written into a temporary folder. A ResponsesTable row names the address a screen downloads
 * its list from, and a date preference two hours old makes the screen fetch again; the fetched
 * text is stored back in the row and the date renewed. Each test writes its files and rows, builds
 * the activity, then waits with waitFor, which lets background downloads finish and advances the
 * looper clock. The server is created before and stopped after every test.
 */
package talnotix.pclauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import loopback.LoopbackFileServer;
import talnotix.pclauncher.R;
import talnotix.pclauncher.bakgrundwrk.BackgroundSelection;
import talnotix.pclauncher.databases.ResponsesDao;
import talnotix.pclauncher.databases.ResponsesTable;
import talnotix.pclauncher.mainactivities.ThemeOrLockScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

/** The theme list and the wallpaper screen, loaded from the loopback file server. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /** Two hours ago, in the format that DeviceFileUtils.getMinutesSince reads. */
    private static final String STALE =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7200000));
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackFileServer server;
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The server serves the folder's files by name, and url turns a name into its address.
        server = new LoopbackFileServer(folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (and its clock) until done holds, for at most ten seconds. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each of up to 100 rounds sleeps 50 ms for background threads and moves the looper clock
        // 50 ms so delayed main-thread work runs; the final assert fails the test if done still
        // does not hold.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    private ThemeOrLockScreenActivity themes() {
        // The activity_name extra selects the theme list among the screens this activity shows.
        return Robolectric.buildActivity(ThemeOrLockScreenActivity.class, new Intent(app, ThemeOrLockScreenActivity.class)
                .putExtra("activity_name", "theme_activity")).setup().get();
    }

    @Test
    public void themeListTellsWhenOffline() {
        // A null active network is what the screen treats as being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        themes();
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleThemeListIsFetchedStoredAndShown() throws Exception {
        // Three entries: a default with no package, one whose package is installed below and one
        // whose package is not; the images point at a file the server does not have.
        write("themes.json", "[{\"name\":\"Default\",\"image\":\"\",\"packageName\":null},"
                + "{\"name\":\"Installed\",\"image\":\"" + server.url("none.png") + "\",\"packageName\":\"org.example.theme\"},"
                + "{\"name\":\"Missing\",\"image\":\"" + server.url("none.png") + "\",\"packageName\":\"org.example.gone\"}]");
        // The row named appThems gives the address, and the two-hour-old theme_date makes the
        // screen fetch it again.
        ResponsesTable cached = new ResponsesTable();
        cached.name = "appThems";
        cached.url = server.url("themes.json");
        cached.save();
        String stale = STALE;
        prefs.edit().putString("theme_date", stale).commit();
        ComponentName theme = new ComponentName("org.example.theme", "org.example.theme.Main");
        // Registers org.example.theme as a launchable app so the second entry counts as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(theme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(theme, filter);

        final ThemeOrLockScreenActivity a = themes();
        final RecyclerView grid = a.findViewById(R.id.recycler);
        // Waits until all three entries are bound, then checks the fetched text was stored, the
        // date renewed and the progress dialog dismissed.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);
        assertTrue(new ResponsesDao().getByName("appThems").response.contains("org.example.gone"));
        assertNotEquals(stale, prefs.getString("theme_date", stale));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // reopened with the server gone, the screen shows the stored list
        server.stop();
        // With the server stopped, a new screen still shows three entries from the stored
        // response.
        final RecyclerView again = themes().findViewById(R.id.recycler);
        assertEquals(3, again.getAdapter().getItemCount());

        // Tapping the installed entry launches its package, tapping the missing one opens its
        // store page, and tapping the default one sets isApplyDefaultTheme and finishes with
        // RESULT_OK.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("org.example.theme", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=org.example.gone",
                shadowOf(a).getNextStartedActivity().getDataString());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(prefs.getBoolean("isApplyDefaultTheme", false));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void launcherAppsWithoutAddressOrWithFailingLoadTell() throws Exception {
        Intent intent = new Intent(app, ThemeOrLockScreenActivity.class).putExtra("activity_name", "computer.launcher_apps_activity");
        Robolectric.buildActivity(ThemeOrLockScreenActivity.class, intent).setup();
        // With no cached row for this screen, it shows the no-address toast.
        assertEquals(app.getString(R.string.content_no_address), ShadowToast.getTextOfLatestToast());

        // The row now points at a file the server lacks and the stale date forces a fetch; the
        // load fails, a toast says so and cs_apps_date keeps its stale value.
        ResponsesTable cached = new ResponsesTable();
        cached.name = "AppsCSApps";
        cached.url = server.url("missing.json");
        cached.save();
        prefs.edit().putString("cs_apps_date", STALE).commit();
        Robolectric.buildActivity(ThemeOrLockScreenActivity.class, intent).setup();
        waitFor(() -> app.getString(R.string.content_load_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(STALE, prefs.getString("cs_apps_date", ""));
    }

    @Test
    public void pickedWallpaperIsSetAndSaved() throws Exception {
        // An 8 by 8 PNG written into the served folder is the image both feed entries point to.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF0078D7);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "blue.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write("feed.json", "[{\"name\":\"blue\",\"url\":\"" + server.url("blue.png") + "\",\"width\":8,\"height\":8},"
                + "{\"name\":\"other\",\"url\":\"" + server.url("blue.png") + "\",\"width\":8,\"height\":8}]");
        // These preferences give the feed address and the column count the grid uses.
        app.getSharedPreferences("AwesomeWallpapers", Context.MODE_PRIVATE).edit()
                .putString("feed_url", server.url("feed.json")).putInt("no_of_columns", 3).commit();

        BackgroundSelection a = Robolectric.buildActivity(BackgroundSelection.class, new Intent(app, BackgroundSelection.class))
                .setup().get();
        final GridView grid = a.findViewById(R.id.gv_wallpapers);
        assertEquals(3, grid.getNumColumns());
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Tapping the first entry downloads it, sets it as the system wallpaper, keeps a copy
        // under the temp folder and shows the confirmation toast.
        grid.performItemClick(null, 0, 0);
        final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(8, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/talnotix.pclauncher/temp/blue.png").isFile());
        assertEquals(app.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperScreenWithoutFeedTellsSo() {
        // No feed_url is stored, so the screen shows the no-feed toast.
        Robolectric.buildActivity(BackgroundSelection.class, new Intent(app, BackgroundSelection.class)).setup();
        assertEquals(app.getString(R.string.wallpaper_no_feed), ShadowToast.getTextOfLatestToast());
    }
}
