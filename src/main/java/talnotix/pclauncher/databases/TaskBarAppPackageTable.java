/*
 * An ActiveAndroid model for the TaskBarAppInfo table, holding a taskbar entry's name, package and
 * info name; populate does not save.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TaskBarAppInfo")
public class TaskBarAppPackageTable extends Model {

    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;

    public void populate(String name,String pkg,String infoName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
    }
}
