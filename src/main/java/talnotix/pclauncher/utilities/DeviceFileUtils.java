/*
 * Collects the static helpers that the explorer and the launcher screens call. A one-file
 * clipboard in static fields links the copy and cut toasts to later pastes. The storage helpers
 * find SD card roots from the app's own external files folders; canPaste, findDocumentFile and
 * isRoot all build on those roots. The rest covers file types and icons, the row detail text, the
 * go-to-path dialog, icon scaling, and values kept in the default shared preferences.
 */
package talnotix.pclauncher.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import talnotix.pclauncher.R;
import talnotix.pclauncher.broadcast.callbacks.VoidCallback;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.model.WeatherInfo;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The explorer's file helpers (folders, clipboard, storage volumes, file types) and the icon,
 * preference and device helpers the launcher's screens share.
 */
public class DeviceFileUtils {

    /**
     * Shared by every screen of the process; a new setClipboard replaces the previous entry, since
     * only one file is held.
     */
    private static File clipboardFile;
    private static int clipboardMode;

    /**
     * The clipboard holds one file and whether it is copied (0) or moved (1) on paste.
     */
    public static synchronized void setClipboard(File file, int mode) {
        clipboardFile = file;
        clipboardMode = mode;
    }

    /**
     * Synchronized on the class, as setClipboard is, so a reader sees the latest file that was
     * set.
     */
    public static synchronized File getClipboardFile() {
        return clipboardFile;
    }

    public static synchronized int getClipboardMode() {
        return clipboardMode;
    }

    /**
     * Returns the Recycle Bin folder at the top of primary storage and creates it if missing; the
     * mkdirs result is ignored, so the folder may still be absent.
     */
    public static File getRecycleBinDir() {
        return ensureDir(new File(Environment.getExternalStorageDirectory(), "Recycle Bin"));
    }

