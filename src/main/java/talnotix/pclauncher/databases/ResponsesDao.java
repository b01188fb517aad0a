/*
 * Reads cached entries from the ResponsesInfo table, either one by name or all rows; it never
 * writes.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class ResponsesDao {

    public ResponsesTable getByName(String name) {
        return new Select()
                .from(ResponsesTable.class)
                .where("Name = ?", name)
                .executeSingle();
    }

    public List<ResponsesTable> getAll() {
        return new Select()
                .from(ResponsesTable.class)
                .execute();
    }
}
