/*
 * Keeps the HiddenAppsInfo table of apps hidden by the user. It can list every entry, remove all
 * rows for a package, or add a name and package pair.
 */
package talnotix.pclauncher.databases;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("deprecation")
public class HiddenAppPackageDao {

    public List<HiddenAppPackageTable> getAll() {
        return new Select()
                .from(HiddenAppPackageTable.class)
                .execute();
    }

    public void deleteByPackage(String pkg) {
        // Removes every row with this package, so a package added twice disappears with one call.
        new Delete().from(HiddenAppPackageTable.class).where("Package = ?", pkg).execute();
    }

    public void insert(String name, String pkg) {
        HiddenAppPackageTable hiddenAppPackageTable = new HiddenAppPackageTable();
        hiddenAppPackageTable.populate(name, pkg);
        // The model is new, so each call inserts a row even if the package is already listed.
        hiddenAppPackageTable.save();
    }

}
