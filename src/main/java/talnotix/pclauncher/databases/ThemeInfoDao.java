/*
 * Stores theme icon rows through ActiveAndroid: deleteAll empties the table, insert saves one row
 * and getAll returns every row, so a caller can replace the whole set by calling deleteAll and
 * then insert for each entry.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class ThemeInfoDao {

    public void deleteAll(){
    new Delete().from(ThemeInfoTable.class).execute();
    }
    /**
     * drawableID and bg_id are stored as given, as plain ints.
     */
    public void insert(int drawableID, String pkgName, int bg_id, String iconName){
        ThemeInfoTable details=new ThemeInfoTable();
        details.populate(drawableID,pkgName,bg_id,iconName);
        details.save();
    }

    public List<ThemeInfoTable> getAll(){
        return new Select().from(ThemeInfoTable.class).execute();
    }
}
