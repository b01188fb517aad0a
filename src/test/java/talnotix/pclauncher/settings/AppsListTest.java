/*
 * Tests AppsListActivity against three launcher apps registered in the shadow package manager: the
 * list shows them all, the search field narrows it, and a tap returns an OK result built from the
 * tapped app and the extras the caller passed. start installs the apps before building the
 * activity, so the list is filled when setup finishes, and labels reads whatever rows the adapter
 * holds at that moment.
 */
package talnotix.pclauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import talnotix.pclauncher.R;
import talnotix.pclauncher.mainactivities.AppsListActivity;

import java.util.ArrayList;
import java.util.List;

/** The app picker lists, filters and returns the shape its caller asked for. */
@RunWith(RobolectricTestRunner.class)
public class AppsListTest {

    private static void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent returns the activity's info, whose plain label is the name the
        // list shows.
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        // Gives the activity the MAIN action with the LAUNCHER category of a launchable app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_app_name)).getText().toString());
        return labels;
    }

    private static AppsListActivity start(Intent intent) {
        install("org.example.camera", "Camera");
        install("org.example.calendar", "calendar");
        install("org.example.calc", "Pocket Calc");
        return Robolectric.buildActivity(AppsListActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), AppsListActivity.class)).setup().get();
    }

    @Test
    public void listsFiltersByPrefixAndReturnsASlotPick() {
        AppsListActivity a = start(new Intent().putExtra("position", 3).putExtra("section", "apps"));
        ListView list = a.findViewById(R.id.apps_list);
        List<String> all = labels(list);
        assertTrue(all.toString(), all.contains("Camera") && all.contains("calendar") && all.contains("Pocket Calc"));

        EditText search = a.findViewById(R.id.search_field);
        // CA matches Camera and calendar regardless of case but not Pocket Calc, whose Calc is not
        // at the start; clearing the field brings every app back.
        search.setText("CA");
        List<String> found = labels(list);
        assertEquals(2, found.size());
        assertTrue(found.contains("Camera") && found.contains("calendar"));
        search.setText("");
        assertEquals(all.size(), labels(list).size());

        // After filtering to pocket, position 0 is Pocket Calc; the result carries the slot
        // position and section from the start intent plus the package and activity class, and the
        // screen finishes.
        search.setText("pocket");
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(3, result.getIntExtra("position", -1));
        assertEquals("Pocket Calc", result.getStringExtra("name"));
        assertEquals("apps", result.getStringExtra("section"));
        assertEquals("org.example.calc", result.getStringExtra("pkg"));
        assertEquals("org.example.calc.Main", result.getStringExtra("activity_info"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickWithoutSlotEchoesNameAndTaskbarFlag() {
        // Without a position extra the result echoes the name and the isTaskBar flag, and position
        // reads back as the -1 default.
        AppsListActivity a = start(new Intent().putExtra("name", "Folder 1").putExtra("isTaskBar", false));
        ((EditText) a.findViewById(R.id.search_field)).setText("cam");
        ((ListView) a.findViewById(R.id.apps_list)).performItemClick(null, 0, 0);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("Folder 1", result.getStringExtra("name"));
        assertEquals("org.example.camera", result.getStringExtra("pkg"));
        assertEquals(false, result.getBooleanExtra("isTaskBar", true));
        assertEquals(-1, result.getIntExtra("position", -1));
    }
}
