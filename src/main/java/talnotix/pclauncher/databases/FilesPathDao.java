/*
 * Stores file paths with display names in FilesPathTable through ActiveAndroid. Rows can be
 * cleared, removed by exact path, added one per call, or listed alphabetically by name.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class FilesPathDao {

    public void deleteAll() {
        new Delete().from(FilesPathTable.class).execute();
    }

    public void deleteByPath(String path) {
        // Matches the path exactly and removes every row that has it, including duplicates.
        new Delete().from(FilesPathTable.class).where("path = ?", path).execute();
    }

    public void insert(String path, String name) {
        FilesPathTable filesPathTable = new FilesPathTable();
        filesPathTable.populate(path, name);
        filesPathTable.save();
    }

    public List<FilesPathTable> getAll() {
        return new Select()
                .from(FilesPathTable.class)
                .orderBy("name ASC")
                .execute();
    }
}
