/*
 * An ActiveAndroid model storing one integer in the widgetId column; populate does not save.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WidgetIdsTable")
public class WidgetIdsTable extends Model {

    @Column(name = "widgetId")
    public int id;

    public void populate(int id) {
        this.id = id;
    }
}
