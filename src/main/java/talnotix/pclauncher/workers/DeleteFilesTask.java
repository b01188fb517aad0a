/*
 * Deletes on a background thread, then runs three steps on the main thread: report a failure, list
 * the folder again if the fragment is still attached, and always call load. FileTransferTask
 * reuses the static delete to remove a moved source.
 */
package talnotix.pclauncher.workers;

import android.os.AsyncTask;

import talnotix.pclauncher.broadcast.callbacks.Loader;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;

import java.io.File;
import java.io.IOException;

/**
 * Deletes a file or a whole folder for good, lists the explorer's folder again, then calls back.
 */
public class DeleteFilesTask extends AsyncTask<File, Void, Boolean> {

    private FileBrowserFragment fragment;
    private Loader<Void> callback;

    public DeleteFilesTask(FileBrowserFragment fragment, Loader<Void> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        return delete(params[0]);
    }

    /**
     * Depth first: children go before their folder because File.delete fails on a non-empty
     * folder. For a plain file listFiles gives null and recursion stops. Only the top entry's
     * result is returned, so a failed child shows up as the folder failing.
     */
    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        if (!deleted) {
            callback.onError(new IOException("Could not delete"));
        }
        if (fragment.isAdded()) {
            fragment.refreshFolder();
        }
        callback.load();
    }
}
