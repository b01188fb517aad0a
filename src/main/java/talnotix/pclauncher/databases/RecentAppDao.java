/*
 * Maintains the RecentAppInfo table of recently used apps. Each row carries an integer position
 * that decides its order. Rows can be removed all at once, by position, or by package. They can be
 * added singly or as a batch inside one transaction, which rolls back entirely if any save fails.
 * getAll returns rows with the highest position first.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class RecentAppDao {

    public void deleteAll() {
        new Delete().from(RecentAppPackageTable.class).execute();
    }

    public void deleteByPosition(int position) {
        // Deletes every row sharing this position, since positions are not forced to be unique.
        new Delete().from(RecentAppPackageTable.class).where("position = ?", position).execute();
    }

    public void deleteByPackage(String pkg) {
        new Delete().from(RecentAppPackageTable.class).where("Package = ?", pkg).execute();
    }

    public void insert(String name, String pkg, String infoName, boolean isApp, int position) {
        RecentAppPackageTable recentAppPackageTable = new RecentAppPackageTable();
        recentAppPackageTable.populate(name, pkg, infoName, isApp, position);
        recentAppPackageTable.save();
    }

    /**
     * Saves copies of each element as new rows, keeping their position values. Nothing is
     * renumbered, so callers usually clear the table first to avoid duplicates.
     */
    public void insertAll(List<RecentAppPackageTable> list) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                RecentAppPackageTable recentAppPackageTable = new RecentAppPackageTable();
                recentAppPackageTable.name = list.get(i).name;
                recentAppPackageTable.pkg = list.get(i).pkg;
                recentAppPackageTable.infoName = list.get(i).infoName;
                recentAppPackageTable.isApp = list.get(i).isApp;
                recentAppPackageTable.position = list.get(i).position;
                recentAppPackageTable.save();
            }
            // Only reached when every save succeeded; otherwise endTransaction discards the batch.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public List<RecentAppPackageTable> getAll() {
        return new Select()
                .from(RecentAppPackageTable.class)
                .orderBy("position DESC")
                .execute();
    }
}
