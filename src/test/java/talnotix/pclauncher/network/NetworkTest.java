package talnotix.pclauncher.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talnotix.pclauncher.R;
import talnotix.pclauncher.databases.FilesPathDao;
import talnotix.pclauncher.ftp.FtpConnection;
import talnotix.pclauncher.ftp.share.SharedPathStore;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.AppItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/** The explorer's FTP and LAN screens, with the Wi-Fi information pointed at 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private MainActivity main;
    private FileBrowserFragment explorer;
    /**
     * External storage root; the FTP screen lists its files at "/", and downloads land under it.
     */
    private File storage;

    @Before
    public void startLauncher() throws Exception {
        setWifi(0x0100007F, 0xFFFFFFFF); // 127.0.0.1 in a network of this machine alone
        // Both ports are static fields, set to free ports here before the activity is built.
        SharedPathStore.port = freePort();
        MainActivity.ftpPort = String.valueOf(freePort());
        storage = Environment.getExternalStorageDirectory();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Iterates a copy, so any change openItem makes to desktopIcons cannot disturb the loop.
        for (AppItem item : new ArrayList<>(main.desktopIcons))
            if ("This PC".equals(item.name)) main.openItem(item, null); // the desktop's This PC cell
        // The fragment and its view may appear only after queued main-thread work runs, so this
        // waits until findExplorer sees them.
        until(() -> findExplorer() != null);
        explorer = findExplorer();
    }

    @Test
    public void ftpScreenStartsAndStopsTheServer() throws Exception {
        new File(storage, "sub").mkdirs();
        write(new File(storage, "note.txt"), "hello");
        clickNetworkChild(0); // FTP
        assertEquals(View.VISIBLE, view(R.id.ftp_server_main_ll).getVisibility());
        Button start = (Button) view(R.id.startServer);
        TextView link = (TextView) view(R.id.ftp_server_link);
        int port = Integer.parseInt(MainActivity.ftpPort);

        start.performClick();
        assertEquals("ftp://127.0.0.1:" + port, link.getText().toString());
        FtpConnection client = new FtpConnection();
        assertTrue(FtpConnection.statusMessage, client.connect("127.0.0.1", port));
        List<String> names = Arrays.asList(client.listNames("/"));
        assertTrue(names.toString(), names.contains("file:note.txt") && names.contains("directory:sub"));
        client.disconnect();

        // A second click on the same button stops the server and restores the label and prompt;
        // the screen's port then refuses connections while 12345 still answers, so stopping
        // affects only the screen's own server.
        start.performClick();
        assertEquals("Start", start.getText().toString());
        assertEquals("Start server for file sharing", link.getText().toString());
        assertFalse(new FtpConnection().connect("127.0.0.1", port));
        FtpConnection peer = new FtpConnection();
        assertTrue(FtpConnection.statusMessage, peer.connect("127.0.0.1", 12345));
        peer.disconnect();
    }

    @Test
    public void lanFindsThisMachineOrTellsNoneFound() throws Exception {
        // The scanned host is shown as the device model followed by its address in brackets.
        ListView hosts = findHost();
        TextView row = (TextView) hosts.getAdapter().getView(0, null, hosts).findViewById(R.id.list);
        assertEquals(Build.MODEL + " (127.0.0.1)", row.getText().toString());

        // With the share store stopped, a fresh scan finds no host, shows the toast and leaves the
        // list empty.
        FileBrowserFragment.shareStore.stop();
        clickNetworkChild(1); // LAN again
        until(() -> "No network devices found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, hosts.getAdapter().getCount());
    }

    @Test
    public void lanOpenedFromTheDesktopNetworkCellFindsThisMachine() throws Exception {
        for (int i = 0; i < 5; i++) { // repeated: a scan that races the store finds the host only about half the time
            FileBrowserFragment.shareStore.stop(); // the new window serves its own
            // Minimizing and clicking the desktop's fourth cell opens a new explorer window, so
            // the field is refreshed and the wait looks at the new window's LAN list.
            view(R.id.min_btn).performClick();
            ((GridView) main.findViewById(R.id.desktop_grid)).getChildAt(3).performClick(); // Network
            explorer = findExplorer();
            until(() -> ((ListView) view(R.id.lv_lan)).getAdapter().getCount() == 1);
        }
    }

    @Test
    public void wrappersFailAsOnAnIoErrorOnceTheConnectionIsGone() throws Exception {
        // Every command the replaced client sends throws; each wrapper must turn that into its
        // failure value: false, null, an empty array and false.
        FtpConnection gone = new FtpConnection();
        gone.client = new FTPClient() {
            @Override
            public int sendCommand(String command, String args) {
                throw new NullPointerException("the connection is gone"); // as commons-net does mid-command
            }
        };
        File local = new File(storage, "up.txt");
        write(local, "x");
        assertFalse(gone.changeDirectory("../"));
        assertNull(gone.getCurrentDirectory());
        assertEquals(0, gone.listNames("/").length);
        assertFalse(gone.uploadFile(local.getAbsolutePath(), "up.txt", "/", main));
    }

    @Test
    public void subnetRangeComesFromTheDhcpNetmask() {
        setWifi(0x0500007F, 0x00FFFFFF); // 127.0.0.5/24
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0x7F000005L, launcher.networkIp);
        assertEquals(0x7F000001L, launcher.networkStart);
        assertEquals(0x7F0000FEL, launcher.networkEnd);
        assertEquals("ftp://127.0.0.5:" + MainActivity.ftpPort, launcher.ftpServerUrl);
    }

    @Test
    public void pickingAHostWhoseServerIsDownTellsConnectionFailed() throws Exception {
        ListView hosts = findHost();
        main.switchServer(freePort()); // neither 12345 nor the FTP screen's port answers now
        // Picking the host tries to log in; the failure toast appears and the LAN page stays
        // visible.
        hosts.performItemClick(null, 0, 0);
        until(() -> "Connection failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(R.id.lan_ll).getVisibility());
    }

    @Test
    public void downloadsAFileSharedByALanHost() throws Exception {
        shareFile("Download/peer.txt", "shared text");
        connectToHost();
        ListView content = (ListView) view(R.id.contentList);
        assertEquals("peer.txt", rowName(content, 0));

        content.performItemClick(null, 0, 0);
        // Confirming the dialog downloads into a folder named after the app's label with
        // -downloads appended.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(storage, main.getString(main.getApplicationInfo().labelRes) + "-downloads/peer.txt");
        until(() -> saved.exists() && "shared text".equals(read(saved)));
    }

    @Test
    public void clientScreenListsUploadsAndDisconnects() throws Exception {
        // The 3000 extra rows make the shared list long, so reading it on the background executor
        // takes a while.
        for (int i = 0; i < 3000; i++) new FilesPathDao().insert(storage + "/f" + i, "f" + i); // a long list
        shareFile("shared.txt", "x");
        connectToHost();
        ListView content = (ListView) view(R.id.contentList);
        // Toast count before the refresh, so the wait below can tell the new Updated toast from
        // older ones.
        int listed = ShadowToast.shownToastCount();
        AtomicBoolean read = new AtomicBoolean();
        view(R.id.getContent).performClick();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> read.set(true)); // runs once the list is read
        while (!read.get()) assertEquals(3001, content.getAdapter().getCount()); // the shown list changes on this thread only
        until(() -> ShadowToast.shownToastCount() > listed && "Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The newly shared file comes after the 3000 earlier rows.
        assertEquals("shared.txt", rowName(content, 3000));

        view(R.id.upload).performClick(); // a document with no file path: nothing to upload
        // The content URI has no file path; the result is fed back only to check the screen copes,
        // and it uses up the first chooser so the next lookup returns the second.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.example/document/1")));

        // A name from nanoTime keeps each upload distinct on the host; the delete below removes it
        // again.
        File local = new File(storage, "up" + System.nanoTime() + ".txt");
        write(local, "upload");
        int toasts = ShadowToast.shownToastCount();
        view(R.id.upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));
        until(() -> ShadowToast.shownToastCount() >= toasts + 2); // the server's reply, then the new list
        FtpConnection check = new FtpConnection();
        assertTrue(check.connect("127.0.0.1", 12345));
        // A separate connection to the host confirms the upload reached its root.
        assertTrue(Arrays.asList(check.listNames("/")).contains("file:" + local.getName()));
        check.client.deleteFile("/" + local.getName());
        check.disconnect();

        // ftpClient is private, so it is read by reflection before the disconnect click, to watch
        // that object's client close.
        Field field = FileBrowserFragment.class.getDeclaredField("ftpClient");
        field.setAccessible(true);
        FtpConnection connection = (FtpConnection) field.get(explorer);
        view(R.id.disconnect).performClick();
        until(() -> !connection.client.isConnected());
        // After disconnecting, the address bar reads LAN again, the LAN page shows and a new scan
        // finds the host.
        assertEquals("LAN", ((EditText) view(R.id.address)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.lan_ll).getVisibility());
        until(() -> ((ListView) view(R.id.lv_lan)).getAdapter().getCount() == 1); // scanned again
    }

    /** Points the Wi-Fi DHCP information at an address and netmask (least significant byte first). */
    private static void setWifi(int ip, int netmask) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ip;
        dhcp.netmask = netmask;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private void shareFile(String path, String text) throws Exception {
        File file = new File(storage, path);
        write(file, text);
        // The DAO row is what lists the file as shared; refreshSharedPaths makes the explorer
        // reload the rows.
        new FilesPathDao().insert(file.getAbsolutePath(), file.getName());
        explorer.refreshSharedPaths();
    }

    private ListView findHost() throws Exception {
        clickNetworkChild(1); // LAN
        ListView hosts = (ListView) view(R.id.lv_lan);
        // Waits for the scan to list exactly one host, this machine.
        until(() -> hosts.getAdapter().getCount() == 1);
        return hosts;
    }

    /** Picks this machine in the LAN list: logs into its server on 12345 and shows what it shares. */
    private void connectToHost() throws Exception {
        findHost().performItemClick(null, 0, 0);
        // Both the client page and its content adapter must exist before the tests read rows.
        until(() -> view(R.id.ftp_client_display_ll).getVisibility() == View.VISIBLE
                && ((ListView) view(R.id.contentList)).getAdapter() != null);
    }

    private void clickNetworkChild(int child) {
        ExpandableListView list = (ExpandableListView) view(R.id.network_listview);
        list.expandGroup(0);
        // Position 0 is the expanded group's own header, so child 0 (FTP) is flat position 1 and
        // child 1 (LAN) is position 2.
        list.performItemClick(null, child + 1, 0);
    }

    private String rowName(ListView list, int position) {
        // Binds a fresh row for the position instead of reading an on-screen child, so it works
        // for rows never laid out, such as position 3000.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_txtName)).getText().toString();
    }

    private View view(int id) {
        return explorer.getView().findViewById(id);
    }

    private FileBrowserFragment findExplorer() {
        // Only a fragment with a view counts, since every view lookup goes through getView.
        for (Fragment f : main.getFragmentManager().getFragments())
            if (f instanceof FileBrowserFragment && f.getView() != null) return (FileBrowserFragment) f;
        return null;
    }

    /** Runs the main looper (without moving its clock) until the condition holds, 20 s at most. */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs what is already due on the main looper; the short sleep below gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // Fails the test once 20 s have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose a free port; the socket is closed before returning so the
        // caller can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders, then replaces any earlier content of the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
