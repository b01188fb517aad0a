/*
 * An ActiveAndroid model for the ResponsesInfo table, holding a stored response text keyed by name
 * along with its URL.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ResponsesInfo")
public class ResponsesTable extends Model {

    @Column(name = "Name")
    public String name;
    @Column(name = "Response")
    public String response;
    @Column(name = "Url")
    public String url;
}
