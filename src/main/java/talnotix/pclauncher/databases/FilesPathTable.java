/*
 * ActiveAndroid maps the class to its table and each annotated field to a column. A row reaches
 * the database only through the Model's save, which populate leaves to the caller.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One file shared on the network: its path and its name; populate sets both without saving.
 */
@Table(name = "FilesPathTable")
public class FilesPathTable extends Model {

    @Column(name = "path")
    public String path;
    @Column(name = "name")
    public String name;

    public void populate(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
