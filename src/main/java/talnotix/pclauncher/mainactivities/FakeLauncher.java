/*
 * Declares an activity with no behavior of its own beyond what it inherits from Activity.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;

public class FakeLauncher extends Activity {}
