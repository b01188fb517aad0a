/*
 * Reads and writes the AppInfo table through ActiveAndroid. It can clear the whole table, add one
 * row per call, or return every row in storage order with no sorting.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class AppPackageDao {

    public void deleteAll() {
        new Delete().from(AppPackageTable.class).execute();
    }

    public void insert(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count) {
        AppPackageTable appPackageTable = new AppPackageTable();
        appPackageTable.populate(name, isApp, pkg, infoName, isHidden, noti_count);
        // The model is new and unsaved, so save inserts a fresh row; a repeated package gives a
        // duplicate rather than an update.
        appPackageTable.save();
    }

    public List<AppPackageTable> getAll() {
        return new Select()
                .from(AppPackageTable.class)
                .execute();
    }
}