    public static File getDocumentsDir() {
        return publicDir(Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getDownloadDir() {
        return publicDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getPicturesDir() {
        return publicDir(Environment.DIRECTORY_PICTURES);
    }

    public static File getDcimDir() {
        return publicDir(Environment.DIRECTORY_DCIM);
    }

    /**
     * Places the folder at the storage root under the type's name, e.g. DIRECTORY_DOWNLOADS gives
     * <storage root>/Download.
     */
    private static File publicDir(String type) {
        return ensureDir(new File(Environment.getExternalStorageDirectory(), type));
    }

    /**
     * mkdirs returns false when the folder already exists, so its result cannot tell success and
     * is dropped.
     */
    private static File ensureDir(File dir) {
        dir.mkdirs();
        return dir;
    }

    /**
     * Creates the named folder in the parent; an empty or taken name creates nothing.
     */
    public static boolean createDirectory(Context context, String parentPath, CharSequence name) {
        // Trims first, so a name of only spaces counts as empty.
        if (name == null || name.toString().trim().isEmpty()) {
            return false;
        }
        // mkdir makes one level only: it fails when the parent is missing or the name is already
        // taken by a file or folder.
        return new File(parentPath, name.toString().trim()).mkdir();
    }

    /**
     * Puts a hidden file into an empty folder and has it scanned, so the folder shows to media and
     * USB hosts too.
     */
    public static void createDummyFileIfEmpty(Context context, File dir) {
        // list() returns null when dir is not a readable folder; that case and a folder with
        // entries are both left alone.
        String[] names = dir.list();
        if (names == null || names.length > 0) {
            return;
        }
        // The leading dot hides the file from listings that skip dot files.
        File dummy = new File(dir, ".dummy");
        try {
            if (dummy.createNewFile()) {
                // Scanned only when this call actually created the file; null MIME types and a
                // null callback leave the type to the scanner.
                MediaScannerConnection.scanFile(context, new String[]{dummy.getAbsolutePath()}, null, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The roots of the removable volumes (SD cards), without the primary storage.
     */
    public static String[] getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        // Entry 0 is on primary storage; each later entry is this app's folder on another mounted
        // volume.
        File[] dirs = context.getExternalFilesDirs("external");
        // Starting at 1 leaves out primary storage; null entries come from volumes that are not
        // available.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int end = path.lastIndexOf("/Android/data");
                // Cuts the app-specific tail, e.g.
                // /storage/ABCD-1234/Android/data/<package>/files/external gives
                // /storage/ABCD-1234.
                if (end > 0) {
                    paths.add(path.substring(0, end));
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    public static boolean hasExtSdCard(Context context) {
        return getStoragePaths(context).length > 0;
    }

    /**
     * True when files can be written in the folder directly, i.e. it is not on an SD card, where
     * writes need the document tree that openDocumentTree asks for.
     */
    public static boolean canPaste(Context context, File folder) {
        // A plain string prefix test: any folder under an SD card root, such as
        // /storage/ABCD-1234/Music, returns false.
        for (String root : getStoragePaths(context)) {
            if (folder.getAbsolutePath().startsWith(root)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for an SD card's root; MainActivity gets the tree as the result of request 42.
     */
    public static void openDocumentTree(Activity activity) {
        // The request code 42 is how the result is matched when the tree comes back.
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
    }

    /**
     * The document of a file on an SD card, found through the granted tree of its volume; null when
     * no tree is granted for it or the file is not there.
     */
    public static DocumentFile findDocumentFile(File file, Context context) {
        String path = file.getAbsolutePath();
        for (String root : getStoragePaths(context)) {
            if (!path.startsWith(root)) {
                continue;
            }
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                // Only write grants count, and the tree's document id must start with the volume
                // folder's name and a colon, e.g. ABCD-1234: for root /storage/ABCD-1234.
                if (!permission.isWritePermission()
                        || !DocumentsContract.getTreeDocumentId(permission.getUri()).startsWith(new File(root).getName() + ":")) {
                    continue;
                }
                DocumentFile document = DocumentFile.fromTreeUri(context, permission.getUri());
                // Walks the path below the root one name at a time, e.g. /Music/a.mp3 splits into
                // "", Music, a.mp3, and empty parts are skipped.
                for (String part : path.substring(root.length()).split("/")) {
                    if (!part.isEmpty() && document != null) {
                        // findFile returns null when a part is missing, and from then on the walk
                        // stays at null.
                        document = document.findFile(part);
                    }
                }
                // Returns after the first matching grant, even when the walk ended at null,
                // without trying other grants.
                return document;
            }
        }
        return null;
    }

    /**
     * The top of a volume or of the file system: going up from here leads back to This PC.
     */
    public static boolean isRoot(File dir) {
        // Three cases end the walk up: the file system top (no parent), primary storage such as
        // /storage/emulated/0, and a volume directly under /storage.
        File parent = dir.getParentFile();
        return parent == null || dir.equals(Environment.getExternalStorageDirectory())
                || parent.getAbsolutePath().equals("/storage");
    }

    /**
     * Any file the app cannot read counts as inaccessible, whether a folder or a file.
     */
    public static boolean isInaccessible(File file) {
        return !file.canRead();
    }

    public static boolean isImageFile(File file) {
        // Folders and names without an extension get an empty type, so they are never images.
        return mimeType(file).startsWith("image/");
    }

    public static boolean isVideoFile(Context context, File file) {
        return mimeType(file).startsWith("video/");
    }

    /**
     * Maps the text after the last dot, lowercased, to a type, e.g. photo.JPG gives image/jpeg;
     * unknown extensions give an empty string.
     */
    private static String mimeType(File file) {
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return file.isDirectory() || name.lastIndexOf('.') < 0 || mime == null ? "" : mime;
    }

    /**
     * Checks in order folder, image, video, then a case-sensitive .apk ending; anything else gets
     * the generic icon.
     */
    public static Drawable getFileIcon(Context context, File file) {
        int icon = R.drawable.filetype_generic;
        if (file.isDirectory()) {
            icon = R.drawable.filetype_dir;
        } else if (isImageFile(file)) {
            icon = R.drawable.filetype_image;
        } else if (isVideoFile(context, file)) {
            icon = R.drawable.filetype_video;
        } else if (file.getName().endsWith(".apk")) {
            icon = R.drawable.filetype_apk;
        }
        return ContextCompat.getDrawable(context, icon);
    }

    /**
     * The line under a row's name: the number of items of a folder or the size of a file, then the
     * date it was last changed.
     */
    public static String getFileDetails(FileItem item, Context context) {
        File file = item.getFile();
        // Prefers the date set on the item and falls back to the file's last-modified time.
        Date date = item.getDate() != null ? item.getDate() : new Date(file.lastModified());
        String when = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
        if (file.isDirectory()) {
            String[] names = file.list();
            // An unreadable folder lists as null and shows 0 items, e.g. "0 items | <date>".
            return (names == null ? 0 : names.length) + " items | " + when;
        }
        // Uses the size set on the item, not the file's length, so an item whose size was never
        // set shows 0 B.
        return Formatter.formatFileSize(context, item.getSize()) + " | " + when;
    }

    /**
     * Asks for a folder path and opens it in the explorer.
     */
    public static void showGotoPathDialog(String path, final FileBrowserFragment fragment, final VoidCallback callback) {
        final Activity activity = fragment.getActivity();
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText pathEdit = (EditText) layout.findViewById(R.id.et_userName);
        pathEdit.setText(path);
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.go_to_path)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trims what was typed, so spaces around the path do not matter.
                        File folder = new File(pathEdit.getText().toString().trim());
                        // Opens only a folder that exists and can be read; anything else shows the
                        // cannot-open toast.
                        if (folder.isDirectory() && !isInaccessible(folder)) {
                            fragment.openFolder(folder);
                            // The address bar is updated after openFolder so it shows the path
                            // that was opened.
                            fragment.addressBar.setText(folder.getAbsolutePath());
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.cant_open_dir, folder.getPath()), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after OK on both branches; Cancel never calls the callback.
                        callback.onDone();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the screen density, e.g. 48dp at density 2.0 gives 96px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The named activity of a package, or null when it does not resolve.
     */
    public static ActivityInfo getActivityInfo(Context context, String packageName, String activityName) {
        try {
            // Flags 0 asks for no extra data, such as meta-data.
            return context.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Draws an icon on a square bitmap of one size for every app: 48dp, or 40dp when not large.
     */
    public static Bitmap scaleDrawableToBitmap(Context context, Drawable icon, boolean large) {
        // The cast truncates, e.g. 40dp at density 1.5 gives 60px and 48dp at 1.75 gives 84px.
        int size = (int) dpToPx(large ? 48 : 40, context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Changes the bounds of the drawable passed in, so its later drawing uses this size too.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }

    public static Drawable getIconDrawable(Context context, Drawable icon, boolean large) {
        // Wraps the fixed-size bitmap so icons of different sizes lay out the same.
        return new BitmapDrawable(context.getResources(), scaleDrawableToBitmap(context, icon, large));
    }

    /**
     * Minutes from a date saved as "yyyy-MM-dd HH:mm:ss" until now; 0 when it does not parse.
     */
    public static long getMinutesSince(String date) {
        try {
            // Parses in the device's default time zone and locale, as the value was saved.
            Date then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            // Integer division drops part minutes, e.g. 119 seconds ago gives 1; a date in the
            // future gives a negative count.
            return (System.currentTimeMillis() - then.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The last weather saved in the preferences, or null when none is.
     */
    public static WeatherInfo getSavedWeather(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the temperature key is tested; any other missing key comes back as an empty string.
        if (!prefs.contains("weather_temperature")) {
            return null;
        }
        return new WeatherInfo(prefs.getString("weather_temperature", ""), prefs.getString("weather_location", ""),
                prefs.getString("weather_condition", ""), prefs.getString("weather_icon", ""));
    }

    public static void savePackageName(Context context, String packageName) {
        // apply writes in the background, so a read right after still sees the new value from
        // memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("themePackageName", packageName).apply();
    }

    public static String getThemePackageName(Context context) {
        // Returns an empty string when no theme package has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("themePackageName", "");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
