/*
 * Manages the FolderAppInfo table, which lists the entries placed in desktop folders. Rows can be
 * cleared, removed by package, added one at a time, or added in bulk. insertAll wraps its saves in
 * a single ActiveAndroid transaction, so a failure partway leaves none of that batch stored.
 * getAll returns rows unsorted.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class DesktopFolderAppDao {

    public void deleteAll() {
        new Delete().from(DesktopFolderAppTable.class).execute();
    }

    public void deleteByPackage(String pkg) {
        // Removes the package from every folder at once, because the filter does not include
        // folderName.
        new Delete().from(DesktopFolderAppTable.class).where("Package = ?", pkg).execute();
    }

    public void insert(String folderName, String appName, boolean isApp, String pkg, String infoName, boolean isHidden) {
        DesktopFolderAppTable desktopFolderAppTable = new DesktopFolderAppTable();
        desktopFolderAppTable.populate(folderName, appName, isApp, pkg, infoName, isHidden);
        desktopFolderAppTable.save();
    }

    /**
     * Copies each element into a new model, so even items that were already saved become fresh
     * rows. An empty list commits an empty transaction.
     */
    public void insertAll(List<DesktopFolderAppTable> list) {
        // Everything from here to endTransaction commits as one unit, which also avoids a separate
        // disk commit for each save.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                DesktopFolderAppTable desktopFolderAppTable = new DesktopFolderAppTable();
                desktopFolderAppTable.folderName = list.get(i).folderName;
                desktopFolderAppTable.appName = list.get(i).appName;
                desktopFolderAppTable.isApp = list.get(i).isApp;
                desktopFolderAppTable.pkg = list.get(i).pkg;
                desktopFolderAppTable.infoName = list.get(i).infoName;
                desktopFolderAppTable.isHidden = list.get(i).isHidden;
                desktopFolderAppTable.save();
            }
            // Skipped if any save throws, so endTransaction then rolls back every row from this
            // call.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Always runs, closing the transaction whether it committed or rolled back.
            ActiveAndroid.endTransaction();
        }
    }

    public List<DesktopFolderAppTable> getAll() {
        return new Select()
                .from(DesktopFolderAppTable.class)
                .execute();
    }
}
