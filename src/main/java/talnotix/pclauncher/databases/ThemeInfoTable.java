/*
 * An ActiveAndroid model for ThemeInfoTable. Each row pairs a theme package name with a drawable
 * id, a background id and an icon name. populate sets all four fields without saving.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeInfoTable")

public class ThemeInfoTable extends Model {
    @Column(name = "drawableID")
    public int drawableID;
    @Column(name = "pkgName")
    public String pkgName;
    @Column(name = "bg_id")
    public int bg_id;
    @Column(name = "iconName")
    public String iconName;

    public void populate(int drawableID, String pkgName, int bg_id, String iconName) {
        this.drawableID = drawableID;
        this.pkgName = pkgName;
        this.bg_id = bg_id;
        this.iconName = iconName;
    }

}
