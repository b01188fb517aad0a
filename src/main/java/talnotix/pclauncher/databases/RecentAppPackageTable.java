/*
 * An ActiveAndroid model for the RecentAppInfo table. It holds a recent app's name, package, info
 * name and app flag, plus the position that RecentAppDao sorts by.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "RecentAppInfo")
public class RecentAppPackageTable extends Model {

    @Column(name = "Name")
    public String name;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;
    @Column(name = "isApp")
    public boolean isApp;
    /**
     * Sort key for getAll, which returns larger values first.
     */
    @Column(name = "position")
    public int position;

    public void populate(String name, String pkg, String infoName, boolean isApp, int position) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isApp = isApp;
        this.position = position;
    }
}
