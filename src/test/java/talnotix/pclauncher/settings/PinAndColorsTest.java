/*
 * Drives the pin screen in its set and change modes, and the colour picker, through Robolectric,
 * checking toasts, stored preferences, finishing and result codes. Each test builds its activity
 * with setup(), then fills fields or clicks views directly. It then reads the default shared
 * preferences that setUp fetches from the application. Pin tests go through done(), which fills
 * the pin fields, presses Done and returns the latest toast text. The colour test opens three
 * picker instances against the same preferences, so the ad counter carries over from one to the
 * next.
 */
package talnotix.pclauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import talnotix.pclauncher.R;
import talnotix.pclauncher.mainactivities.ColorsActivity;
import talnotix.pclauncher.mainactivities.HideAppSetPin;

/** The pin screen and the colour picker. */
@RunWith(RobolectricTestRunner.class)
public class PinAndColorsTest {

    /**
     * Default shared preferences of the test application; the screens write the pin, colour
     * position and ad counter here, and the change mode finds the stored pin here.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so these start empty, which the "" and
        // 0 fallbacks in the reads below rely on.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private HideAppSetPin pinScreen(boolean isSetPin) {
        // The isSetPin extra picks the mode: true sets a first pin with the old-pin field hidden,
        // false changes a stored one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HideAppSetPin.class).putExtra("isSetPin", isSetPin);
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views and click listeners exist before the test touches them.
        return Robolectric.buildActivity(HideAppSetPin.class, intent).setup().get();
    }

    /** Fills old, new and confirm (null leaves a field as it is), presses Done, returns the toast. */
    private String done(HideAppSetPin a, String oldPin, String pin, String confirm) {
        // Set mode passes null because its old-pin field is hidden; an empty string still clears
        // the field, as the empty-old-pin case needs.
        if (oldPin != null) ((EditText) a.findViewById(R.id.et_enter_old_pin)).setText(oldPin);
        ((EditText) a.findViewById(R.id.et_enter_pin)).setText(pin);
        ((EditText) a.findViewById(R.id.et_confirm_pin)).setText(confirm);
        a.findViewById(R.id.tv_done).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void setModeSavesOnlyAMatchingPin() {
        HideAppSetPin a = pinScreen(true);
        assertEquals(View.GONE, a.findViewById(R.id.et_enter_old_pin).getVisibility());
        // A differing confirmation and an empty one are both rejected with the same toast.
        assertEquals("Pin doesn't match", done(a, null, "1234", "4321"));
        assertEquals("Pin doesn't match", done(a, null, "1234", ""));
        // The "" fallback tells an absent key apart from a stored pin, so this shows nothing was
        // saved.
        assertEquals("", prefs.getString("hideAppPin", ""));
        // A rejected pin keeps the screen open for another try.
        assertFalse(a.isFinishing());
        assertEquals("Hide app pin setup successful", done(a, null, "1234", "1234"));
        assertEquals("1234", prefs.getString("hideAppPin", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changeModeNeedsTheStoredOldPin() {
        // commit() writes synchronously before the screen is built, so the old pin is already
        // stored when the change screen checks it.
        prefs.edit().putString("hideAppPin", "1234").commit();
        HideAppSetPin a = pinScreen(false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_enter_old_pin).getVisibility());
        // An empty old pin gives the same toast as a wrong one and also puts the error text Empty
        // on the field, which the next line checks.
        assertEquals("Incorrect old Pin", done(a, "", "5555", "5555"));
        assertEquals("Empty", ((EditText) a.findViewById(R.id.et_enter_old_pin)).getError().toString());
        assertEquals("Incorrect old Pin", done(a, "1111", "5555", "5555"));
        // With the right old pin, a mismatched confirmation is rejected and the stored 1234 stays.
        assertEquals("New Pin doesn't match", done(a, "1234", "5555", "5556"));
        assertEquals("1234", prefs.getString("hideAppPin", ""));
        assertEquals("Hide app pin updated successfully", done(a, "1234", "5555", "5555"));
        assertEquals("5555", prefs.getString("hideAppPin", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void colourPickRecordsTheActionAndReturnsOk() {
        // Position 1 is preset as the current colour and the counter as 2, so the pick below must
        // move them to 2 and 3.
        prefs.edit().putInt("color_pos", 1).putInt("adCount", 2).commit();
        ColorsActivity a = Robolectric.buildActivity(ColorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColorsActivity.class)).setup().get();
        GridView grid = a.findViewById(R.id.gv_colors);
        String[] colors = a.getResources().getStringArray(R.array.colors);
        assertEquals(colors.length, grid.getAdapter().getCount());
        // Only the stored position 1 shows the selected mark; position 2 does not.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_selected_color).getVisibility());
        View other = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.GONE, other.findViewById(R.id.iv_selected_color).getVisibility());

        // This view comes straight from getView and is not attached to the grid, so the click
        // reaches only a listener that the adapter set on the item view itself.
        other.performClick();
        assertEquals(2, prefs.getInt("color_pos", -1));
        assertEquals(3, prefs.getInt("adCount", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        ColorsActivity b = Robolectric.buildActivity(ColorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColorsActivity.class)).setup().get();
        b.findViewById(R.id.tv_default_color).performClick();
        // The default press writes -1, not the 0 this read falls back to, and it stores fixed
        // taskbar and start menu colour strings.
        assertEquals(-1, prefs.getInt("color_pos", 0));
        assertEquals("#000206", prefs.getString("taskbar_color", null));
        assertEquals("#DD171717", prefs.getString("startmenu_color", null));
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // The back button records the action too; it returns no result.
        ColorsActivity c = Robolectric.buildActivity(ColorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColorsActivity.class)).setup().get();
        c.findViewById(R.id.iv_back).performClick();
        // The pick took the counter from 2 to 3; the default press and this back press together
        // add one more, giving 4.
        assertEquals(4, prefs.getInt("adCount", 0));
        // RESULT_CANCELED is what an activity returns when it never calls setResult.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
    }
}
