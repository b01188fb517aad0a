/*
 * Runs MainActivity through create, start and resume under Robolectric. It then collects the label
 * of every desktop grid cell and the content description of every pinned taskbar view. Three
 * checks follow: the grid has more than four cells, "This PC" is the first one, and the desktop
 * layout is visible.
 */
package talnotix.pclauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import talnotix.pclauncher.mainactivities.MainActivity;

/** The start: the host builds MainActivity; prints what the desktop and the taskbar show. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsWithItsDesktopGridFilled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.desktop_grid);
        List<String> cells = new ArrayList<>();
        // getChildAt covers only the views the grid has laid out, so cells off screen are not
        // counted.
        for (int i = 0; i < grid.getChildCount(); i++) {
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
            // Blank names print as "(empty)" so empty cells still show in the output line.
            cells.add(name.isEmpty() ? "(empty)" : name);
        }
        LinearLayout pinned = main.findViewById(R.id.taskbar_apps);
        List<String> taskbar = new ArrayList<>();
        for (int i = 0; i < pinned.getChildCount(); i++)
            taskbar.add(String.valueOf(pinned.getChildAt(i).getContentDescription()));
        System.out.println("Desktop (" + grid.getNumColumns() + " columns): " + String.join(" | ", cells));
        System.out.println("Taskbar: Start | File Explorer | pinned " + taskbar + " | notifications "
                + ((TextView) main.findViewById(R.id.notification_button)).getText());

        assertTrue(grid.getChildCount() > 4);
        assertEquals("This PC", cells.get(0));
        assertEquals(View.VISIBLE, main.desktopLayout.getVisibility());
    }
}
