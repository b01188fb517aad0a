/*
 * The source comes from the DeviceFileUtils clipboard and the target folder is the task parameter.
 * All file work happens in doInBackground. onPostExecute reports a failure, lists the folder again
 * if the fragment is attached, and always calls load. A move tries a rename first, and falls back
 * to a copy followed by DeleteFilesTask.delete.
 */
package talnotix.pclauncher.workers;

import android.os.AsyncTask;

import talnotix.pclauncher.broadcast.callbacks.Loader;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies (mode 0) or moves (mode 1) the clipboard's file or folder into the target folder, under a free
 * name when the name is taken there, lists the explorer's folder again, then calls back.
 */
public class FileTransferTask extends AsyncTask<File, Void, Boolean> {

    private FileBrowserFragment fragment;
    private int mode;
    private Loader<Void> callback;

    public FileTransferTask(FileBrowserFragment fragment, int mode, Loader<Void> callback) {
        this.fragment = fragment;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        File source = DeviceFileUtils.getClipboardFile();
        File targetDir = params[0];
        if (source == null || !source.exists()) {
            return false;
        }
        // a folder is never copied or moved into itself
        if ((targetDir.getAbsolutePath() + File.separator).startsWith(source.getAbsolutePath() + File.separator)) {
            return false;
        }
        // Moving an entry into the folder it already sits in does nothing and counts as success,
        // so freeName never makes a "(1)" duplicate of it.
        if (mode == 1 && source.getParentFile() != null && source.getParentFile().equals(targetDir)) {
            return true;
        }
        targetDir.mkdirs();
        File target = freeName(targetDir, source.getName());
        try {
            // renameTo returns false when a rename is not possible, for example across file
            // systems; the copy path below then runs instead.
            if (mode == 1 && source.renameTo(target)) {
                return true;
            }
            copy(source, target);
            if (mode == 1) {
                DeleteFilesTask.delete(source);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the name itself, then base (1).ext, base (2).ext and so on until the name is free;
     * report.pdf taken gives report (1).pdf. For .bashrc the dot is at 0, so the whole name is the
     * base: .bashrc (1).
     */
    private static File freeName(File dir, String name) {
        File target = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, base + " (" + i + ")" + ext);
        }
        return target;
    }

    private static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // The target folder must not exist yet, since mkdirs returns false then; freeName
            // makes sure of this at the top level.
            if (!target.mkdirs()) {
                throw new IOException("Could not create " + target);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(target, child.getName()));
                }
            }
            return;
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Files keep the source's modified time; folders return earlier and keep their creation
        // time.
        target.setLastModified(source.lastModified());
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (!done) {
            callback.onError(new IOException("Could not transfer " + DeviceFileUtils.getClipboardFile()));
        }
        if (fragment.isAdded()) {
            fragment.refreshFolder();
        }
        callback.load();
    }
}
