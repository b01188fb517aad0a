/*
 * An ActiveAndroid model for the StartMenuPlaySectionInfo table, holding an entry's name, package
 * and info name; populate fills them without saving.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StartMenuPlaySectionInfo")
public class StartMenuPlaySectionTable extends Model {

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
