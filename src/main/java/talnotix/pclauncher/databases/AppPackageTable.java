/*
 * An ActiveAndroid model for the AppInfo table. It holds one app or shortcut entry: a display
 * name, package, info name, an app flag, a hidden flag and a notification count. populate fills
 * every column at once but does not save.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AppInfo")
public class AppPackageTable extends Model {

    @Column(name = "Name")
    public String name;
    @Column(name = "isApp")
    public boolean isApp;
    @Column(name = "Package")
    public String pkg;
    @Column(name = "Info")
    public String infoName;
    @Column(name = "isHidden")
    public boolean isHidden;
    @Column(name = "Noti_count")
    public int noti_count;

    /**
     * Sets the fields only; the caller must call save to persist the row.
     */
    public void populate(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }
}
