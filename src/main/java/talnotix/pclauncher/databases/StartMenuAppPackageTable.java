/*
 * An ActiveAndroid model for the StartMenuAppInfo table, holding an entry's name, package and info
 * name; populate sets them without saving.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuAppInfo")
public class StartMenuAppPackageTable extends Model {

    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;

    public void populate(String name, String pkg, String infoName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
    }
}
