/*
 * Drives the explorer window through MainActivity as a user would. The helpers open This PC and
 * poll with until, advancing the main looper so background tasks and posted work can finish. They
 * read results from the fragment's adapter, its text views, and the latest dialog, toast or popup.
 * Each test builds real folders under external storage with dir, then checks both the screen and
 * the files on disk. explorer always refers to the newest window that has a view.
 */
package talnotix.pclauncher.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talnotix.pclauncher.R;
import talnotix.pclauncher.databases.FilesPathDao;
import talnotix.pclauncher.databases.FilesPathTable;
import talnotix.pclauncher.ftp.share.SharedPathStore;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.mainactivities.ImageViewerActivity;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The file explorer window as MainActivity opens it, on folders made in external storage. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

    private MainActivity main;
    /**
     * Replaced by tapDesktopCell when a new window opens, so the helpers always act on the newest
     * window.
     */
    private FileBrowserFragment explorer;

    /** Starts the launcher, opens "This PC" as the desktop item does, and goes to drive C:. */
    private void openThisPc() throws Exception {
        // setup runs create, start and resume, so desktopIcons is filled before the loop below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop runs over a copy, so it is not affected if openItem changes the list.
        for (AppItem cell : new ArrayList<>(main.desktopIcons))
            if (cell.name.equals("This PC")) main.openItem(cell, cell.url); // as a tap on the desktop cell does
        // The window appears only after posted work runs, so the test polls for it instead of
        // reading it at once.
        until(() -> findExplorer() != null);
        explorer = findExplorer();
        // Tests then start in the drive view that lists the external storage root, where dir makes
        // its folders.
        click(R.id.c_drive);
    }

    private FileBrowserFragment findExplorer() {
        // Only a fragment whose view exists counts, so a window that is not created yet, or is
        // being torn down, is skipped.
        for (Fragment f : main.getFragmentManager().getFragments())
            if (f instanceof FileBrowserFragment && f.getView() != null) return (FileBrowserFragment) f;
        return null;
    }

    private void until(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds. Each one sleeps 10 ms of real time for background threads and moves
        // the main looper's clock on by 100 ms for posted and delayed work. The final assert fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    private File dir(String path, String... files) throws Exception {
        // Each file holds its own name as content, so draft.txt, with 9 characters, is 9 bytes
        // long.
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs also creates missing parents, so "browse/sub" works before "browse" exists.
        dir.mkdirs();
        for (String name : files)
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes());
            }
        return dir;
    }

    /** Minimises the explorer window and taps a desktop cell, which opens a new explorer window. */
    private void tapDesktopCell(int position) throws Exception {
        // The old window is held so the wait ends only when a different fragment is found.
        FileBrowserFragment before = explorer;
        click(R.id.min_btn);
        GridView desktop = main.findViewById(R.id.desktop_grid);
        // Only visible positions have child views, so the first visible position is subtracted;
        // position 7 with 5 first visible is child 2.
        desktop.getChildAt(position - desktop.getFirstVisiblePosition()).performClick();
        until(() -> findExplorer() != before);
        explorer = findExplorer();
    }

    private void open(File folder) throws Exception {
        explorer.openFolder(folder);
        // The size check keeps the test from reading an adapter still filled from the previous
        // folder.
        until(() -> folder.equals(explorer.currentFolder) && names().size() == count(folder));
    }

    private int count(File folder) {
        int n = 0;
        // The folder must exist and be readable: a null from listFiles would throw here.
        for (File f : folder.listFiles()) if (!f.isHidden()) n++;
        return n;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (FileItem item : explorer.fileAdapter.files) names.add(item.getName());
        return names;
    }

    private ListView list() {
        return explorer.getView().findViewById(R.id.listView);
    }

    private View row(String name) {
        int pos = names().indexOf(name);
        // Builds a fresh row from the adapter instead of looking for one on screen, so it works
        // even if the ListView has not laid the row out.
        return explorer.fileAdapter.getView(pos, null, list());
    }

    private void tap(String name) {
        int pos = names().indexOf(name);
        // The position is passed as both the position and the id.
        list().performItemClick(row(name), pos, pos);
    }

    private void longPress(String name) {
        int pos = names().indexOf(name);
        // Calls the long-click listener directly, because the row built by row is not attached to
        // the list.
        AdapterView.OnItemLongClickListener l = list().getOnItemLongClickListener();
        l.onItemLongClick(list(), row(name), pos, pos);
    }

    private void click(int id) {
        explorer.getView().findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void more(int id) {
        click(R.id.more);
        // The overflow menu is a popup window, and its content view holds the action views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void answer(String text) {
        ((EditText) dialog().findViewById(R.id.et_userName)).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) explorer.getView().findViewById(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What a LAN peer reads from this device's SharedPathStore. */
    private String askStore() throws Exception {
        // Each call opens a new connection to the local port and reads one line, waiting at most 5
        // seconds.
        try (Socket socket = new Socket("127.0.0.1", SharedPathStore.port)) {
            socket.setSoTimeout(5000);
            return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        }
    }

    @Test
    public void thisPcDriveTilesAndQuickAccessOpenTheirFolders() throws Exception {
        // marker holds no files; it shows that the drive view lists the external storage root, and
        // that it is still there at the end.
        File marker = dir("marker");
        openThisPc();
        until(() -> names().contains("marker"));
        assertEquals("Local Drive (C:)", text(R.id.Titlebar_name));
        assertEquals("Local Drive (C:)", text(R.id.address));
        assertEquals(View.VISIBLE, explorer.getView().findViewById(R.id.listView_linear_layout).getVisibility());

        // Made before This PC is shown, so the Documents quick link can find cv.txt later.
        dir(Environment.DIRECTORY_DOCUMENTS, "cv.txt");
        click(R.id.thisPc);
        assertEquals("This PC", text(R.id.address));
        GridView tiles = explorer.getView().findViewById(R.id.gridView);
        String[] tileNames = {"Documents", "Downloads", "Pictures", "Videos"};
        File[] tileDirs = {DeviceFileUtils.getDocumentsDir(), DeviceFileUtils.getDownloadDir(),
                DeviceFileUtils.getPicturesDir(), DeviceFileUtils.getDcimDir()};
        // Each tile is built from the grid's adapter and clicked; the fourth tile, Videos, opens
        // the DCIM folder.
        for (int i = 0; i < 4; i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            assertEquals(tileNames[i], ((TextView) tile.findViewById(R.id.textView1)).getText().toString());
            tile.performClick();
            File expected = tileDirs[i];
            until(() -> expected.equals(explorer.currentFolder));
            assertEquals(expected.getAbsolutePath(), text(R.id.address));
        }
        // The last folder opened by the loop is DCIM, the target of the Videos tile.
        assertEquals("DCIM", text(R.id.Titlebar_name));

        ExpandableListView quick = explorer.getView().findViewById(R.id.quick_link_listview);
        quick.expandGroup(0);
        quick.performItemClick(null, 3, 3); // Documents, the third child of Quick Access
        until(() -> names().contains("cv.txt"));
        assertEquals("Documents", text(R.id.Titlebar_name));
        assertEquals(DeviceFileUtils.getDocumentsDir().getAbsolutePath(), text(R.id.address));
        assertTrue(marker.isDirectory());
    }

    @Test
    public void browseListsOpensGoesBackAndOpensFiles() throws Exception {
        File top = dir("browse", "photo.png", "notes.txt");
        File sub = dir("browse/sub", "inner.txt");
        File other = dir("elsewhere", "far.txt");
        openThisPc();
        open(top);
        assertEquals(3, names().size());
        // sub comes first because folders sort before files.
        assertEquals("sub", names().get(0));
        // A file row must show some metadata text.
        assertTrue(((TextView) row("notes.txt").findViewById(R.id.explorer_resMeta)).getText().length() > 0);

        tap("sub");
        until(() -> sub.equals(explorer.currentFolder) && names().contains("inner.txt"));
        assertEquals("sub", text(R.id.Titlebar_name));
        assertEquals(sub.getAbsolutePath(), text(R.id.address));
        // Back returns to the folder shown before; the up button below reaches the same parent
        // through the path instead.
        click(R.id.back_btn);
        until(() -> top.equals(explorer.currentFolder) && names().contains("notes.txt"));
        assertEquals(top.getAbsolutePath(), text(R.id.address));
        tap("sub");
        until(() -> sub.equals(explorer.currentFolder));
        click(R.id.up_btn);
        until(() -> top.equals(explorer.currentFolder));

        // A click on the address bar opens a prompt, and the typed path is opened directly, with
        // the full path as both address and title.
        click(R.id.address);
        answer(other.getAbsolutePath());
        until(() -> other.equals(explorer.currentFolder) && names().contains("far.txt"));
        assertEquals(other.getAbsolutePath(), text(R.id.address));
        assertEquals(other.getAbsolutePath(), text(R.id.Titlebar_name));

        open(top);
        // Images open in the app's own viewer with the path as an extra. Other files go through a
        // chooser that wraps an ACTION_VIEW intent with a MIME type.
        tap("photo.png");
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(new File(top, "photo.png").getAbsolutePath(), viewer.getStringExtra("image_path"));
        tap("notes.txt");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void newFolderIsCreatedAndListedButNotWithAnEmptyName() throws Exception {
        File top = dir("work", "a.txt");
        openThisPc();
        open(top);
        click(R.id.newfolder);
        answer("Reports");
        until(() -> names().contains("Reports"));
        assertTrue(new File(top, "Reports").isDirectory());

        click(R.id.newfolder);
        answer("");
        // An empty name keeps the dialog open and adds nothing, so the folder still holds only
        // a.txt and Reports.
        assertTrue(dialog().isShowing());
        assertEquals(2, top.list().length);
    }

    @Test
    public void copyCutAndPasteIntoAnotherFolder() throws Exception {
        File src = dir("src", "a.txt", "b.txt", "c.txt");
        File dst = dir("dst");
        openThisPc();
        open(src);
        // The long press starts a selection with a.txt, and ticking b.txt's checkbox adds it.
        longPress("a.txt");
        ((CheckBox) row("b.txt").findViewById(R.id.file_checkbox)).performClick();
        click(R.id.copy_btn);
        open(dst);
        click(R.id.paste_btn);
        // Paste asks for confirmation first; the positive button starts it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait also needs the copy toast, so it ends only once the copy has finished.
        until(() -> names().contains("a.txt") && names().contains("b.txt")
                && main.getString(R.string.copy_complete).equals(toast()));
        assertTrue(new File(src, "a.txt").exists());

        open(src);
        longPress("c.txt");
        click(R.id.cut_btn);
        open(dst);
        click(R.id.paste_btn);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> new File(dst, "c.txt").exists() && main.getString(R.string.move_complete).equals(toast()));
        // Cut then paste is a move: the source is gone and the content, the file's own name,
        // arrives unchanged.
        assertFalse(new File(src, "c.txt").exists());
        assertEquals("c.txt", new String(Files.readAllBytes(new File(dst, "c.txt").toPath())));

        // After a move, a second paste has nothing left to paste.
        click(R.id.paste_btn);
        assertEquals("Please select a file/folder to paste", toast());
    }

    @Test
    public void deleteRecyclesThenDeletesForGoodAndTheBinCannotBeDeleted() throws Exception {
        File top = dir("trash", "old.txt", "keep.txt");
        File bin = DeviceFileUtils.getRecycleBinDir();
        openThisPc();
        open(top);
        longPress("keep.txt");
        click(R.id.copy_btn);
        longPress("old.txt"); // a new selection: keep.txt, copied before, is not in it
        // In an ordinary folder, delete moves the entry to the Recycle Bin without asking.
        click(R.id.delete_btn);
        until(() -> new File(bin, "old.txt").exists() && "File(s) moved to Recycle Bin".equals(toast()));
        assertFalse(new File(top, "old.txt").exists());
        assertTrue(new File(top, "keep.txt").exists());
        // The desktop adapter's bin flag turns to not empty after the move.
        assertFalse(main.appAdapter.recycleEmpty);

        tapDesktopCell(1); // the Recycle Bin
        until(() -> bin.equals(explorer.currentFolder) && names().contains("old.txt"));
        longPress("old.txt");
        click(R.id.delete_btn);
        // Inside the bin, deleting is permanent and must be confirmed.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "File(s) deleted".equals(toast()));
        assertFalse(new File(bin, "old.txt").exists());
        assertTrue(main.appAdapter.recycleEmpty);

        // The bin folder is listed as Recycle Bin in the external storage root.
        open(Environment.getExternalStorageDirectory());
        longPress("Recycle Bin");
        click(R.id.delete_btn);
        // The refusal is only a toast, and the bin folder stays.
        assertEquals("Recycle Bin cannot be deleted", toast());
        assertTrue(bin.isDirectory());
    }

    @Test
    public void renameAndPropertiesOfAFile() throws Exception {
        File top = dir("docs", "draft.txt");
        openThisPc();
        open(top);
        longPress("draft.txt");
        click(R.id.property_btn);
        // The message must hold the name, the full path, the size (9 bytes, from the file's own
        // name) and the current year from the modified date.
        String props = shadowOf(dialog()).getMessage().toString();
        assertTrue(props, props.contains("draft.txt") && props.contains(new File(top, "draft.txt").getAbsolutePath())
                && props.contains(Formatter.formatFileSize(main, 9))
                && props.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        longPress("draft.txt");
        click(R.id.rename_btn);
        answer("final.txt");
        until(() -> names().contains("final.txt"));
        assertFalse(new File(top, "draft.txt").exists());
        assertTrue(new File(top, "final.txt").exists());
    }

    @Test
    public void zipAndUnzipAndAnArchiveEscapingTheFolderIsRefused() throws Exception {
        File top = dir("my.zips", "notes.txt");
        dir("my.zips/pack", "one.txt", "two.txt");
        dir("my.zips/nest/sub");
        // evil.zip holds one entry named ../escaped.txt, which would land beside top if it were
        // extracted as written.
        File evil = new File(top, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        openThisPc();
        open(top);
        longPress("pack");
        more(R.id.zip);
        File zip = new File(top, "pack.zip");
        until(() -> names().contains("pack.zip"));
        // The archive of pack sits beside it and holds the files at the top level, without a pack/
        // prefix.
        try (ZipFile z = new ZipFile(zip)) {
            assertTrue(z.getEntry("one.txt") != null && z.getEntry("two.txt") != null);
        }
        longPress("notes.txt"); // beside the file, though its folder's name has a dot
        more(R.id.zip);
        until(() -> names().contains("notes.zip"));
        longPress("nest"); // a subfolder is not zipped: no broken archive is left
        more(R.id.zip);
        assertFalse(new File(top, "nest.zip").exists());

        longPress("pack.zip");
        more(R.id.unzip);
        // pack.zip is extracted into top, so its two files appear directly in the listing.
        until(() -> names().contains("one.txt") && names().contains("two.txt"));

        longPress("evil.zip");
        more(R.id.unzip);
        // The check looks in top's parent, where ../escaped.txt would resolve.
        assertFalse(new File(top.getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void desktopShortcutTakesTheFirstEmptyCellOnce() throws Exception {
        File top = dir("places");
        File projects = dir("places/Projects", "plan.txt");
        dir("places/Music");
        openThisPc();
        open(top);
        // Finds the first desktop cell with an empty name, the slot a new shortcut must take.
        int empty = -1;
        for (int i = 0; i < main.desktopIcons.size() && empty < 0; i++)
            if (main.desktopIcons.get(i).name.isEmpty()) empty = i;
        assertTrue(empty >= 0);

        longPress("Projects");
        more(R.id.rl_createShortcut);
        assertEquals("Shortcut created.!", toast());
        // A folder shortcut is a cell that is not an app, with the folder's absolute path in
        // packageName.
        AppItem cell = main.desktopIcons.get(empty);
        assertEquals("Projects", cell.name);
        assertFalse(cell.isApp);
        assertEquals(projects.getAbsolutePath(), cell.packageName);
        // Tapping the new cell opens a fresh explorer window on the folder.
        tapDesktopCell(empty);
        until(() -> projects.equals(explorer.currentFolder) && names().contains("plan.txt"));
        assertEquals("Projects", text(R.id.Titlebar_name));
        open(top);

        longPress("Projects");
        more(R.id.rl_createShortcut);
        // Adding the same folder a second time is refused.
        assertEquals("Shortcut is already present.!", toast());

        // Naming every empty cell fills the desktop, so the next shortcut reaches the limit.
        for (AppItem item : main.desktopIcons)
            if (item.name.isEmpty()) item.name = "taken";
        longPress("Music");
        more(R.id.rl_createShortcut);
        assertTrue(String.valueOf(toast()).startsWith("Shortcut limit reached"));

        // a shortcut whose folder is gone opens the window without listing it
        assertTrue(new File(projects, "plan.txt").delete() && projects.delete());
        tapDesktopCell(empty);
        assertEquals("Projects", text(R.id.Titlebar_name));
    }

    @Test
    public void shareSelectedFilesOnTheNetworkAndUnshareAll() throws Exception {
        File top = dir("shared", "song.mp3", "notes.txt");
        openThisPc();
        open(top);
        longPress("song.mp3");
        ((CheckBox) row("notes.txt").findViewById(R.id.file_checkbox)).performClick();
        more(R.id.network_share);
        // Sharing writes one row per selected file, with its absolute path and file name; the rows
        // come back with notes.txt first.
        List<FilesPathTable> rows = new FilesPathDao().getAll();
        assertEquals(2, rows.size());
        assertEquals(new File(top, "notes.txt").getAbsolutePath(), rows.get(0).path);
        assertEquals("notes.txt", rows.get(0).name);
        assertEquals(new File(top, "song.mp3").getAbsolutePath(), rows.get(1).path);
        // The line the store serves must list both shared paths.
        String served = askStore();
        assertTrue(served, served.contains(rows.get(0).path) && served.contains(rows.get(1).path));

        // Unsharing all empties the table, and the served line no longer mentions this folder.
        more(R.id.network_unshare);
        assertTrue(new FilesPathDao().getAll().isEmpty());
        assertFalse(askStore().contains(top.getAbsolutePath()));
    }
}
