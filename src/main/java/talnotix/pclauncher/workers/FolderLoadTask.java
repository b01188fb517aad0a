/*
 * Takes the folder as the task parameter and keeps it in a field for the main-thread step. It
 * builds a FileItem with size and modification date for each sorted entry. The result also records
 * whether listFiles succeeded, so an unreadable folder can be told apart from an empty one. The
 * listing is delivered only while the activity is not finishing and the fragment is attached.
 */
package talnotix.pclauncher.workers;

import android.app.Activity;
import android.os.AsyncTask;

import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.model.FileListing;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists a folder off the main thread (folders first, then files, each by name; hidden files left out)
 * and hands the listing to the explorer.
 */
public class FolderLoadTask extends AsyncTask<File, Void, FileListing> {

    private FileBrowserFragment fragment;
    private Activity activity;
    private File folder;

    public FolderLoadTask(FileBrowserFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected FileListing doInBackground(File... params) {
        folder = params[0];
        // listFiles returns null when the path is not a readable folder; the list then stays empty
        // and the flag passed to FileListing is false.
        File[] files = folder.listFiles();
        List<FileItem> children = new ArrayList<>();
        if (files != null) {
            List<File> sorted = new ArrayList<>();
            for (File file : files) {
                if (!file.isHidden()) {
                    sorted.add(file);
                }
            }
            Collections.sort(sorted, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files whatever their names. Within a group the compare
                    // ignores case, so "b.txt" comes after "A.txt".
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : sorted) {
                FileItem item = new FileItem(file.getAbsolutePath());
                item.setSize(file.length());
                item.setDate(new Date(file.lastModified()));
                children.add(item);
            }
        }
        return new FileListing(children, files != null);
    }

    @Override
    protected void onPostExecute(FileListing listing) {
        if (!activity.isFinishing() && fragment.isAdded()) {
            fragment.showListing(folder, listing);
        }
    }
}
