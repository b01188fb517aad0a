/*
 * Handles StartMenuAppInfo rows through ActiveAndroid. It can list every row, delete by name, or
 * add a name, package and info triple as a new row.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class StartMenuAppDao {

    public List<StartMenuAppPackageTable> getAll() {
        return new Select()
                .from(StartMenuAppPackageTable.class)
                .execute();
    }

    public void deleteByName(String name) {
        // Deletes by display name, not package, so every entry with this name goes, even from
        // different packages.
        new Delete().from(StartMenuAppPackageTable.class).where("Name = ?", name).execute();
    }

    public void insert(String name, String pkg, String infoName) {
        StartMenuAppPackageTable startMenuAppPackageTable = new StartMenuAppPackageTable();
        startMenuAppPackageTable.populate(name, pkg, infoName);
        // Always inserts, so calling twice with the same values leaves two rows.
        startMenuAppPackageTable.save();
    }
}
