/*
 * Drives a desktop-style file explorer window inside MainActivity. Local folders are listed
 * through FolderLoadTask into fileItems, and a long-press selection feeds the copy, cut, paste,
 * recycle, delete, zip, unzip, shortcut and network-share actions. Multi-file actions share the
 * selectedFiles queue: each step removes index 0 and starts one FileTransferTask or
 * DeleteFilesTask, and the matching Loader callback schedules the next step 500 ms later until the
 * queue is empty. Sibling layouts (This PC, file list, FTP server, FTP client, LAN) are swapped by
 * visibility, and the address bar and title are rewritten on each switch. The network side toggles
 * the device's FTP server, discovers LAN hosts, logs in with FtpConnection, then lists, downloads
 * and uploads; remoteMode chooses between browsing a plain FTP tree and fetching files another
 * device has shared.
 */
package talnotix.pclauncher.mainactivities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.broadcast.callbacks.Loader;
import talnotix.pclauncher.broadcast.callbacks.VoidCallback;
import talnotix.pclauncher.databases.FilesPathDao;
import talnotix.pclauncher.databases.FilesPathTable;
import talnotix.pclauncher.discovery.DeviceInfo;
import talnotix.pclauncher.discovery.DiscoveryTask;
import talnotix.pclauncher.discovery.HostDiscoveryTask;
import talnotix.pclauncher.ftp.FtpConnection;
import talnotix.pclauncher.ftp.RemoteEntry;
import talnotix.pclauncher.ftp.share.ConnectionCheckTask;
import talnotix.pclauncher.ftp.share.ListCallback;
import talnotix.pclauncher.ftp.share.SharedPathStore;
import talnotix.pclauncher.model.AppChildItem;
import talnotix.pclauncher.model.AppGroupItem;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.model.DiscoveredHost;
import talnotix.pclauncher.model.DriveGroupItem;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.model.FileListing;
import talnotix.pclauncher.model.adapters.AppGroupsAdapter;
import talnotix.pclauncher.model.adapters.AppSectionsAdapter;
import talnotix.pclauncher.model.adapters.FileExplorerAdapter;
import talnotix.pclauncher.model.adapters.ThisPcGridAdapter;
import talnotix.pclauncher.utilities.DeviceFileUtils;
import talnotix.pclauncher.utilities.FileDialogs;
import talnotix.pclauncher.utilities.SortSettings;
import talnotix.pclauncher.workers.BackgroundWorkers;
import talnotix.pclauncher.workers.DeleteFilesTask;
import talnotix.pclauncher.workers.FileExplrerApp;
import talnotix.pclauncher.workers.FileTransferTask;
import talnotix.pclauncher.workers.FolderLoadTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Acts as the click listener for every toolbar and window button bound in bindViews, and as the
 * item listener for the remote content list; the local file list uses FileItemClickListener
 * instead.
 */
