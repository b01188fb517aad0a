/*
 * An ActiveAndroid model for the HiddenAppsInfo table, holding a hidden app's name and package;
 * populate does not save the row.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HiddenAppsInfo")
public class HiddenAppPackageTable extends Model {

    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;

    public void populate(String name,String pkg) {
        this.name = name;
        this.pkg = pkg;
    }
}
