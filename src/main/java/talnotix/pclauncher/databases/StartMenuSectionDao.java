/*
 * Manages rows of StartMenuAppsSectionTable only. Entries can be listed, added, looked up by info
 * name, or removed by info name or by package. Removal by info name deletes just the matching
 * entries, while removal by package drops every entry of that package. getByInfo returns a single
 * row.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class StartMenuSectionDao {

    public List<StartMenuAppsSectionTable> getAll() {
        return new Select()
                .from(StartMenuAppsSectionTable.class)
                .execute();
    }

    public void deleteByInfo(String infoName) {
        // Removes every row whose info name matches, leaving other entries from the same package
        // in place.
        new Delete().from(StartMenuAppsSectionTable.class).where("Info = ?", infoName).execute();
    }

    public void insert(String name, String pkg, String infoName) {
        StartMenuAppsSectionTable startMenuAppsSectionTable = new StartMenuAppsSectionTable();
        startMenuAppsSectionTable.populate(name, pkg, infoName);
        startMenuAppsSectionTable.save();
    }

    public void deleteByPackage(String pkg) {
        // Removes all rows for the package, whatever their info names are.
        new Delete().from(StartMenuAppsSectionTable.class).where("Package = ?", pkg).execute();
    }

    /**
     * Returns the first row whose info name matches, or null when there is none.
     */
    public StartMenuAppsSectionTable getByInfo(String infoName) {
        return new Select()
                .from(StartMenuAppsSectionTable.class)
                .where("Info = ?", infoName)
                .executeSingle();
    }
}
