package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Theme rows are replaced as a whole: deleteAll, then insert. There is no per-row delete.
 */
public class ThemeInfoDao {

    public void deleteAll(){
    new Delete().from(ThemeInfoTable.class).execute();
    }
    /**
     * preferences and drawable are stored as given, as plain ints.
     */
    public void insert(int preferences, String label, int drawable, String widgets){
        ThemeInfoTable details=new ThemeInfoTable();
        details.populate(preferences,label,drawable,widgets);
        details.save();
    }

    public List<ThemeInfoTable> getAll(){
        List<ThemeInfoTable> info = new Select().from(ThemeInfoTable.class).execute();
    return  info;
    }
}