public class FileBrowserFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rebuilt from the FilesPathDao rows joined with commas, both in onCreateView and
     * refreshSharedPaths; being static, every instance of the fragment sees the same store, and
     * the old store is stopped before being replaced in refreshSharedPaths and the unshare action.
     */
    public static SharedPathStore shareStore;
    /**
     * Static sidebar lists, recreated by loadNetworkItems and loadQuickAccessItems each time
     * setupExpandableLists runs; the child click listeners read them back by group position.
     */
    public static ArrayList<DriveGroupItem> networkItems;
    public static ArrayList<AppChildItem> networkServices;
    public static ArrayList<AppGroupItem> quickAccessGroups;
    public static ArrayList<AppChildItem> quickAccessItems;
    /**
     * Parallel to folderNames: onCreateView pairs the two arrays by index to build the This PC
     * folder grid, so both must keep the same length and order.
     */
    public static int[] folderIcons = {R.drawable.document_folder, R.drawable.download_folder, R.drawable.pictures_folder, R.drawable.videos_folder};
    public static String[] folderNames = {"Documents", "Downloads", "Pictures", "Videos"};
    private static final String logTag = FileBrowserFragment.class.getName();
    /**
     * Assigned only in HostItemClickListener; every FTP task, isFtpConnected and disconnectFtp
     * work on this one shared connection and its client.
     */
    FtpConnection ftpClient;
    GridView folderGrid;
    public TextView helpText;
    /**
     * Raw result strings from ConnectionCheckTask, appended in the same branch as discoveredHosts
     * so that index i of both lists refers to the same host; HostItemClickListener relies on that
     * pairing.
     */
    List<String> foundHosts;
    /**
     * Set when a LAN host is tapped and cleared by LoginTask once the shared-file list is shown,
     * so only the first successful login after a tap swaps the LAN view for the client view.
     */
    boolean lanPending;
    /**
     * Set to true only when a LAN host is chosen; while true, listing builds entries from the
     * host's shared paths, downloads go through openRemoteEntry, and directory changes climb back
     * and disconnect.
     */
    boolean remoteMode;
    /**
     * Set by ChangeDirTask after climbing back up the remote tree, and checked in its
     * onPostExecute to close the connection.
     */
    boolean disconnectPending;
    LinearLayout lanLayout;
    HashMap<String, ArrayList<AppChildItem>> quickAccessMap;
    List<String> networkKeys;
    TextView dDriveLabel;
    /**
     * While non-null, a long press only marks the row and stops before choosing selectedFile or
     * showing the action toolbar.
     */
    protected Object pendingSelection;
    public Activity hostActivity;
    /**
     * The chosen host string split on commas; index 0 is shown in the address bar after a LAN
     * login, and the rest become fullPaths.
     */
    String[] connectionParts;
    HashMap<String, ArrayList<AppChildItem>> networkChildren;
    ExpandableListView networkList;
    String startDir;
    ProgressDialog progressDialog;
    /**
     * Holds "paste" or "delete" while the SD card permission dialog is open, so
     * processPendingAction can replay the action afterwards; an empty string means nothing is
     * waiting.
     */
    String pendingAction;
    protected SortSettings settings;
    AppSectionsAdapter quickAccessAdapter;
    /**
     * Shared paths received from the chosen LAN host; fileNames holds the matching last path
     * segment at the same index.
     */
    String[] fullPaths;
    /**
     * The last row long-pressed in the file list, read by the properties and create-shortcut
     * actions.
     */
    private FileItem longPressedItem;
    private List<FileItem> fileItems;
    /**
     * Copied from the settings at creation; when false, showListing always jumps to the top
     * instead of restoring scrollTarget.
     */
    private boolean restoreScroll;
    /**
     * Labels from the goto_locations array; showListing overwrites slot 0 with the current folder
     * name, or with the file system label at the root.
     */
    private CharSequence[] locationLabels;
    private HostListAdapter hostAdapter;
    /**
     * Becomes true when ChangeDirTask resolves back to startDir, the directory the server reported
     * right after login.
     */
    private boolean atRootDir;
    private LinearLayout listLayout;
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    /**
     * The child to scroll to once the next listing arrives; listFolder sets it and showListing
     * reads it.
     */
    private File scrollTarget;
    private LinearLayout thisPcLayout;
    private LinearLayout topToolbar;
    private LinearLayout bottomToolbar;
    /**
     * Work queue for multi-file actions. collectSelectedFiles fills it in adapter order, and each
     * copy, cut, paste, delete and recycle step removes index 0 before starting its task, so the
     * list shrinks to empty as the chain ends.
     */
    ArrayList<FileItem> selectedFiles;
    SharedPreferences sharedPreferences;
    Button startServerButton;
    TextView serverLinkText;
    TextView noSharedFilesText;
    public TextView pathText;
    View rootView;
    /**
     * Five-second countdown started when a LAN host is tapped; it disconnects when it finishes
     * unless confirmDownload cancels it first.
     */
    CountDownTimer connectTimer;
    /**
     * Working directory on the FTP server, updated by LoginTask and ChangeDirTask and rebuilt from
     * the tapped path by openRemoteEntry.
     */
    String currentDir;
    /**
     * Cached result of the last isFtpConnected call.
     */
    boolean connected;
    private AdView adView;
    private FileExplrerApp app;
    private Button getContentButton;
    private Button disconnectButton;
    private Button uploadButton;
    private ListView contentListView;
    private LinearLayout dDriveLayout;
    private LinearLayout drivesLayout;
    private ListView fileListView;
    /**
     * File behind the last accepted long press, used by rename, share, zip and unzip; it stays set
     * after the selection mode is cleared.
     */
    private File selectedFile;
    String host;
    AppGroupsAdapter networkAdapter;
    /**
     * Target folder for recycle moves, fetched again from DeviceFileUtils each time
     * recycleSelectedFiles starts a chain.
     */
    File recycleBin;
    ImageView titleIcon;
    TextView titleText;
    public FileExplorerAdapter fileAdapter;
    /**
     * Segments of the last tapped remote path; their count decides how many levels ChangeDirTask
     * climbs and whether a download disconnects on its own.
     */
    String[] pathSegments;
    /**
     * The folder the list shows. showListing updates it when a load completes, so it lags behind
     * listFolder until the background load finishes.
     */
    public File currentFolder;
    FilesPathDao pathTableHandler;
    ExpandableListView quickLinkList;
    String[] fileNames;
    ThisPcGridAdapter folderGridAdapter;
    ArrayList<AppItem> folderItems;
    public EditText addressBar;
    LinearLayout ftpClientLayout;
    LinearLayout ftpServerLayout;
    /**
     * Devices reported during discovery; addDiscoveredDevice stores each one's index as its
     * position.
     */
    private List<DeviceInfo> discoveredDevices = null;
    /**
     * Continuation for permanent deletes. DeleteFilesTask calls load after each file, and doLoad
     * posts DeleteNextRunnable with a 500 ms delay, so the next file is taken from selectedFiles
     * only after the current one is done.
     */
    Loader<Void> deleteCallback = new Loader<Void>() {
        @Override
        public Void load() {
            return doLoad();
        }

        @Override
        public void onError(Throwable t) {

        }

        public Void doLoad() {
            // Posting on a view runs the next step on the main thread, where the toast and adapter
            // updates must happen.
            thisPcLayout.postDelayed(new DeleteNextRunnable(), 500);
            fileAdapter.selectionMode = false; //reset selection
            return null;
        }

        class DeleteNextRunnable implements Runnable {
            @Override
            public void run() {
                // An empty queue ends the chain: the desktop's recycle bin icon state is refreshed
                // and a single toast reports the whole batch.
                if (selectedFiles.size() == 0) {
                    ((MainActivity) getActivity()).appAdapter.recycleEmpty = ((MainActivity) getActivity()).isRecycleBinEmpty();
                    ((MainActivity) getActivity()).appAdapter.notifyDataSetChanged();
                    Toast.makeText(hostActivity, "File(s) deleted", Toast.LENGTH_LONG).show();
                } else {
                    // Removing index 0 before the task starts means each later load call advances
                    // to the next file.
                    File next = selectedFiles.get(0).getFile();
                    selectedFiles.remove(0);
                    new DeleteFilesTask(FileBrowserFragment.this, deleteCallback)
                            .execute(next);
                }
            }
        }
    };
    /**
     * Continuation for moving files into the recycle bin, called by FileTransferTask after each
     * move, and called directly when a Recycle Bin folder is skipped.
     */
    Loader<Void> recycleCallback = new Loader<Void>() {
        @Override
        public Void load() {
            return doLoad();
        }

        @Override
        public void onError(Throwable t) {

        }

        public Void doLoad() {
            thisPcLayout.postDelayed(new RecycleNextRunnable(), 500);
            fileAdapter.selectionMode = false;
            return null;
        }

        class RecycleNextRunnable implements Runnable {
            @Override
            public void run() {
                // A null queue stops the chain silently; an empty one schedules the final refresh
                // another 500 ms later.
                if (selectedFiles != null) {
                    if (selectedFiles.size() == 0) {
                        thisPcLayout.postDelayed(new RecycleDoneRunnable(), 500);
                    } else {
                        File next = selectedFiles.get(0).getFile();
                        selectedFiles.remove(0);
                        // The Recycle Bin folder itself is never moved into itself; calling load
                        // directly skips it and schedules the next item.
                        if (next.getName().equals("Recycle Bin")) {
                            recycleCallback.load();
                            return;
                        }
                        // Mode 1 is the value pasteCallback also uses when moveMode is set; the
                        // transfer task gets the mode read back from DeviceFileUtils.
                        DeviceFileUtils.setClipboard(next, 1);
                        new FileTransferTask(FileBrowserFragment.this, DeviceFileUtils.getClipboardMode(), recycleCallback)
                                .execute(recycleBin);
                    }
                }
            }

            class RecycleDoneRunnable implements Runnable {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).appAdapter.recycleEmpty = ((MainActivity) getActivity()).isRecycleBinEmpty();
                    ((MainActivity) getActivity()).appAdapter.notifyDataSetChanged();
                    // The toast is left out while a copy or cut selection is still waiting to be
                    // pasted.
                    if (!clipboardActive) {
                        Toast.makeText(hostActivity, "File(s) moved to Recycle Bin", Toast.LENGTH_SHORT).show();
                    }
                    // Recycled files had their rows removed from the shared-path table, so the
                    // share store is rebuilt from the rows that remain.
                    refreshSharedPaths();

                }
            }
        }
    };
    /**
     * Continuation for pasting the rest of a copy or cut selection into currentFolder, one
     * FileTransferTask at a time; PasteConfirmListener starts the chain with whatever the
     * clipboard already holds.
     */
    Loader<Void> pasteCallback = new Loader<Void>() {
        @Override
        public Void load() {
            return doLoad();
        }

        @Override
        public void onError(Throwable t) {

        }

        public Void doLoad() {
            thisPcLayout.postDelayed(new PasteNextRunnable(), 500);
            fileAdapter.selectionMode = false;
            return null;
        }

        class PasteNextRunnable implements Runnable {
            @Override
            public void run() {
                if (selectedFiles != null) {
                    if (selectedFiles.size() == 0) {
                        ((MainActivity) getActivity()).appAdapter.recycleEmpty = ((MainActivity) getActivity()).isRecycleBinEmpty();
                        ((MainActivity) getActivity()).appAdapter.notifyDataSetChanged();
                        // A move may take away paths that were shared, because cutSelectedFiles
                        // removes them from the table, so the share store is rebuilt; a copy
                        // leaves the table unchanged.
                        if (moveMode) {
                            Toast.makeText(hostActivity, getString(R.string.move_complete), Toast.LENGTH_LONG).show();
                            refreshSharedPaths();
                        } else {
                            Toast.makeText(hostActivity, getString(R.string.copy_complete), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        File next = selectedFiles.get(0).getFile();
                        selectedFiles.remove(0);
                        // Clipboard mode 1 is used for a cut and 0 for a copy; FileTransferTask
                        // then gets the mode read back from DeviceFileUtils.
                        if (moveMode) {
                            DeviceFileUtils.setClipboard(next, 1);
                        } else {
                            DeviceFileUtils.setClipboard(next, 0);
                        }
                        new FileTransferTask(FileBrowserFragment.this, DeviceFileUtils.getClipboardMode(), pasteCallback)
                                .execute(currentFolder);
                    }
                }
            }
        }
    };
    /**
     * True between a copy or cut and the next paste, delete, rename or properties action. The end
     * of onClick shows the top toolbar while it is set and the bottom toolbar otherwise.
     */
    private Boolean clipboardActive = false;
    private boolean listingReadable = false;
    private List<DiscoveredHost> discoveredHosts = null;
    /**
     * Set by copySelectedFiles and cutSelectedFiles, and read by pasteCallback to pick the
     * clipboard mode and the completion message.
     */
    Boolean moveMode = false;
    /**
     * When true, tapping a file returns it to the caller through returnPickedFile, and long
     * presses are not consumed.
     */
    private boolean pickMode = false;
    /**
     * Start or Stop state of the FTP server button.
     */
    boolean serverStopped = true;
    /**
     * Counts failed logins for LoginTask's single automatic retry; it is reset to 0 on success or
     * after the second failure.
     */
    int loginAttempts = 0;
    private DiscoveryTask discoveryTask = null;
    private Protocol protocol = Protocol.FTP;
    /**
     * Row whose download waits for a login; -1 means none. LoginTask resets it after calling
     * openRemoteEntry.
     */
    int pendingDownloadIndex = -1;
    /**
     * Backing list of RemoteContentAdapter; ListContentsTask swaps its contents on the main thread
     * after each listing.
     */
    private final List<RemoteEntry> remoteEntries = new ArrayList<>();
    /**
     * Root of the storage volume shown as drive D:, found in onStart. It stays null when no such
     * volume exists, and then the D: buttons open nothing.
     */
    String externalDrive = null;
    /**
     * Set by PrefChangeListener; onResume restarts the activity once and clears it.
     */
    protected boolean restartPending = false;

    /**
     * Builds the single Network group and its FTP and LAN children; the labels must match the case
     * strings in NetworkChildClickListener.
     */
    private void loadNetworkItems() {
        networkItems = new ArrayList<>();
        networkItems.add(new DriveGroupItem("Network",
                hostActivity.getResources().getDrawable(R.drawable.network)));
        networkServices = new ArrayList<>();
        networkServices.add(new AppChildItem("FTP", hostActivity.getResources().getDrawable(R.drawable.ftp)));
        networkServices.add(new AppChildItem("LAN", hostActivity.getResources().getDrawable(R.drawable.lan)));
    }

    /**
     * Both item loaders must run first, because the maps are keyed by the title or name of group
     * 0, and the child click listeners use those same keys to find the clicked child.
     */
    private void loadListData() {
        loadQuickAccessItems();
        loadNetworkItems();
        networkKeys = new ArrayList<String>();
        quickAccessMap = new HashMap<String, ArrayList<AppChildItem>>();
        quickAccessMap.put(quickAccessGroups.get(0).title, quickAccessItems);
        networkChildren = new HashMap<String, ArrayList<AppChildItem>>();
        networkChildren.put(networkItems.get(0).name, networkServices);
    }

    private void loadLocationLabels() {
        locationLabels = getResources().getStringArray(R.array.goto_locations);
    }

    /**
     * Sets up the Quick Access and Network expandable lists, places their group indicators and
     * attaches the child click listeners.
     */
    private void setupExpandableLists() {
        quickLinkList = (ExpandableListView) rootView.findViewById(R.id.quick_link_listview);
        networkList = (ExpandableListView) rootView.findViewById(R.id.network_listview);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // setIndicatorBoundsRelative exists from API 18, so older devices use the absolute form
        // with the same values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // width - (width - x) is just x, so the indicator spans 2 dp to 30 dp from the leading
            // edge; at density 2.0, toPixels gives 4 and 60 pixels.
            quickLinkList.setIndicatorBounds(width - (width - toPixels(2)), width - (width - toPixels(30)));
            networkList.setIndicatorBounds(width - (width - toPixels(2)), width - (width - toPixels(30)));
        } else {
            quickLinkList.setIndicatorBoundsRelative(width - (width - toPixels(2)), width - (width - toPixels(30)));
            networkList.setIndicatorBoundsRelative(width - (width - toPixels(2)), width - (width - toPixels(30)));
        }

        // Must run before the adapters are built, because they take the lists and maps filled
        // here.
        loadListData();

        quickAccessAdapter = new AppSectionsAdapter(hostActivity, quickAccessGroups, quickAccessMap);
        networkAdapter = new AppGroupsAdapter(hostActivity, networkItems, networkChildren);

        quickLinkList.setAdapter(quickAccessAdapter);
        networkList.setAdapter(networkAdapter);

        quickLinkList.setOnChildClickListener(new QuickAccessChildClickListener());
        networkList.setOnChildClickListener(new NetworkChildClickListener());
    }

    /**
     * Supplies FileLongClickListener so that setupFileList attaches the selection behaviour to the
     * file list.
     */
    private AdapterView.OnItemLongClickListener createLongClickListener() {
        return new FileLongClickListener();
    }

    /**
     * Asks for a folder name and creates the folder in currentFolder, using the document tree for
     * the external SD card and DeviceFileUtils.createDirectory elsewhere.
     */
    private void showNewFolderDialog() {
        AlertDialog.Builder builder;
        View alertLayout = hostActivity.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);

        builder = new AlertDialog.Builder(new ContextThemeWrapper(hostActivity, R.style.AlertDialogCustom));
        builder.setTitle(getString(R.string.create_folder));
        builder.setCancelable(false);
        final EditText folderNameEdit = (EditText) alertLayout.findViewById(R.id.et_userName);
        folderNameEdit.setHint("Enter folder name");
        builder.setView(alertLayout);
        // An empty handler still makes the builder add the button. The real click handler is set
        // on the button after show(), replacing the default handling that dismisses the dialog on
        // every press, so a failed create can keep the dialog open.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
        // getButton returns the button only after show() has built the dialog, so this order is
        // required.
        Button dialogButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickView) {
                boolean isCreated = false;
                CharSequence name = folderNameEdit.getText();
                // The document tree route applies only from Lollipop on, and only when an external
                // SD card is present.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && DeviceFileUtils.hasExtSdCard(hostActivity)) {
                    // folders on the external SD card need the granted tree permission
                    if (!DeviceFileUtils.canPaste(hostActivity, currentFolder) && !sharedPreferences.getBoolean("isSDCardPermGranted", false)) {
                        // Without write access or a stored grant, the user is asked to pick the
                        // volume root, named after the first storage path, and the folder dialog
                        // stays open.
                        showSdCardPermissionDialog(new File(DeviceFileUtils.getStoragePaths(hostActivity)[0]).getName());
                    } else {
                        // Only folders under the first storage path go through DocumentFile; all
                        // others use a plain directory create.
                        if (currentFolder.getAbsolutePath().startsWith(DeviceFileUtils.getStoragePaths(hostActivity)[0])) {
                            DocumentFile newFolder;
                            newFolder = DeviceFileUtils.findDocumentFile(new File(currentFolder.getAbsolutePath()), hostActivity);
                            // findDocumentFile returning null leaves isCreated false, so nothing
                            // is relisted.
                            if (newFolder != null) {
                                newFolder = newFolder.createDirectory(name.toString());
                                isCreated = newFolder != null && newFolder.exists();
                            }
                        } else {
                            isCreated = DeviceFileUtils.createDirectory(hostActivity, currentFolder.getAbsolutePath(), name);
                        }
                        // On success the folder is listed again, and the desktop bin icon refresh
                        // runs 500 ms later.
                        if (isCreated) {
                            openFolder(currentFolder);
                            thisPcLayout.postDelayed(new ListRefreshRunnable(), 500);
                        }
                        DeviceFileUtils.createDummyFileIfEmpty(hostActivity, new File(currentFolder.getAbsolutePath() + File.separator + name.toString()));
                        // In this branch the dialog closes after any attempt, while the branch
                        // below for older devices or no SD card closes it only after a successful
                        // create.
                        alert.dismiss();
                    }
                } else {
                    // Without an SD card, a failed create keeps the dialog open for another name.
                    if (DeviceFileUtils.createDirectory(hostActivity, currentFolder.getAbsolutePath(), name)) {
                        openFolder(currentFolder);
                        thisPcLayout.postDelayed(new FolderRefreshRunnable(), 500);
                        DeviceFileUtils.createDummyFileIfEmpty(hostActivity, new File(currentFolder.getAbsolutePath() + File.separator + name.toString()));
                        alert.dismiss();
                    }
                }
            }

            // Both runnables refresh the desktop's recycle bin icon state and hide the soft
            // keyboard after the dialog closes.
            class FolderRefreshRunnable implements Runnable {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).appAdapter.recycleEmpty = ((MainActivity) getActivity()).isRecycleBinEmpty();
                    ((MainActivity) getActivity()).appAdapter.notifyDataSetChanged();
                    hideKeyboard();
                }
            }

            class ListRefreshRunnable implements Runnable {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).appAdapter.recycleEmpty = ((MainActivity) getActivity()).isRecycleBinEmpty();
                    ((MainActivity) getActivity()).appAdapter.notifyDataSetChanged();
                    hideKeyboard();
                }
            }
        });
        // Like the other dialogs in this class, it calls MainActivity.hideSystemUi when it closes.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) hostActivity).hideSystemUi();
            }
        });
    }

    /**
     * Relaunches the app's own launch intent with CLEAR_TOP and passes currentFolder under the
     * same extra key that restoreCurrentDir reads from the fragment arguments.
     */
    private void restartActivity() {
        Intent intent = hostActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                hostActivity.getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("net.appositedesigns.fileexplorer.extra.FOLDER", currentFolder.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Picks the first view from the "name" argument; "path" is used only by the default branch,
     * which opens that folder under the given title. A null name leaves the layout as inflated.
     */
    private void showFromArguments() {
        String pathName = getArguments().getString("name");
        String pathLocation = getArguments().getString("path");

        if (pathName == null) {
            return;
        }

        switch (pathName) {
            case "This PC":
                drivesLayout.setVisibility(View.VISIBLE);
                break;
            // Network goes straight to the LAN view and starts a host scan.
            case "Network":
                listLayout.setVisibility(View.GONE);
                ftpServerLayout.setVisibility(View.GONE);
                thisPcLayout.setVisibility(View.GONE);
                ftpClientLayout.setVisibility(View.GONE);
                lanLayout.setVisibility(View.VISIBLE);
                addressBar.setText("LAN");
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.lan));
                titleText.setText("LAN");
                startDiscovery();
                break;
            case "Recycle Bin":
                listLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                // The bin is listed in the background; the address bar shows the bin path right
                // away.
                openFolder(DeviceFileUtils.getRecycleBinDir());
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.bin));
                titleText.setText(pathName);
                addressBar.setText("" + DeviceFileUtils.getRecycleBinDir());
                break;
            case "User":
                drivesLayout.setVisibility(View.GONE);
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.user_small));
                titleText.setText(pathName);

                break;
            case "File Explorer":
                drivesLayout.setVisibility(View.GONE);

                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                titleText.setText(pathName);

                break;
            default:
                // An unknown name without a path changes nothing.
                if (pathLocation != null) {
                    listLayout.setVisibility(View.VISIBLE);
                    thisPcLayout.setVisibility(View.GONE);
                    openFolder(new File(pathLocation));
                    titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                    titleText.setText(pathName);
                    addressBar.setText(pathLocation);
                }
                break;
        }
    }

    /**
     * Opens a system chooser for any openable file. The result returns to onActivityResult under
     * request code 0, which starts UploadTask; without any file manager, a toast is shown instead.
     */
    private void pickFileToUpload() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(hostActivity, "Please install a File Manager", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the remote list, then returns to the LAN view with a fresh scan in remote mode, or to
     * This PC otherwise.
     */
    private void resetRemoteView() {
        remoteEntries.clear();
        if (remoteMode) {
            startDiscovery();
            lanLayout.setVisibility(View.VISIBLE);
            ftpClientLayout.setVisibility(View.GONE);
        } else {
            ftpClientLayout.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Synchronized so that the cached connected flag and the client check are updated together
     * when tasks and the UI ask at once; the result is also logged.
     */
    private synchronized boolean isFtpConnected() {
        boolean isConnected = ftpClient.client.isConnected();
        Log.d(logTag, (isConnected) ? "con = true" : "con = false");
        connected = isConnected;
        return connected;
    }

    /**
     * Fresh lists before each scan, so hosts from the previous scan do not remain.
     */
    private void resetDiscoveryLists() {
        discoveredHosts = new ArrayList<>();
        discoveredDevices = new ArrayList<>();
        foundHosts = new ArrayList<>();
    }

    /**
     * Turns a content or file Uri into a file system path. Content Uris are queried for
     * MediaStore's DATA column and file Uris give their path directly; any other scheme, a cursor
     * with no rows, or any exception from the query gives null.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            String[] proj = {MediaStore.MediaColumns.DATA};
            try {
                Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                } finally {
                    // Closed in finally, so the cursor is released even when the column is
                    // missing.
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) return contentUri.getPath();
        return null;
    }

    /**
     * Chooses the folder to show on creation. A folder passed in the arguments wins if it exists
     * and is a directory, then the "current-dir" value saved by onSaveInstanceState, then the
     * start directory from the settings. An argument naming a missing folder leaves currentFolder
     * unchanged.
     */
    private void restoreCurrentDir(Bundle state) {
        String dir = getArguments().getString("net.appositedesigns.fileexplorer.extra.FOLDER");
        if (dir != null) {
            File folder = new File(dir);
            if (folder.exists() && folder.isDirectory()) {
                currentFolder = folder;
            }
        } else if (state != null && (state.getSerializable("current-dir") != null)) {
            currentFolder = new File(state.getSerializable("current-dir").toString());
        } else {
            currentFolder = getSettings().getStartDir();
        }
    }

    /**
     * allItems selects the generic message; otherwise the message names the single file on the
     * clipboard.
     */
    private void showPasteDialog(Boolean allItems) {
        AlertDialog.Builder builder;
        final AlertDialog alert;

        builder = new AlertDialog.Builder(new ContextThemeWrapper(hostActivity, R.style.AlertDialogCustom));
        String message = allItems ? hostActivity.getString(R.string.confirm_paste_all)
                : hostActivity.getString(R.string.confirm_paste_text, DeviceFileUtils.getClipboardFile().getName());
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new PasteConfirmListener());
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());
        alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DismissListener());
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Starts the first transfer from the clipboard into currentFolder; pasteCallback then pulls
     * the remaining files from selectedFiles.
     */
    class PasteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            new FileTransferTask(FileBrowserFragment.this, DeviceFileUtils.getClipboardMode(), pasteCallback)
                    .execute(currentFolder);
        }
    }

    class DismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ((MainActivity) hostActivity).hideSystemUi();
        }
    }

    /**
     * Names the volume that needs a grant and, on Lollipop or later, opens the document tree
     * picker; the granted result is handled outside this class.
     */
    private void showSdCardPermissionDialog(String volumeName) {
        AlertDialog.Builder builder;

        View alertLayout = hostActivity.getLayoutInflater().inflate(R.layout.custom_info_alert_dialog_layout, null);

        builder = new AlertDialog.Builder(new ContextThemeWrapper(hostActivity, R.style.AlertDialogCustom));
        ImageView infoIcon = (ImageView) alertLayout.findViewById(R.id.iv_usernameInfo);
        builder.setCancelable(false);
        builder.setView(alertLayout);
        builder.setTitle("Permission Required");
        builder.setMessage("Please choose the root directory of " + volumeName + " to grant Computer launcher permission to complete this action");
        infoIcon.setImageResource(R.drawable.sd_card_image);

        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    DeviceFileUtils.openDocumentTree(hostActivity);
                }
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) hostActivity).hideSystemUi();
            }
        });
    }

    /**
     * Writes each listed file as one entry named after the text following its last slash, so
     * "/sdcard/docs/a.txt" becomes entry "a.txt" and folder structure is not kept. Bytes are
     * copied through a 2048-byte buffer.
     */
    public static void zipFiles(String[] filesToZip, String zipFileName) throws IOException {
        final int BUFFER = 2048;

        ZipOutputStream out;
        // If the output file cannot be opened, the stack trace is printed and the method returns
        // with neither an exception nor an archive.
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        BufferedInputStream origin = null;
        try {
            byte data[] = new byte[BUFFER];
            for (String filePath : filesToZip) {
                origin = new BufferedInputStream(new FileInputStream(filePath), BUFFER);
                ZipEntry entry = new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            out.close();
        } catch (IOException e) {
            // On a read or write failure, both streams are closed, the partial archive is deleted,
            // and the exception is rethrown to the caller.
            if (origin != null) origin.close();
            out.close();
            new File(zipFileName).delete();
            throw e;
        }
    }

    /**
     * Called for each device found; its position is its index in discoveredDevices, which
     * identifyDevices relies on to pair results.
     */
    public void addDiscoveredDevice(DeviceInfo info) {
        info.position = discoveredDevices.size();
        discoveredDevices.add(info);
    }

    /**
     * View holder for the rows of the hosts list
     */
    private static class HostViewHolder {
        TextView label;
    }

    /**
     * Downloads one FTP file into an "<app label>-downloads" folder on external storage. The
     * parameters are the file name, resolved against the server's current directory, and a base
     * path.
     */
    private class DownloadTask extends AsyncTask<String, Void, Integer> {
        String downloadName;

        DownloadTask(Context context) {
        }

        private static final int RESULT_SUCCESS = 1;
        private static final int RESULT_FAIL = 0;

        @Override
        protected Integer doInBackground(String... params) {

            boolean success = false;
            downloadName = params[0];
            String path = params[1];
            Log.d(logTag, "name: " + downloadName);
            Log.d(logTag, "path: " + path);
            System.out.println(downloadName);
            String workingDir = "";
            if (remoteMode)
                workingDir = path + currentDir;
            else {
                if (currentDir.equals("/"))
                    workingDir = "";
                else
                    workingDir = currentDir;
            }
            System.out.println(workingDir);

            try {
                // The storage state is only logged; the download is still attempted when storage
                // is not mounted.
                boolean writeable = isExternalStorageMounted();
                boolean readable = isExternalStorageReadable();
                if (!writeable)
                    Log.e(logTag, "writeable is " + writeable);

                if (!readable)
                    Log.e(logTag, "readable is " + readable);

                // mkdir creates just this one level, directly under the external storage root.
                File mDownloadFolder = new File(Environment.getExternalStorageDirectory(), getString(hostActivity.getApplicationInfo().labelRes) + "-downloads");
                if (!mDownloadFolder.exists()) {
                    mDownloadFolder.mkdir();
                }

                // Passive mode and binary type are set before every download, so the file bytes
                // arrive unchanged whatever the connection was set to before.
                ftpClient.client.setControlKeepAliveTimeout(300L);
                ftpClient.client.enterLocalPassiveMode();
                ftpClient.client.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.client.setBufferSize(4946176);
                String filepath = mDownloadFolder.getAbsolutePath() + "/" + downloadName;
                Log.d(logTag, "localFilePath: " + filepath);
                // An existing file of the same name is overwritten; the stream is closed in
                // finally even when retrieveFile throws.
                FileOutputStream fos = new FileOutputStream(filepath);
                try {
                    success = ftpClient.client.retrieveFile(downloadName, fos);
                } finally {
                    fos.close();
                }
                System.out.println("Replay from server: " + ftpClient.client.getReplyString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (success) {
                Log.d(logTag, "Download success");
            } else {
                Log.e(logTag, "Download failed");
            }
            // Any exception leaves success false, so the caller sees RESULT_FAIL.
            return success ? RESULT_SUCCESS : RESULT_FAIL;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Downloading File");
            progressDialog.show();
        }

        /**
         * Runs on the main thread: it hides the spinner and reports the outcome.
         */
        protected void onDownloadResult(Integer result) {
            progressDialog.hide();
            Toast.makeText(hostActivity, (result == RESULT_SUCCESS) ? R.string.Download_success : R.string.Download_failed, Toast.LENGTH_LONG).show();

            // A path of three segments, such as "/share/a.txt", was downloaded without changing
            // directory, so the connection is closed here; deeper paths are closed by
            // ChangeDirTask after it climbs back.
            if (pathSegments.length == 3)
                disconnectFtp();
        }
    }

    /**
     * Extracts every entry into destDir, creating folders as needed, and stops with an IOException
     * at the first entry whose canonical path falls outside destDir.
     */
    public static void unzip(File compressedName, File destDir) throws IOException {

        ZipInputStream is = new ZipInputStream(new BufferedInputStream(new FileInputStream(compressedName)));
        ZipEntry ze;
        String destPath = destDir.getCanonicalPath();
        // The trailing separator keeps a sibling folder from passing the prefix test: with destDir
        // "/sdcard/d", the path "/sdcard/dd/x" does not start with "/sdcard/d/".
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;

        byte[] buffer = new byte[8192];
        int count;

        while ((ze = is.getNextEntry()) != null) {

            // Need to create directories if not exists, or it will generate an Exception...
            File outputFile = new File(destDir, ze.getName());
            String outputPath = outputFile.getCanonicalPath();
            // An entry named "../x" resolves to "/sdcard/x" for destDir "/sdcard/d" and ends
            // extraction; files already written stay in place.
            if (!outputPath.equals(destPath) && !outputPath.startsWith(destPrefix)) {
                is.close();
                throw new IOException("Entry is outside of the target directory: " + ze.getName());
            }
            // A directory entry creates itself, and a file entry creates its parent folder.
            File mkdirs = ze.isDirectory() ? outputFile : outputFile.getParentFile();

            if (!mkdirs.isDirectory() && !mkdirs.mkdirs())
                throw new FileNotFoundException("Failed to ensure directory: " +
                        mkdirs.getAbsolutePath());
            // Directory entries have no data to copy.
            if (ze.isDirectory()) continue;

            FileOutputStream fout = new FileOutputStream(outputFile);

            try {
                while ((count = is.read(buffer)) != -1)
                    fout.write(buffer, 0, count);
            } catch (Exception e) {
                // A failure while writing closes both streams before rethrowing.
                fout.close();
                is.close();
                throw e;
            }
            fout.close();
        }
        is.close();
    }

    /**
     * Opens or returns a file. Directories and inaccessible files do nothing here, since
     * navigateTo sends directories to openFolder before this is reached.
     */
    private void handleFileClick(File selectedFile) {
        if (!DeviceFileUtils.isInaccessible(selectedFile)) {
            if (!selectedFile.isDirectory()) {
                if (pickMode)
                    returnPickedFile(selectedFile);
                else {
                    openWithApp(selectedFile);
                }
            }
        }
    }

    private void openWithApp(File file) {

        if (DeviceFileUtils.isImageFile(file)) {
            Intent intent = new Intent(hostActivity, ImageViewerActivity.class);
            intent.putExtra("image_path", file.getAbsolutePath());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            intent.setDataAndType(uri, (mime == null) ? "*/*" : mime);
            startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
        }
    }

    /**
     * Returns the picked file to the caller through the intent kept by the application object,
     * then shows the desktop again.
     */
    private void returnPickedFile(File file) {
        Intent intent = app.getPickIntent();
        intent.setData(Uri.fromFile(file));
        hostActivity.setResult(Activity.RESULT_OK, intent);
        restoreMainView();
    }

    /**
     * Registers listener for preferences
     */
    private void registerPrefListener() {
        // Kept in a field so that onDestroy can unregister the same instance, and because
        // SharedPreferences holds its listeners only weakly.
        prefChangeListener = new PrefChangeListener();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    /**
     * Binds all views and click handlers; the three FTP client buttons start disabled until a
     * login succeeds. showFromArguments comes last because it needs every layout bound.
     */
    private void bindViews() {
        thisPcLayout = (LinearLayout) rootView.findViewById(R.id.this_pc);
        listLayout = (LinearLayout) rootView.findViewById(R.id.listView_linear_layout);

        ftpServerLayout = (LinearLayout) rootView.findViewById(R.id.ftp_server_main_ll);
        ftpClientLayout = (LinearLayout) rootView.findViewById(R.id.ftp_client_display_ll);
        lanLayout = (LinearLayout) rootView.findViewById(R.id.lan_ll);
        topToolbar = (LinearLayout) rootView.findViewById(R.id.toolbar_layout);
        bottomToolbar = (LinearLayout) rootView.findViewById(R.id.toolbar_layout_b);
        drivesLayout = (LinearLayout) rootView.findViewById(R.id.drivesLayout);
        rootView.findViewById(R.id.c_drive).setOnClickListener(this);
        dDriveLayout = (LinearLayout) rootView.findViewById(R.id.d_drive);
        dDriveLayout.setOnClickListener(this);
        addressBar = (EditText) rootView.findViewById(R.id.address);
        addressBar.setOnClickListener(this);
        dDriveLabel = (TextView) rootView.findViewById(R.id.list_d_drive);
        dDriveLabel.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.Titlebar_name);
        titleIcon = (ImageView) rootView.findViewById(R.id.Titlebar_image);
        serverLinkText = (TextView) rootView.findViewById(R.id.ftp_server_link);
        noSharedFilesText = (TextView) rootView.findViewById(R.id.tv_noFilesShared);
        uploadButton = (Button) rootView.findViewById(R.id.upload);
        disconnectButton = (Button) rootView.findViewById(R.id.disconnect);
        getContentButton = (Button) rootView.findViewById(R.id.getContent);
        pathText = (TextView) rootView.findViewById(R.id.txtPath);
        helpText = (TextView) rootView.findViewById(R.id.helpText);
        startServerButton = (Button) rootView.findViewById(R.id.startServer);
        disconnectButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        getContentButton.setOnClickListener(this);
        disconnectButton.setEnabled(false);
        uploadButton.setEnabled(false);
        getContentButton.setEnabled(false);
        contentListView = (ListView) rootView.findViewById(R.id.contentList);
        contentListView.setOnItemClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);
        rootView.findViewById(R.id.up_btn).setOnClickListener(this);
        rootView.findViewById(R.id.newfolder).setOnClickListener(this);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        rootView.findViewById(R.id.copy_btn).setOnClickListener(this);
        rootView.findViewById(R.id.cut_btn).setOnClickListener(this);
        rootView.findViewById(R.id.paste_btn).setOnClickListener(this);
        rootView.findViewById(R.id.property_btn).setOnClickListener(this);
        rootView.findViewById(R.id.delete_btn).setOnClickListener(this);
        rootView.findViewById(R.id.rename_btn).setOnClickListener(this);
        rootView.findViewById(R.id.thisPc).setOnClickListener(this);
        rootView.findViewById(R.id.list_c_drive).setOnClickListener(this);
        startServerButton.setOnClickListener(this);
        rootView.findViewById(R.id.cross_btn).setOnClickListener(this);
        rootView.findViewById(R.id.max_btn).setOnClickListener(this);
        rootView.findViewById(R.id.min_btn).setOnClickListener(this);
        hideKeyboard();
        showFromArguments();
    }

    /**
     * The labels must match the case strings in QuickAccessChildClickListener; the map key is the
     * group title "Quick Access".
     */
    private void loadQuickAccessItems() {
        quickAccessGroups = new ArrayList<AppGroupItem>();
        quickAccessGroups.add(new AppGroupItem("", "Quick Access", hostActivity.getResources().getDrawable(R.drawable.quick_acces)));
        quickAccessItems = new ArrayList<AppChildItem>();
        quickAccessItems.add(new AppChildItem("Desktop", hostActivity.getResources().getDrawable(R.drawable.desktop)));
        quickAccessItems.add(new AppChildItem("Downloads", hostActivity.getResources().getDrawable(R.drawable.downloaad)));
        quickAccessItems.add(new AppChildItem("Documents", hostActivity.getResources().getDrawable(R.drawable.documents)));
        quickAccessItems.add(new AppChildItem("Pictures", hostActivity.getResources().getDrawable(R.drawable.picture)));
    }

    /**
     * Rounds dp to the nearest pixel: 3 dp at density 1.5 is 4.5, adding 0.5 gives 5.0, and the
     * cast yields 5.
     */
    public int toPixels(float dipValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Synchronized like showListing, so background callers read the settings object created in
     * onCreateView.
     */
    public synchronized SortSettings getSettings() {
        return settings;
    }

    /**
     * Builds the remote file list on a background thread and publishes it to remoteEntries in
     * onPostExecute.
     */
    private class ListContentsTask extends AsyncTask<String, String, String> {
        // filled in the background; remoteEntries, which the shown list reads, changes on the main thread only
        private final List<RemoteEntry> entries = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            // In remote mode the server is not queried: each shared path is sorted into picture,
            // apk, video or file from the path alone.
            if (remoteMode) {
                for (int index = 0; index < fileNames.length; index++) {
                    File file = new File(fullPaths[index]);
                    RemoteEntry entry = (
                            DeviceFileUtils.isImageFile(file))
                            ? new RemoteEntry(fileNames[index], "picture",
                            R.drawable.filetype_image) :

                            (fullPaths[index].endsWith(".apk")) ?

                                    new RemoteEntry(fileNames[index], "apk",
                                            R.drawable.filetype_apk)
                                    : (
                                    DeviceFileUtils.isVideoFile(hostActivity, file))

                                    ? new RemoteEntry(fileNames[index],
                                    "video", R.drawable.filetype_video)
                                    : new RemoteEntry(fileNames[index],
                                    "file", R.drawable.filetype_generic);
                    entries.add(entry);
                }
            } else {
                // Plain FTP browsing asks the server for the names in currentDir, and entry ids
                // follow the order of that answer.
                String[] names = ftpClient.listNames(currentDir);
                int dId = 0;
                for (String name : names) {
                    String fileName;
                    String fileType;
                    long fileSize;
                    int icon;
                    FTPFile file = null;
                    // entries prefixed with "file:" are files, the others are directories
                    if (name.startsWith("file:")) {
                        // Dropping the "file:" prefix leaves the bare name, so "file:a.txt"
                        // becomes "a.txt".
                        fileName = name.substring(5);
                        fileType = "file";

                        try {
                            // The size comes from an MLST query; if the query throws or returns
                            // null, the size is shown as 0.
                            file = ftpClient.client.mlistFile(currentDir + "/" + fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        fileSize = (file != null) ? file
                                .getSize() : 0;
                        Log.d(logTag, "file: " + fileName);
                        Log.d(logTag, "filesize: " + fileSize);
                        icon = R.drawable.filetype_generic;
                    } else {
                        // Directory names lose their first ten characters and gain a trailing
                        // slash.
                        fileName = name.substring(10) + "/";
                        Log.d(logTag, "dir: " + fileName);
                        icon = R.drawable.filetype_dir;
                        fileSize = 0;
                        fileType = "dir";
                    }
                    entries.add(new RemoteEntry(dId, fileName,
                            fileType, fileSize, icon));

                    dId++;
                }
                Log.d(logTag, "*realcontents, length: " + entries.size());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list is replaced on the main thread, so the adapter never sees a list still
            // being filled in the background.
            remoteEntries.clear();
            remoteEntries.addAll(entries);
            contentListView.setAdapter(new RemoteContentAdapter());
            Toast.makeText(hostActivity, "Updated", Toast.LENGTH_SHORT).show();

            // The empty message depends on how many paths the host shared, not on how many entries
            // were built.
            if (fullPaths.length == 0) {
                noSharedFilesText.setVisibility(View.VISIBLE);
                contentListView.setVisibility(View.GONE);
            } else {
                noSharedFilesText.setVisibility(View.GONE);
                contentListView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Turns a tapped shared path into a server directory plus a download. For
     * "/storage/emulated/0/Download/a.txt", the split gives six segments; skipping the empty one
     * and "storage" and dropping the file name leaves "/emulated/0/Download".
     */
    public void openRemoteEntry(int position) {
        currentDir = fullPaths[position];
        pathSegments = currentDir.split("/");
        currentDir = "";
        // Starting at index 2 skips the empty first segment and the first folder of the path.
        int index = 2;

        while (index < pathSegments.length - 1) {
            currentDir = currentDir + "/" + pathSegments[index];
            index++;
        }

        // The three tasks run in order because AsyncTask.execute uses one serial executor: change
        // into "emulated/0/Download/", download, then climb back pathSegments.length - 3 levels
        // and disconnect. A three-segment path such as "/share/a.txt" downloads without any
        // directory change.
        if (pathSegments.length != 3) {
            new ChangeDirTask().execute(currentDir.substring(1) + "/");
            new DownloadTask(hostActivity).execute(fileNames[position], Environment.getExternalStorageDirectory().getPath());
            // the task goes up all the levels, then disconnects
            new ChangeDirTask().execute("../");
        } else new DownloadTask(hostActivity).execute(fileNames[position], Environment
                .getExternalStorageDirectory().getPath());
    }

    /**
     * Builds the whole window: settings and preference listener, ad banner, progress dialog, LAN
     * host list, shared-path store, views, start folder, folder grid, file list and sidebar.
     * bindViews must come before restoreCurrentDir and the grid adapter, which use the bound
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        settings = new SortSettings(getActivity());
        registerPrefListener();
        hostActivity = getActivity();
        app = (FileExplrerApp) getActivity().getApplication();
        rootView = inflater.inflate(R.layout.drives_layout, null);

        // An ad request is made on every creation of the view.
        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext());

        if (!MainActivity.adsBlocked && !sharedPreferences.getBoolean("isAdEnabled", true)) {
        }

        // One progress dialog is shared by discovery, login, download and upload; each sets its
        // own title before showing it.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(hostActivity, R.style.AlertDialogCustom));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(" Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting");

        loadLocationLabels();
        hostAdapter = new HostListAdapter(hostActivity);
        ListView lanListView = (ListView) rootView.findViewById(R.id.lv_lan);
        lanListView.setAdapter(hostAdapter);
        lanListView.setOnItemClickListener(new HostItemClickListener());
        pathTableHandler = new FilesPathDao();
        // Each stored row adds its path and a comma, so the rows "/a/x.txt" and "/b/y.pdf" give
        // "/a/x.txt,/b/y.pdf,".
        List<FilesPathTable> pathEntries = pathTableHandler.getAll();

        String str = "";
        for (int i = 0; i < pathEntries.size(); i++) {
            str += pathEntries.get(i).path + ",";
        }

        shareStore = new SharedPathStore(hostActivity, str);
        ((MainActivity) hostActivity).switchServer(12345);
        bindViews();
        // currentFolder is settled only after bindViews; the list is loaded from it below only
        // when the settings ask for it.
        restoreCurrentDir(savedInstanceState);

        folderItems = new ArrayList<AppItem>();
        // Grid items come from the parallel folderNames and folderIcons arrays, each with an empty
        // path.
        for (int i = 0; i < folderNames.length; i++) {
            folderItems.add(new AppItem(folderNames[i], folderIcons[i], ""));
        }

        folderGridAdapter = new ThisPcGridAdapter(this, folderItems, listLayout, thisPcLayout, titleIcon, addressBar, titleText);
        folderGrid = (GridView) rootView.findViewById(R.id.gridView);
        folderGrid.setAdapter(folderGridAdapter);
        setupFileList();
        setupExpandableLists();
        restoreScroll = getSettings().isRestoreScroll();
        // Without this setting, the list stays empty until the user picks a drive or folder.
        if (getSettings().shouldLoadOnStart()) {
            openFolder(currentFolder);
        }

        return rootView;
    }

    /**
     * Clears previous results, shows the spinner and scans the range MainActivity reports; the
     * spinner stays up until identifyDevices receives its results.
     */
    public void startDiscovery() {
        resetDiscoveryLists();
        progressDialog.setTitle("Searching Devices");
        progressDialog.show();
        discoveryTask = new HostDiscoveryTask(this);
        discoveryTask.setNetwork(((MainActivity) hostActivity).networkIp,
                ((MainActivity) hostActivity).networkStart, ((MainActivity) hostActivity).networkEnd);
        discoveryTask.execute();
    }

    /**
     * Cancels the scan and moves on to checking the devices found so far.
     */
    public void stopDiscovery() {
        Log.e(logTag, "stopDiscovering()");
        discoveryTask.cancel(true);
        discoveryTask = null;
        ((MainActivity) hostActivity).hideSystemUi();
        identifyDevices();
    }

    /**
     * Unregisters the same listener instance registered in onCreateView, and closes the spinner if
     * it is still showing while the fragment is attached.
     */
    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        if (isAdded()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * A restart requested by a preference change runs here, once; the flag is cleared first so the
     * restart does not repeat.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (restartPending) {
            restartPending = false;
            restartActivity();
        }
    }

    /**
     * The absolute path is saved under "current-dir", which restoreCurrentDir reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentFolder != null) {
            outState.putSerializable("current-dir", currentFolder.getAbsolutePath());
        }
    }

    @Override
    public void onStart() {
        // an extra storage volume with an Android folder is shown as drive D:
        File[] storageDirs = new File("/storage").listFiles();
        // The first /storage child that has an Android folder and whose path lacks "sdcard0" wins;
        // for example, "/storage/sdcard1" containing "/storage/sdcard1/Android" becomes
        // externalDrive.
        boolean hasExternalDrive = false;
        // listFiles gives null when /storage cannot be read, which leaves D: hidden.
        if (storageDirs != null) {
            for (File dir : storageDirs) {
                Log.d("Files", "FileName:" + dir.getAbsolutePath());
                if (new File(dir.getAbsolutePath() + "/Android").exists()
                        && !dir.getAbsolutePath().contains("sdcard0")) {
                    hasExternalDrive = true;
                    externalDrive = dir.getAbsolutePath();
                    break;
                }
            }
        }
        if (hasExternalDrive) {
            dDriveLayout.setVisibility(View.VISIBLE);
            dDriveLabel.setVisibility(View.VISIBLE);
        } else {
            dDriveLayout.setVisibility(View.GONE);
            dDriveLabel.setVisibility(View.GONE);
        }
        // Keeps the soft keyboard hidden when the window appears.
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }

    /**
     * Sends the IP of every discovered device to ConnectionCheckTask in the same order as
     * discoveredDevices, so result i belongs to device i.
     */
    public void identifyDevices() {
        List<String> hosts = new ArrayList<>();

        for (int i = 0; i < discoveredDevices.size(); i++) {
            hosts.add(discoveredDevices.get(i).ipAddress);
        }

        ConnectionCheckTask cct = new ConnectionCheckTask(hosts,
                new ListCallback() {

                    @Override
                    public void onResult(List<String> results) {
                        // The spinner from startDiscovery is closed only while the fragment is
                        // still attached.
                        if (isAdded()) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.cancel();
                        }

                        for (int i = 0; i < results.size(); i++) {
                            // Results mentioning IOException are skipped; the others become hosts
                            // named by the text before the first comma, so the result
                            // "PC,/s/a.txt" gives the name "PC".
                            if (!results.get(i).contains("IOException")) {
                                try {
                                    foundHosts.add(results.get(i));
                                    discoveredHosts.add(new DiscoveredHost(discoveredDevices
                                            .get(i), results.get(i).split(",")[0]));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // The adapter is notified even when nothing was found, so rows from an
                        // earlier scan disappear.
                        if (discoveredHosts.size() == 0)
                            Toast.makeText(hostActivity, "No network devices found", Toast.LENGTH_LONG).show();
                        hostAdapter.notifyDataSetChanged();
                    }
                });
        cct.execute();
    }

    /**
     * Rows of the remote list ask for confirmation before anything is opened or downloaded.
     */
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        confirmDownload(remoteEntries.get(position).getName(), position);
    }

    /**
     * In plain FTP mode, a directory row changes directory and a file row downloads, both only
     * while connected. In remote mode, an open connection cancels the auto-disconnect timer and
     * downloads at once; otherwise the row is remembered and a login is started, which downloads
     * it on success.
     */
    public void confirmDownload(final String name, final int position) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(hostActivity, R.style.AlertDialogCustom));
        builder.setTitle("Confirm Download");
        builder.setMessage("Do you want to download " + name + " ?").setCancelable(
                false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                if (!remoteMode) {

                                    final boolean con = isFtpConnected();
                                    RemoteEntry entry = remoteEntries
                                            .get(position);
                                    String entryName = entry.getName();
                                    String type = entry.getType();
                                    Log.d(logTag,
                                            type
                                                    + ": "
                                                    + entryName);
                                    if (con) {
                                        if (type
                                                .equals("dir")) {
                                            atRootDir = false;
                                            new ChangeDirTask()
                                                    .execute(entryName);
                                        } else if (type
                                                .equals("file")) {
                                            DownloadTask dt = new DownloadTask(
                                                    hostActivity);
                                            dt.execute(entryName,
                                                    Environment
                                                            .getExternalStorageDirectory()
                                                            .getPath());
                                        }
                                    }
                                } else {
                                    final boolean con = isFtpConnected();
                                    if (con) {
                                        if (connectTimer != null) {
                                            connectTimer.cancel();
                                            connectTimer = null;
                                        }
                                        openRemoteEntry(position);
                                    } else {
                                        // LoginTask.onLoginResult reads this index to finish the
                                        // download after connecting.
                                        pendingDownloadIndex = position;
                                        new LoginTask(hostActivity)
                                                .execute(host, "12345");
                                    }
                                }
                                dialog.cancel();

                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) hostActivity).hideSystemUi();
            }
        });
    }

    /**
     * Handles every toolbar and window button. After the switch, the toolbar shown follows
     * clipboardActive, except where a case returns early.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.min_btn:
                // Minimize shows the desktop and switches the taskbar window button to its
                // minimized image.
                restoreMainView();
                ((MainActivity) getActivity()).windowButton.setBackgroundResource(R.drawable.folder_minimize);
                break;

            case R.id.max_btn:
                break;
            // Close hides the explorer, then either hides the taskbar window button or removes
            // system shortcuts, depending on the recent apps setting.
            case R.id.cross_btn:
                BackgroundWorkers.handleWindowAction(getContext());
                restoreMainView();
                if (!sharedPreferences.getBoolean("isRecentAppsEnabled", true)) {
                    ((MainActivity) getActivity()).windowButton.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).removeSystemShortcuts();
                }
                break;
            case R.id.thisPc:
                BackgroundWorkers.handleNavigationAction(getContext());

                listLayout.setVisibility(View.GONE);
                ftpServerLayout.setVisibility(View.GONE);
                ftpClientLayout.setVisibility(View.GONE);
                thisPcLayout.setVisibility(View.VISIBLE);

                if (drivesLayout.getVisibility() == View.GONE) {
                    drivesLayout.setVisibility(View.VISIBLE);
                }
                showThisPc();
                // Resets currentFolder to the start directory without loading it, so later actions
                // such as a new folder or a paste target that directory.
                currentFolder = getSettings().getStartDir();
                Log.e("value", currentFolder.toString());
                break;
            case R.id.back_btn:
                // Back and Up both go through navigateBack; on This PC there is no level above.
                if (!addressBar.getText().toString().equals("This PC"))
                    navigateBack();
                break;
            case R.id.up_btn:
                if (!addressBar.getText().toString().equals("This PC"))
                    navigateBack();

                break;

            case R.id.c_drive:

                openFolder(getSettings().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                titleText.setText("Local Drive (C:)");
                addressBar.setText("Local Drive (C:)");
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.cdrive));
                break;
            case R.id.d_drive:
                BackgroundWorkers.handleWindowAction(getContext());

                // Without an external drive, the D: view opens showing the previous listing.
                if (externalDrive != null)
                    openFolder(new File(externalDrive));

                thisPcLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                titleText.setText("Local Drive (D:)");
                addressBar.setText("Local Drive (D:)");
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;
            case R.id.list_c_drive:

                openFolder(getSettings().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                ftpClientLayout.setVisibility(View.GONE);
                ftpServerLayout.setVisibility(View.GONE);

                listLayout.setVisibility(View.VISIBLE);
                titleText.setText("Local Drive (C:)");
                addressBar.setText("Local Drive (C:)");
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.cdrive));
                break;
            case R.id.list_d_drive:
                if (externalDrive != null)
                    openFolder(new File(externalDrive));
                thisPcLayout.setVisibility(View.GONE);

                listLayout.setVisibility(View.VISIBLE);
                titleText.setText("Local Drive (D:)");
                addressBar.setText("Local Drive (D:)");
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;
            case R.id.copy_btn:
                collectSelectedFiles();
                // Copy keeps the selection in selectedFiles for the paste chain; an empty
                // selection only clears selection mode.
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    clipboardActive = true;
                    copySelectedFiles();
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to copy", Toast.LENGTH_LONG).show();
                    fileAdapter.selectionMode = false;
                    fileAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.cut_btn:
                collectSelectedFiles();
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    clipboardActive = true;
                    cutSelectedFiles();
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to cut", Toast.LENGTH_LONG).show();
                    fileAdapter.selectionMode = false;
                    fileAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.paste_btn:
                if (!clipboardActive) {
                    Toast.makeText(getActivity(), "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                    fileAdapter.selectionMode = false;
                    fileAdapter.notifyDataSetChanged();
                } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && DeviceFileUtils.hasExtSdCard(hostActivity)) {
                    // With an SD card on Lollipop or later, a paste needs write access to
                    // currentFolder or a stored grant; otherwise the permission dialog is shown
                    // and the paste is remembered in pendingAction.
                    if (selectedFiles != null && (DeviceFileUtils.canPaste(hostActivity, currentFolder) || sharedPreferences.getBoolean("isSDCardPermGranted", false))) {
                        showPasteDialog(selectedFiles.size() > 0);
                    } else {
                        showSdCardPermissionDialog(new File(DeviceFileUtils.getStoragePaths(hostActivity)[0]).getName());
                        pendingAction = "paste";
                    }
                } else {
                    if (selectedFiles != null) {
                        showPasteDialog(selectedFiles.size() > 0);
                    }
                }
                // The clipboard flag is cleared whatever happened above, so the bottom toolbar
                // returns at the end.
                clipboardActive = false;

                break;
            case R.id.delete_btn:
                clipboardActive = false;
                // Inside the Recycle Bin, delete is permanent and goes through confirmation
                // dialogs; elsewhere the selection is moved into the bin.
                if (currentFolder.getAbsolutePath().contains("Recycle Bin")) {
                    deleteSelected();
                } else {
                    collectSelectedFiles();
                    // A lone Recycle Bin selection is refused, and returning skips the toolbar
                    // update at the end.
                    if (selectedFiles.size() == 1 && selectedFiles.get(0).getName().equals("Recycle Bin")) {
                        Toast.makeText(getActivity(), "Recycle Bin cannot be deleted", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && DeviceFileUtils.hasExtSdCard(hostActivity)) {

                        // Grouped as (selection present and write access or grant) or no storage
                        // paths at all; in the last case recycling starts without a permission
                        // check.
                        if ((selectedFiles != null && !selectedFiles.isEmpty()) && (DeviceFileUtils.canPaste(hostActivity, currentFolder) || sharedPreferences.getBoolean("isSDCardPermGranted", false)) || DeviceFileUtils.getStoragePaths(hostActivity).length <= 0) {

                            recycleSelectedFiles();
                        } else {

                            showSdCardPermissionDialog(new File(DeviceFileUtils.getStoragePaths(hostActivity)[0]).getName());
                            pendingAction = "delete";
                            fileAdapter.selectionMode = false;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (selectedFiles != null && !selectedFiles.isEmpty()) {
                            recycleSelectedFiles();
                        } else {
                            fileAdapter.selectionMode = false;
                            fileAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case R.id.rename_btn:
                clipboardActive = false;
                fileAdapter.selectionMode = false;
                fileAdapter.notifyDataSetChanged();
                if (selectedFile == null) {
                    Toast.makeText(getActivity(), "Please select a file/folder to rename", Toast.LENGTH_LONG).show();
                } else {
                    // The rename callback does nothing; FileDialogs handles the dialog and its
                    // result.
                    FileDialogs.showRenameDialog(selectedFile, this, new Loader<Void>() {
                        @Override
                        public Void load() {
                            return doLoad();
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        public Void doLoad() {
                            return null;
                        }
                    });
                }
                break;
            case R.id.property_btn:
                clipboardActive = false;
                // Shows the properties of the last long-pressed item, not of the whole selection.
                FileDialogs.showProperties(longPressedItem, hostActivity);
                fileAdapter.selectionMode = false;
                fileAdapter.notifyDataSetChanged();
                break;
            case R.id.newfolder:
                showNewFolderDialog();
                break;
            case R.id.more:
                showMorePopup(v);
                break;
            case R.id.address:

                // The go-to dialog starts from the current path, and when it finishes the title
                // copies the address bar.
                DeviceFileUtils.showGotoPathDialog(currentFolder.getAbsolutePath(), this, new VoidCallback() {
                    @Override
                    public void onDone() {
                        titleText.setText(addressBar.getText());
                    }
                });
                addressBar.setText("" + currentFolder.getAbsolutePath());
                titleText.setText("" + currentFolder.getAbsolutePath());
                hideKeyboard();
                break;
            case R.id.upload:
                if (isFtpConnected()) {
                    pickFileToUpload();
                }
                break;

            // Refreshes the remote list while connected; the loop only logs the names currently
            // shown.
            case R.id.getContent:
                if (isFtpConnected()) {
                    for (RemoteEntry entry : remoteEntries)
                        Log.d(logTag, entry.getName());
                    new ListContentsTask().execute();
                }
                break;
            case R.id.disconnect:
                // Disconnect resets to the LAN scan in remote mode and to This PC otherwise, then
                // labels the address bar LAN.
                disconnectFtp();
                resetRemoteView();

                addressBar.setText("LAN");
                atRootDir = false;

                break;
            case R.id.startServer:
                BackgroundWorkers.handleNavigationAction(getContext());
                // Start switches the server to MainActivity.ftpPort and shows its URL; Stop
                // switches it back to the same value onCreateView started with and hides the help
                // text.
                if (serverStopped) {
                    serverLinkText.setText(((MainActivity) hostActivity).ftpServerUrl);
                    ((MainActivity) hostActivity).switchServer(Integer.parseInt(MainActivity.ftpPort));
                    helpText.setVisibility(View.VISIBLE);
                    serverStopped = false;
                    startServerButton.setText("Stop");
                } else {
                    ((MainActivity) hostActivity).switchServer(12345);
                    serverLinkText.setText("Start server for file sharing");
                    helpText.setVisibility(View.INVISIBLE);
                    serverStopped = true;
                    startServerButton.setText("Start");
                }
                break;
            default:
                break;
        }
        // Copy and cut leave clipboardActive set, so the top toolbar stays up until a paste or
        // another action clears it.
        if (clipboardActive) {
            bottomToolbar.setVisibility(View.GONE);
            topToolbar.setVisibility(View.VISIBLE);
        } else {
            bottomToolbar.setVisibility(View.VISIBLE);
            topToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The disconnect runs on a new thread because network calls are not allowed on the Android
     * main thread; in plain FTP mode the shown entries are cleared first.
     */
    void disconnectFtp() {
        if (!remoteMode)
            remoteEntries.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ftpClient.disconnect();
                Log.d(logTag, "Disconnect");
            }
        }).start();
    }

    /**
     * True only when external storage is mounted read-write.
     */
    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * True for mounted storage, whether read-write or read-only.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Shows each checked host as "name (ip)"; a null discoveredHosts before the first scan counts
     * as zero rows.
     */
    private class HostListAdapter extends BaseAdapter {
        HostListAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return (discoveredHosts == null) ? 0 : discoveredHosts.size();
        }

        @Override
        public Object getItem(int position) {
            return discoveredHosts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HostViewHolder holder;

            // Row views are reused through the holder stored in their tag, so findViewById runs
            // once per row view.
            if (convertView == null) {
                convertView = hostActivity.getLayoutInflater().inflate(
                        R.layout.host_list_items, null);
                holder = new HostViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.list);
                convertView.setTag(holder);
            } else {
                holder = (HostViewHolder) convertView.getTag();
            }
            holder.label.setText(discoveredHosts.get(position).name + " (" + discoveredHosts.get(position).device.ipAddress + ")");
            return convertView;
        }
    }

    private enum Protocol {FTP}

    /**
     * Changes the FTP working directory off the main thread. In plain mode it also works out the
     * effective path; in remote mode it either enters a folder or climbs back out and marks the
     * connection for closing.
     */
    private class ChangeDirTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (!remoteMode) {
                ftpClient.changeDirectory(params[0]);

                currentDir = ftpClient.getCurrentDirectory();

                // Each ".." cancels itself and one real name, so two segments per ".." are dropped
                // from the end: "/home/a/b/.." splits into five parts with one "..", the loop
                // keeps indices below 3, and the result is "/home/a".
                String[] dirs = currentDir.split("/");
                int upLevelCount = 0;
                for (String d : dirs) {
                    if (d.equals(".."))
                        upLevelCount++;
                }

                String dirname = "/";
                for (int i = 0; i < dirs.length - (upLevelCount * 2); i++) {
                    if (i == 0)
                        continue;
                    else if (i == 1)
                        dirname += dirs[i];
                    else
                        dirname += ("/" + dirs[i]);
                }
                // Reaching the start directory marks the root, where there is nothing further up.
                if (dirname.equals(startDir))
                    atRootDir = true;
                Log.i("Count of ..", upLevelCount + "");
                Log.d(logTag, "ChangeDir");
            } else {
                // Climbing back runs pathSegments.length - 3 "../" changes, the number of folders
                // openRemoteEntry entered; six segments give three climbs.
                if (params[0].equals("../")) {
                    int i = 0;
                    while (i < pathSegments.length - 3) {
                        ftpClient.changeDirectory(params[0]);
                        i++;
                    }
                    disconnectPending = true;
                } else {
                    ftpClient.changeDirectory(params[0]);
                    disconnectPending = false;
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Plain mode refreshes the path label and the listing; remote mode only closes the
            // connection once a climb has finished.
            if (!remoteMode) {
                pathText.setText("Path:" + currentDir);
                new ListContentsTask().execute();
            }
            if (disconnectPending) {
                disconnectFtp();
                disconnectPending = false;
            }
        }
    }

    /**
     * Connects to params[0] on port params[1] and reports "true", "false", or null when an
     * exception was thrown.
     */
    private class LoginTask extends AsyncTask<String, Integer, String> {

        LoginTask(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {
            String success = null;
            try {
                host = params[0];
                boolean status = ftpClient.connect(params[0], Integer.parseInt(params[1]));
                int m = 0;
                // Twenty sleeps of 88 ms hold the spinner up for about 1.8 seconds; the published
                // progress is not displayed, since onProgressUpdate is not overridden.
                while (m < 20) {
                    publishProgress(5);
                    try {
                        Thread.sleep(88);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    m++;
                }

                if (status) {
                    Log.d("LOGIN", "Connection Success");

                    // In plain mode the first directory becomes startDir, the root that
                    // ChangeDirTask compares against.
                    if (!remoteMode) {
                        currentDir = ftpClient.getCurrentDirectory();
                        startDir = currentDir;
                    }

                    success = "true";
                    try {
                        // The feature queries only log what the server supports; their failure
                        // does not change the result.
                        if (ftpClient.client.features()) {
                            Log.d(logTag, ftpClient.client.getReplyString());
                        } else {
                            Log.e(logTag, "Could not query server features");
                        }

                        if (ftpClient.client.hasFeature("SIZE")) {
                            Log.d(logTag, "The server supports SIZE feature.");
                        } else {
                            Log.e(logTag, "The server does not support SIZE feature.");
                        }

                        String value = ftpClient.client.featureValue("AUTH");
                        if (value == null) {
                            Log.e(logTag, "The server does not support this feature.");
                        } else {
                            Log.d(logTag, "Value of AUTH feature: " + value);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("login", "Connection failed: " + FtpConnection.statusMessage);
                    success = "false";
                }
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
                success = null;
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner title shows whether this login was started for a pending download.
            if (pendingDownloadIndex == -1)
                progressDialog.setTitle("Connecting");
            else
                progressDialog.setTitle("Downloading File");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            onLoginResult(result);
        }

        /**
         * On success the client buttons are enabled and the listing is loaded. On failure the
         * connection is closed and retried once: the first failure makes the count 1 and starts
         * another login on MainActivity.ftpPort, and the second makes it 2, shows a toast and
         * resets it to 0.
         */
        protected void onLoginResult(String result) {
            progressDialog.hide();
            if (result == null)
                Toast.makeText(hostActivity, "ERROR", Toast.LENGTH_LONG).show();

            if (result == "true") {
                loginAttempts = 0;
                if (!remoteMode)
                    Toast.makeText(hostActivity, FtpConnection.statusMessage,
                            Toast.LENGTH_LONG).show();
                disconnectButton.setEnabled(true);
                uploadButton.setEnabled(true);
                getContentButton.setEnabled(true);
                pathText.setText("Path:" + currentDir);
                if (!remoteMode)
                    new ListContentsTask().execute();
                else if (lanPending) {
                    // A LAN login shows the shared-file list in place of the host list, once per
                    // host tap.
                    new ListContentsTask().execute();
                    ftpClientLayout.setVisibility(View.VISIBLE);
                    lanLayout.setVisibility(View.GONE);
                    lanPending = false;
                    addressBar.setText(connectionParts[0]);
                }

                // A download confirmed before the connection existed is completed here.
                if (remoteMode && (pendingDownloadIndex != -1)) {
                    openRemoteEntry(pendingDownloadIndex);
                    pendingDownloadIndex = -1;
                }
                Log.d(logTag, "worksdir: " + currentDir);
            } else {
                disconnectFtp();
                loginAttempts++;
                if (loginAttempts < 2)
                    new LoginTask(hostActivity).execute(host, MainActivity.ftpPort);
                if (loginAttempts == 2) {
                    Toast.makeText(hostActivity, "Connection failed", Toast.LENGTH_SHORT).show();
                    loginAttempts = 0;
                }

            }
            // The system UI is hidden again 600 ms after the result, once the spinner and toasts
            // have been handled.
            drivesLayout.postDelayed(new LoginDoneRunnable(), 600);
        }

        class LoginDoneRunnable implements Runnable {
            @Override
            public void run() {
                ((MainActivity) hostActivity).hideSystemUi();
            }
        }
    }

    /**
     * Adapter over remoteEntries itself, so clearing or refilling that list changes what it shows;
     * sizes are shown only in plain FTP mode.
     */
    private class RemoteContentAdapter extends ArrayAdapter<RemoteEntry> {
        RemoteContentAdapter() {
            super(hostActivity, R.layout.item_view, remoteEntries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = hostActivity.getLayoutInflater().inflate(R.layout.item_view, parent, false);
            }

            RemoteEntry entry = remoteEntries.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id
                    .item_icon);
            TextView textView = (TextView) convertView.findViewById(R.id
                    .item_txtName);
            TextView size = (TextView) convertView.findViewById(R.id.item_txtsize);
            if (remoteMode) {
                icon.setImageResource(entry.getIcon());
                textView.setText(entry.getName());
            } else {
                icon.setImageResource(entry.getIcon());
                textView.setText(entry.getName());
                size.setText("" + entry.getSize());
            }
            return (convertView);
        }
    }

    /**
     * Uploads a local file to the server root under its own name, shows the server's reply text,
     * then lists the contents again.
     */
    private class UploadTask extends AsyncTask<String, Void, String> {
        UploadTask(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            boolean status;
            String path = params[0];
            Log.d(logTag, "path: " + path);
            Log.d(logTag, "name: " + params[1]);

            File file = new File(path);
            status = ftpClient.uploadFile(file.getAbsolutePath(),
                    file.getName(), "/", hostActivity);

            result = ftpClient.client.getReplyString();

            Log.d(logTag, "Code: " + result);
            if (status)
                Log.d(logTag, "Upload success");
            else
                Log.e(logTag, "Upload failed**");

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Uploading File");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String res) {
            onUploadResult(res);
        }

        protected void onUploadResult(String result) {
            progressDialog.hide();
            Toast.makeText(hostActivity, result, Toast.LENGTH_SHORT).show();
            new ListContentsTask().execute();
        }
    }

    /**
     * Theme or quick-action changes mark the activity for a restart in onResume instead of
     * restarting while preferences are being changed.
     */
    private class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

            if ("theme".equals(key)) {
                restartPending = true;
            }
            if ("useQuickActions".equals(key)) {
                restartPending = true;
            }
        }
    }

    /**
     * Starts a fresh FtpConnection to the tapped host, splits its result into shared paths and
     * names, logs in, and starts a five-second timer that disconnects.
     */
    class HostItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            remoteMode = true;
            lanPending = true;
            ftpClient = new FtpConnection();
            // the first part is the host name, the rest are the shared file paths
            connectionParts = foundHosts.get(position).split(",");
            // For "PC,/s/a.txt,/s/b.jpg" the arrays become fullPaths {"/s/a.txt", "/s/b.jpg"} and
            // fileNames {"a.txt", "b.jpg"}; a host with no paths gives empty arrays.
            fullPaths = new String[connectionParts.length - 1];
            fileNames = new String[fullPaths.length];
            for (int i = 0; i < connectionParts.length - 1; i++) {
                fullPaths[i] = connectionParts[i + 1];
                fileNames[i] = fullPaths[i].substring(fullPaths[i].lastIndexOf("/") + 1);
                Log.i("Path received " + i, fullPaths[i]);
            }
            // The address comes from discoveredHosts at the same position as foundHosts, relying
            // on both lists having been filled together.
            new LoginTask(hostActivity).execute(discoveredHosts.get(position).device.ipAddress, "12345");
            // The timer closes the connection after five seconds; confirming a download while
            // connected cancels it first.
            connectTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onFinish() {
                    disconnectFtp();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
    }

    /**
     * Request code 0 is the upload picker, and 11 is a bookmark pick whose folder extra is opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    Log.d(logTag, "File Uri: " + uri.toString());

                    String path = getPathFromUri(hostActivity, uri);
                    if (path == null) break; // a provider that gives no file path
                    File file = new File(path);
                    String name = file.getName();
                    System.out.println(file.exists());

                    UploadTask uploadTask = new UploadTask(hostActivity);
                    uploadTask.execute(path, name);

                    Log.d(logTag, "File Path: " + path + ", name: " + name);
                }
                break;
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    openFolder(new File(data.getStringExtra("net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK")));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Creates the adapter over fileItems, which showListing refills in place, and attaches the tap
     * and long-press listeners.
     */
    public void setupFileList() {
        fileItems = new ArrayList<>();
        fileListView = (ListView) rootView.findViewById(R.id.listView);
        fileAdapter = new FileExplorerAdapter(hostActivity, fileItems);
        fileListView.setAdapter(fileAdapter);
        fileListView.setTextFilterEnabled(true);
        fileListView.setOnItemClickListener(new FileItemClickListener());
        fileListView.setOnItemLongClickListener(createLongClickListener());
        registerForContextMenu(fileListView);
    }

    /**
     * Opens a tapped item. The address bar always shows its path; an inaccessible item shows an
     * access denied dialog, a directory is listed, and a file goes to handleFileClick.
     */
    @SuppressLint("StringFormatInvalid")
    void navigateTo(File file) {
        if (file.isDirectory()) {
            titleText.setText("" + file.getName());
        }
        addressBar.setText("" + file.getAbsolutePath());
        titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
        addressBar.setSelection(file.getAbsolutePath().length());
        if (DeviceFileUtils.isInaccessible(file)) {
            new AlertDialog.Builder(hostActivity).setTitle(getString(R.string.access_denied))
                    .setMessage(getString(R.string.cant_open_dir, file.getName())).show();
        } else if (file.isDirectory()) {
            openFolder(file);
        } else {
            handleFileClick(file);
        }
    }

    /**
     * Applies a finished folder load: it sets currentFolder, refills fileItems in place, notifies
     * the adapter, updates location label 0, then scrolls.
     */
    public synchronized void showListing(File folder, FileListing listing) {
        currentFolder = folder;
        List<FileItem> children = listing.getChildren();
        listingReadable = listing.isReadable();
        TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
        if (emptyText != null) {
            emptyText.setText(R.string.empty_folder);
        }
        fileItems.clear();
        fileItems.addAll(children);
        fileAdapter.notifyDataSetChanged();
        if (DeviceFileUtils.isRoot(currentFolder)) {
            locationLabels[0] = getString(R.string.filesystem);
        } else {
            locationLabels[0] = currentFolder.getName();
        }
        // After going up, scrollTarget is the folder just left, so moving from "/a/b" to "/a"
        // lands on the row for b; if no row matches, the position is left unchanged.
        if (scrollTarget != null && restoreScroll) {
            int index = fileItems.indexOf(new FileItem(scrollTarget.getAbsolutePath()));
            if (index >= 0) {
                fileListView.setSelection(index);
            }
        } else {
            fileListView.setSelection(0);
        }
    }

    public void openFolder(File folder) {
        listFolder(folder, null);
    }

    public void showToast(int msg) {
        Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Non-directories and inaccessible folders are ignored, so neither scrollTarget nor
     * currentFolder changes for them.
     */
    public void listFolder(File folder, File scrollTo) {
        if (folder.isDirectory() && !DeviceFileUtils.isInaccessible(folder)) {
            if (scrollTo != null) {
                scrollTarget = new File(scrollTo.getAbsolutePath());
            } else {
                scrollTarget = null;
            }
            // Loaded off the main thread; currentFolder changes only when showListing receives the
            // result.
            FolderLoadTask folderLoadTask = new FolderLoadTask(FileBrowserFragment.this, getActivity());
            folderLoadTask.execute(folder);
        }
    }

    /**
     * Lists the parent and scrolls to the folder just left; at the root nothing happens.
     */
    public void navigateUp() {
        if (!DeviceFileUtils.isRoot(currentFolder)) {
            listFolder(currentFolder.getParentFile(), currentFolder);
        }

    }

    public void refreshFolder() {
        openFolder(currentFolder);
    }

    /**
     * Replays the action blocked by the permission dialog, treating anything other than "paste" as
     * delete. The marker is cleared only when there was something to act on.
     */
    public void processPendingAction() {
        if (pendingAction != null && !pendingAction.isEmpty()) {
            switch (pendingAction) {
                case "paste":
                    if (selectedFiles != null) {
                        showPasteDialog(selectedFiles.size() > 0);
                        pendingAction = "";
                    }
                    break;
                case "delete":
                default:
                    if (selectedFiles != null && !selectedFiles.isEmpty()) {
                        recycleSelectedFiles();
                        pendingAction = "";
                    }
                    break;
            }
        }
    }

    /**
     * Permanently deletes the selection, with one confirmation per file through deleteNextFile and
     * deleteCallback.
     */
    public void deleteSelected() {
        collectSelectedFiles();
        if (selectedFiles != null && !selectedFiles.isEmpty()) deleteNextFile();
        else {
            fileAdapter.selectionMode = false;
            fileAdapter.notifyDataSetChanged();
        }
    }

    public void showThisPc() {
        addressBar.setText("This PC");
        titleText.setText("This PC");
        titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.pc));
    }

    /**
     * Matches the clicked child by its label: Desktop just returns to the desktop, and the others
     * open their standard folder in the list view.
     */
    class QuickAccessChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            String childText = quickAccessMap.get(quickAccessGroups.get(groupPosition).title).get(childPosition).label;
            switch (childText) {
                case "Desktop":
                    restoreMainView();
                    break;
                case "Documents":
                    listLayout.setVisibility(View.VISIBLE);
                    thisPcLayout.setVisibility(View.GONE);
                    ftpServerLayout.setVisibility(View.GONE);
                    ftpClientLayout.setVisibility(View.GONE);
                    openFolder(DeviceFileUtils.getDocumentsDir());
                    titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                    titleText.setText("Documents");
                    addressBar.setText("" + DeviceFileUtils.getDocumentsDir());
                    break;
                case "Downloads":
                    listLayout.setVisibility(View.VISIBLE);
                    thisPcLayout.setVisibility(View.GONE);
                    ftpServerLayout.setVisibility(View.GONE);
                    ftpClientLayout.setVisibility(View.GONE);
                    openFolder(DeviceFileUtils.getDownloadDir());
                    titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                    titleText.setText("Downloads");
                    addressBar.setText("" + DeviceFileUtils.getDownloadDir());
                    break;
                case "Pictures":
                    listLayout.setVisibility(View.VISIBLE);
                    thisPcLayout.setVisibility(View.GONE);
                    ftpServerLayout.setVisibility(View.GONE);
                    ftpClientLayout.setVisibility(View.GONE);
                    openFolder(DeviceFileUtils.getPicturesDir());
                    titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                    titleText.setText("Pictures");
                    addressBar.setText("" + DeviceFileUtils.getPicturesDir());
                    break;

            }
            return true;
        }
    }

    /**
     * FTP shows the server panel without touching the client view, while LAN hides every other
     * panel and starts a scan.
     */
    class NetworkChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            String childText = networkChildren.get(networkItems.get(groupPosition).name).get(childPosition).label;

            switch (childText) {
                case "FTP":
                    lanLayout.setVisibility(View.GONE);
                    ftpServerLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    thisPcLayout.setVisibility(View.GONE);
                    addressBar.setText("FTP");
                    titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ftp));
                    titleText.setText("FTP");
                    break;
                case "LAN":
                    listLayout.setVisibility(View.GONE);
                    ftpServerLayout.setVisibility(View.GONE);
                    thisPcLayout.setVisibility(View.GONE);
                    ftpClientLayout.setVisibility(View.GONE);
                    lanLayout.setVisibility(View.VISIBLE);
                    addressBar.setText("LAN");
                    titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.lan));
                    titleText.setText("LAN");
                    startDiscovery();
                    break;
            }
            return true;
        }
    }

    /**
     * Shows the desktop and hides the explorer container in MainActivity.
     */
    public void restoreMainView() {
        ((MainActivity) hostActivity).desktopLayout.setVisibility(View.VISIBLE);
        ((MainActivity) hostActivity).explorerContainer.setVisibility(View.GONE);
    }

    class FileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are ignored while the list is not clickable.
            if (fileListView.isClickable()) {
                FileItem item = (FileItem) fileListView.getAdapter().getItem(position);
                navigateTo(item.getFile());
            }
        }
    }

    /**
     * Acts only when a view has focus, since the window token is taken from that view.
     */
    public void hideKeyboard() {
        if (hostActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(hostActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The first long press clears stale selections, then each accepted press adds its row, records
     * it as longPressedItem and selectedFile, and shows the top toolbar. Returning false passes
     * the press on in pick mode, while a selection is pending, or for an inaccessible file.
     */
    class FileLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // a new selection starts from no item selected
            if (!fileAdapter.selectionMode)
                for (int i = 0; i < fileAdapter.getCount(); i++)
                    ((FileItem) fileAdapter.getItem(i)).setSelected(false);
            fileAdapter.selectionMode = true;
            if (!fileListView.isLongClickable()) {
                return true;
            } else if (pickMode) {
                return false;
            }
            view.setSelected(true);
            longPressedItem = (FileItem) fileAdapter.getItem(position);
            if (pendingSelection != null) {
                return false;
            }
            if (DeviceFileUtils.isInaccessible(longPressedItem.getFile()))
                return false;
            selectedFile = longPressedItem.getFile();
            topToolbar.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.GONE);
            ((FileItem) fileAdapter.getItem(position)).setSelected(true);

            fileAdapter.notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Builds a new list on every call from the rows marked selected, in list order, so an earlier
     * queue is discarded.
     */
    public void collectSelectedFiles() {
        selectedFiles = new ArrayList<>();
        for (int i = 0; i < fileAdapter.getCount(); i++) {
            if (((FileItem) fileAdapter.getItem(i)).isSelected()) {
                selectedFiles.add((FileItem) fileAdapter.getItem(i));
            }
        }
    }

    /**
     * Closes the FTP server or client view first; at a root folder it goes to This PC; otherwise
     * it lists the parent folder.
     */
    public void navigateBack() {
        if (ftpServerLayout.getVisibility() == View.VISIBLE) {
            ftpServerLayout.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
            showThisPc();
        } else if (ftpClientLayout.getVisibility() == View.VISIBLE) {
            ftpClientLayout.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
            showThisPc();
        } else if (DeviceFileUtils.isRoot(currentFolder)) {
            thisPcLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);

            if (drivesLayout.getVisibility() == View.GONE) {
                drivesLayout.setVisibility(View.VISIBLE);
            }
            showThisPc();
        }
        else {
            // navigateUp loads in the background and currentFolder is still the child at this
            // point, which is why the labels use getParentFile: leaving "/a/b" shows "/a" with the
            // title "a".
            navigateUp();
            addressBar.setText(""+currentFolder.getParentFile());
            titleText.setText(""+currentFolder.getParentFile().getName());
            if(currentFolder.getParentFile().getName().equals("Recycle Bin")) {
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.bin));
            } else {
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
            }
        }
    }

    /**
     * Takes the next file and asks FileDialogs to confirm it, passing whether more files remain;
     * an empty queue does nothing.
     */
    public void deleteNextFile() {
        if (selectedFiles.size() == 0) ;
        else {
            File next = selectedFiles.get(0).getFile();
            selectedFiles.remove(0);
            FileDialogs.showDeleteConfirm(selectedFiles.size() > 0, next, this, deleteCallback);
        }
    }

    /**
     * Starts the recycle chain with the first selected file; recycleCallback handles the rest.
     */
    public void recycleSelectedFiles() {
        recycleBin = DeviceFileUtils.getRecycleBinDir();
        if (selectedFiles.size() == 0) {
            return;
        }
        File next = selectedFiles.get(0).getFile();
        selectedFiles.remove(0);
        // The path is removed from the shared table, so a recycled file is no longer offered on
        // the network.
        pathTableHandler.deleteByPath(next.getPath());
        if (next.getName().equals("Recycle Bin")) {
            recycleCallback.load();
            return;
        }
        DeviceFileUtils.setClipboard(next, 1);
        new FileTransferTask(FileBrowserFragment.this, DeviceFileUtils.getClipboardMode(), recycleCallback)
                .execute(recycleBin);
    }

    /**
     * Marks the batch as a copy and hands the first file to FileDialogs.showCopiedToast, along
     * with whether more remain; the others stay in selectedFiles for pasteCallback.
     */
    public void copySelectedFiles() {
        if (selectedFiles.size() == 0) ;
        else {
            moveMode = false;
            File next = selectedFiles.get(0).getFile();
            selectedFiles.remove(0);
            FileDialogs.showCopiedToast(selectedFiles.size() > 0, next, hostActivity);
            fileAdapter.selectionMode = false; //reset selection
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like copy but for a move, and the first file's path is also removed from the shared
     * table.
     */
    public void cutSelectedFiles() {
        if (selectedFiles.size() == 0) ;
        else {
            moveMode = true;
            File next = selectedFiles.get(0).getFile();
            selectedFiles.remove(0);
            pathTableHandler.deleteByPath(next.getPath());
            FileDialogs.showCutToast(selectedFiles.size() > 0, next, hostActivity);
            fileAdapter.selectionMode = false; //reset selection
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A 160 dp wide popup at the top right, 40 dp down, whose buttons act on the long-pressed file
     * or the current selection; each button closes it.
     */
    public void showMorePopup(View view) {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.more_popup, null, false);
        final PopupWindow popup = new PopupWindow(layout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                160, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);

        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        (layout.findViewById(R.id.share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFile != null) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectedFile));
                    startActivity(Intent.createChooser(shareIntent, "Share!"));
                } else {
                    Toast.makeText(hostActivity, "Please select a file to share", Toast.LENGTH_SHORT).show();
                }
                popup.dismiss();
            }
        });
        (layout.findViewById(R.id.zip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedFile == null) {
                    Toast.makeText(hostActivity, "Please select a folder to compress", Toast.LENGTH_SHORT).show();
                } else {
                    // A folder's direct children go flat into "<folder>.zip" beside the folder.
                    if (selectedFile.isDirectory()) {
                        File[] files = selectedFile.listFiles();
                        if (files != null) {
                            ArrayList<String> filesToZip = new ArrayList<>();
                            for (File file : files) {
                                filesToZip.add(file.toString());
                            }
                            try {
                                zipFiles(filesToZip.toArray(new String[filesToZip.size()]), selectedFile.getPath() + ".zip");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (selectedFile.isFile()) {
                        try {
                            // The regex strips the last extension, so "/x/report.txt" becomes
                            // "/x/report.zip" and "/x/notes" becomes "/x/notes.zip"; a dot in a
                            // folder name is left alone, since the match cannot cross a slash.
                            zipFiles(new String[]{selectedFile.getPath()}, selectedFile.getPath().replaceFirst("\\.[^./]*$", "") + ".zip");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                popup.dismiss();
                // The folder is listed again so the new archive appears.
                openFolder(currentFolder);
                fileAdapter.selectionMode = false; //reset selection
                fileAdapter.notifyDataSetChanged();
            }
        });
        (layout.findViewById(R.id.unzip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedFile != null && currentFolder != null) {
                    try {
                        // Extracts into the folder currently shown.
                        unzip(selectedFile, currentFolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(hostActivity, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
                }
                popup.dismiss();
                openFolder(currentFolder);
                fileAdapter.selectionMode = false; //reset selection
                fileAdapter.notifyDataSetChanged();
            }
        });
        (layout.findViewById(R.id.rl_createShortcut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shortcuts are made only for folders. A non-app desktop icon with the same name
                // stops the action, and any icon with an empty name counts as a free slot; with no
                // free slot, nothing is added.
                if (longPressedItem == null || !longPressedItem.getFile().isDirectory()) {
                    Toast.makeText(hostActivity, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
                } else {
                    if (((MainActivity) hostActivity).desktopIcons != null) {
                        boolean isDesktopFull = true;

                        for (int i = 0; i < ((MainActivity) hostActivity).desktopIcons.size(); i++) {
                            if (longPressedItem.getName().equals(((MainActivity) hostActivity).desktopIcons.get(i).name)
                                    && !((MainActivity) hostActivity).desktopIcons.get(i).isApp) {
                                Toast.makeText(hostActivity, "Shortcut is already present.!", Toast.LENGTH_SHORT).show();
                                popup.dismiss();
                                fileAdapter.selectionMode = false; //reset selection
                                fileAdapter.notifyDataSetChanged();
                                return;
                            } else if (((MainActivity) hostActivity).desktopIcons.get(i).name.isEmpty())
                                isDesktopFull = false;
                        }
                        if (isDesktopFull)
                            Toast.makeText(hostActivity, "Shortcut limit reached.!" +
                                    "\nRemove existing shortcuts", Toast.LENGTH_LONG).show();
                        else {
                            AppItem shortcut = new AppItem(longPressedItem.getName(), false,
                                    R.drawable.dir_icon, longPressedItem.getFile().getAbsolutePath(), false);
                            ((MainActivity) hostActivity).addDesktopShortcut(shortcut, 0);
                            ((MainActivity) hostActivity).appAdapter.notifyDataSetChanged();
                            Toast.makeText(hostActivity, "Shortcut created.!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(hostActivity, "Please restart app and try again later", Toast.LENGTH_LONG).show();
                    }
                    fileAdapter.selectionMode = false; //reset selection
                    fileAdapter.notifyDataSetChanged();
                }
                popup.dismiss();
            }
        });
        (layout.findViewById(R.id.network_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path;
                File temp = null;
                collectSelectedFiles();
                if (selectedFiles.size() == 0) {
                    Toast.makeText(hostActivity, "Please select a file to share on network", Toast.LENGTH_LONG).show();

                } else {
                    // Only regular files are stored, and deleting first keeps a single row per
                    // path.
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        path = selectedFiles.get(i).getFile().toString();
                        temp = new File(path);
                        if (temp.isFile()) {
                            pathTableHandler.deleteByPath(path);
                            pathTableHandler.insert(path, selectedFiles.get(i).getName());
                        }
                    }
                    if (selectedFiles.size() != 1)
                        Toast.makeText(hostActivity, "Selected files shared on Network", Toast.LENGTH_LONG).show();
                    else {
                        if (temp != null) {
                            if (temp.isFile()) {
                                Toast.makeText(hostActivity, "Selected file shared on Network", Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(hostActivity, "Folder cannot be shared on Network", Toast.LENGTH_LONG).show();
                        }
                    }

                    refreshSharedPaths();
                }
                fileAdapter.selectionMode = false; //reset selection
                fileAdapter.notifyDataSetChanged();
                popup.dismiss();
            }
        });
        (layout.findViewById(R.id.network_unshare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every shared path, stops the old store and replaces it with an empty one.
                pathTableHandler.deleteAll();
                shareStore.stop();
                shareStore = new SharedPathStore(hostActivity, "");
                Toast.makeText(hostActivity, "All files are unshared", Toast.LENGTH_LONG).show();
                popup.dismiss();
            }
        });
        popup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, (int) DeviceFileUtils.dpToPx(40, getActivity()));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The system UI is hidden 600 ms after the popup closes.
                drivesLayout.postDelayed(new PopupDismissRunnable(), 600);
            }

            class PopupDismissRunnable implements Runnable {
                @Override
                public void run() {
                    ((MainActivity) hostActivity).hideSystemUi();
                }
            }
        });
    }


    /**
     * Rebuilds the share store from the table in the same comma-joined form as onCreateView,
     * stopping the old store first.
     */
    public void refreshSharedPaths() {
        List<FilesPathTable> pathEntries = pathTableHandler.getAll();
        String str = "";
        for (int i = 0; i < pathEntries.size(); i++) {
            str += pathEntries.get(i).path + ",";
            Log.i("Path " + (i + 1), pathEntries.get(i).path);
        }
        shareStore.stop();
        shareStore = new SharedPathStore(hostActivity, str);
    }
}
