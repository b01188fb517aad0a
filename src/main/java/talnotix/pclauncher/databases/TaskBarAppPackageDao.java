/*
 * Reads, adds and deletes task bar app rows through ActiveAndroid; insert fills a new
 * TaskBarAppPackageTable and saves it, and deleteByName removes every row whose Name column equals
 * the given value.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class TaskBarAppPackageDao {

    public List<TaskBarAppPackageTable> getAll(){
        return new Select().from(TaskBarAppPackageTable.class).execute();

    }
    public void deleteByName(String name){
        new Delete().from(TaskBarAppPackageTable.class).where("Name = ?", name).execute();
    }
    public void insert(String name, String packageName, String activityName){
        TaskBarAppPackageTable details = new TaskBarAppPackageTable();
        details.populate(name, packageName,activityName);
        details.save();

    }
}
