/*
 * Keeps a table of widget ids through ActiveAndroid: insert saves one row per id, getAll lists
 * them, and deleteByWidgetId removes every row whose widgetId column matches.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class WidgetIdsDao {

public List<WidgetIdsTable> getAll(){
    return new Select().from(WidgetIdsTable.class).execute();
}
public void  insert(int widgetId){
    WidgetIdsTable detail=new WidgetIdsTable();
    detail.populate(widgetId);
    detail.save();

}
    public void deleteByWidgetId(int widgetId) {
        new Delete().from(WidgetIdsTable.class).where("widgetId = ?", widgetId).execute();
    }
}
