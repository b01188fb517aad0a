/*
 * Shows the explorer's properties, rename and delete-confirm dialogs and the copy and cut toasts.
 * Rename and delete report back through the fragment and a Loader callback, and copy and cut fill
 * the clipboard in DeviceFileUtils that a later paste reads. The rename and delete dialogs restore
 * MainActivity's hidden system UI when they close.
 */
package talnotix.pclauncher.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import talnotix.pclauncher.R;
import talnotix.pclauncher.broadcast.callbacks.Loader;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.FileItem;
import talnotix.pclauncher.workers.DeleteFilesTask;

import java.io.File;
import java.text.DateFormat;

/**
 * The explorer's dialogs and toasts for properties, rename, delete, copy and cut.
 */
public class FileDialogs {

    /**
     * Name, path, size and date of the item, as set on it.
     */
    public static void showProperties(FileItem item, Activity activity) {
        // With nothing selected, only a toast asks the user to select an item.
        if (item == null) {
            Toast.makeText(activity, R.string.select_for_properties, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = item.getFile();
        // Size and date come from the item, not the file, so an item without a date shows an empty
        // date.
        String message = activity.getString(R.string.properties_text, file.getName(), file.getAbsolutePath(),
                Formatter.formatFileSize(activity, item.getSize()),
                item.getDate() == null ? "" : DateFormat.getDateTimeInstance().format(item.getDate()));
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.properties)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Renames the file within its own folder, then refreshes the listing and calls the callback
     * only when the rename worked.
     */
    public static void showRenameDialog(final File file, final FileBrowserFragment fragment, final Loader<Void> callback) {
        final Activity activity = fragment.getActivity();
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText nameEdit = (EditText) layout.findViewById(R.id.et_userName);
        nameEdit.setText(file.getName());
        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.rename)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        File target = new File(file.getParentFile(), name);
                        // A blank or unchanged name closes the dialog without any rename or toast.
                        if (name.isEmpty() || name.equals(file.getName())) {
                            return;
                        }
                        // The exists check comes first so an existing file is never overwritten; a
                        // failed renameTo shows the same toast.
                        if (target.exists() || !file.renameTo(target)) {
                            Toast.makeText(activity, activity.getString(R.string.cant_rename, file.getName()), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The listing is refreshed before the callback so the caller sees the new
                        // name.
                        fragment.refreshFolder();
                        callback.load();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The listener is set after show() and still runs when the dialog closes by any button or
        // by back.
        alert.setOnDismissListener(new HideSystemUi(activity));
    }

    /**
     * Asks before deleting for good; more tells that the other selected items go too.
     */
    public static void showDeleteConfirm(boolean more, final File file, final FileBrowserFragment fragment, final Loader<Void> callback) {
        Activity activity = fragment.getActivity();
        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.confirm)
                .setMessage(more ? activity.getString(R.string.confirm_delete_all)
                        : activity.getString(R.string.confirm_delete_text, file.getName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this file goes to the task; more changes the wording and nothing
                        // else.
                        new DeleteFilesTask(fragment, callback).execute(file);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        alert.setOnDismissListener(new HideSystemUi(activity));
    }

    /**
     * Puts the file on the clipboard to be copied and tells so.
     */
    public static void showCopiedToast(boolean more, File file, Activity activity) {
        // Mode 0 means copy on paste; only this one file is held, even when more is true.
        DeviceFileUtils.setClipboard(file, 0);
        Toast.makeText(activity, more ? activity.getString(R.string.copied_all)
                : activity.getString(R.string.copied_text, file.getName()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the file on the clipboard to be moved and tells so.
     */
    public static void showCutToast(boolean more, File file, Activity activity) {
        // Mode 1 means move on paste, and it replaces any file copied or cut before.
        DeviceFileUtils.setClipboard(file, 1);
        Toast.makeText(activity, more ? activity.getString(R.string.cut_all)
                : activity.getString(R.string.cut_text, file.getName()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Casts the activity to MainActivity, so these dialogs must be shown from MainActivity or
     * closing them throws.
     */
    private static class HideSystemUi implements DialogInterface.OnDismissListener {
        private final Activity activity;

        HideSystemUi(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ((MainActivity) activity).hideSystemUi();
        }
    }
}
