/*
 * Wraps ActiveAndroid queries over StartMenuPlaySectionTable rows: it reads all rows or one row by
 * its Info column, adds a row, and deletes rows that match an Info or Package value. Each method
 * builds and runs its own query, so no state is kept between calls.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class StartMenuPlaySectionDao {

    public List<StartMenuPlaySectionTable> getAll(){
        return new Select().from(StartMenuPlaySectionTable.class).execute();
    }
    public void deleteByInfo(String info){
        new Delete().from(StartMenuPlaySectionTable.class).where("Info = ?", info).execute();
    }
    public void insert(String info, String packageName, String name){
        StartMenuPlaySectionTable details = new StartMenuPlaySectionTable();
        // populate takes name, package and info in that order, which differs from this method's
        // own parameter order of info, package and name.
        details.populate(name,packageName,info);
        details.save();
    }
    public void deleteByPackage(String packageName) {
        new Delete().from(StartMenuPlaySectionTable.class).where("Package = ?", packageName).execute();
    }
    public StartMenuPlaySectionTable getByInfo(String info){
       // executeSingle gives the first matching row, or null when none matches.
       return  new Select().from(StartMenuPlaySectionTable.class).where("Info = ?",info).executeSingle();
    }
}
