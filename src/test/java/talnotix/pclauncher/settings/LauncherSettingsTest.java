/*
 * Tests LauncherSettingsActivity through clicks and the activity results it receives: each toggle
 * flips its boolean preference, each button starts the screen or system page it belongs to, and a
 * RESULT_OK from the colours or themes screen closes settings. The hidden apps toggle needs a pin
 * stored under hideAppPin, and the default launcher button enables FakeLauncher while asking for
 * the home app. Actions that count toward adCount add one each, whether started from settings or
 * from BackgroundWorkers.
 */
package talnotix.pclauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.test.runner.intent.IntentCallback;
import androidx.test.runner.intent.IntentMonitorRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talnotix.pclauncher.R;
import talnotix.pclauncher.bakgrundwrk.BackgroundSelection;
import talnotix.pclauncher.mainactivities.ColorsActivity;
import talnotix.pclauncher.mainactivities.FakeLauncher;
import talnotix.pclauncher.mainactivities.HideAppSetPin;
import talnotix.pclauncher.mainactivities.LauncherSettingsActivity;
import talnotix.pclauncher.mainactivities.ThemeOrLockScreenActivity;
import talnotix.pclauncher.workers.BackgroundWorkers;

/** The settings screen, the default launcher choice and the action record. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private LauncherSettingsActivity start() {
        ActivityController<LauncherSettingsActivity> c = Robolectric.buildActivity(LauncherSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LauncherSettingsActivity.class));
        // setup takes the activity through create, start and resume, so its views are ready.
        return c.setup().get();
    }

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns the next activity the click started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void togglesWritePreferencesAndButtonsOpenTheirScreens() {
        LauncherSettingsActivity a = start();
        // The ad stand-ins load nothing: the banner container stays empty.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.native_banner_ad_container)).getChildCount());
        assertTrue(((ToggleButton) a.findViewById(R.id.cb_recent_apps)).isChecked());
        int[] toggles = {R.id.cb_widgets, R.id.cb_recent_apps, R.id.cb_transparent_taskbar, R.id.cb_temp_unit,
                R.id.cb_hide_taskbar_icons};
        String[] keys = {"isShowWidgets", "isRecentAppsEnabled", "isTransparentTaskBar", "isFahrenheitUnit",
                "isTaskbarIconsHidden"};
        for (int i = 0; i < toggles.length; i++) {
            // Index 1, isRecentAppsEnabled, defaults to true, matching the checked toggle above;
            // the others default to false. Each click must store the opposite of the value read
            // before it.
            boolean before = prefs.getBoolean(keys[i], i == 1);
            a.findViewById(toggles[i]).performClick();
            assertEquals(keys[i], !before, prefs.getBoolean(keys[i], i == 1));
        }

        assertEquals(ColorsActivity.class.getName(), click(a, R.id.btn_select_color).getComponent().getClassName());
        Intent theme = click(a, R.id.btn_select_theme);
        assertEquals(ThemeOrLockScreenActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("theme_activity", theme.getStringExtra("activity_name"));
        assertEquals(BackgroundSelection.class.getName(), click(a, R.id.btn_background).getComponent().getClassName());
        assertEquals("computer.launcher_apps_activity",
                click(a, R.id.btn_computer_launcher_apps).getStringExtra("activity_name"));
        assertEquals("market://details?id=com.computerlauncher.lock.screen",
                click(a, R.id.btn_lock_screen).getDataString());
        assertEquals("market://details?id=talnotix.pclauncher", click(a, R.id.iv_rate_us).getDataString());
        assertEquals(Intent.ACTION_SEND, click(a, R.id.iv_share).getAction());
        assertEquals(Settings.ACTION_SETTINGS, click(a, R.id.btn_system_settings).getAction());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                click(a, R.id.btn_notification_settings).getAction());

        // A RESULT_OK from the colours screen closes settings; from the themes screen too.
        shadowOf(a).receiveResult(new Intent(a, ColorsActivity.class), Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        // A fresh screen checks the themes result: RESULT_CANCELED keeps settings open and
        // RESULT_OK closes it.
        LauncherSettingsActivity b = start();
        Intent themes = click(b, R.id.btn_select_theme);
        shadowOf(b).receiveResult(themes, Activity.RESULT_CANCELED, null);
        assertFalse(b.isFinishing());
        shadowOf(b).receiveResult(themes, Activity.RESULT_OK, null);
        assertTrue(b.isFinishing());
    }

    @Test
    public void showHiddenAppsNeedsThePin() {
        // No pin yet: the toggle falls back and the pin screen opens in set mode.
        LauncherSettingsActivity a = start();
        ToggleButton toggle = a.findViewById(R.id.cb_hide_apps);
        // With no hideAppPin stored, tapping the toggle opens HideAppSetPin with isSetPin true and
        // leaves the toggle off.
        Intent pinScreen = click(a, R.id.cb_hide_apps);
        assertEquals(HideAppSetPin.class.getName(), pinScreen.getComponent().getClassName());
        assertTrue(pinScreen.getBooleanExtra("isSetPin", false));
        assertFalse(toggle.isChecked());
        // Storing a pin and returning RESULT_OK renames the pin button Change Pin, which then
        // opens the pin screen with isSetPin false.
        prefs.edit().putString("hideAppPin", "1234").commit();
        shadowOf(a).receiveResult(pinScreen, Activity.RESULT_OK, null);
        assertEquals("Change Pin", ((Button) a.findViewById(R.id.btn_pin_hide_app)).getText().toString());
        assertFalse(click(a, R.id.btn_pin_hide_app).getBooleanExtra("isSetPin", true));

        // A wrong pin turns the toggle off again, Cancel too, the right one shows hidden apps.
        String[] entries = {"9999", null, "1234"};
        for (String entry : entries) {
            toggle.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (entry == null) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                ((EditText) shadowOf(dialog).getView()).setText(entry);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // Runs queued main-thread work before reading; only 1234 leaves both the toggle and
            // isShowHiddenApp on.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry, "1234".equals(entry), toggle.isChecked());
            assertEquals(entry, "1234".equals(entry), prefs.getBoolean("isShowHiddenApp", false));
        }
        // The latest toast is still the wrong pin's, since neither Cancel nor the right pin
        // replaced it.
        assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultLauncherAsksForTheHomeAppAndRecordsTheAction() {
        // adCount starts at 5 so each recorded action can be counted from there.
        prefs.edit().putInt("adCount", 5).commit();
        LauncherSettingsActivity a = start();
        ComponentName fake = new ComponentName(a, FakeLauncher.class);
        int[] whileAsked = {-1}; // FakeLauncher's state when the home app is asked for
        // The callback runs as an intent is started, recording FakeLauncher's enabled state at
        // that moment.
        IntentCallback probe = intent -> whileAsked[0] = a.getPackageManager().getComponentEnabledSetting(fake);
        IntentMonitorRegistry.getInstance().addIntentCallback(probe);
        Intent home = click(a, R.id.btn_default_launcher_settings);
        IntentMonitorRegistry.getInstance().removeIntentCallback(probe);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // FakeLauncher is enabled while the home app is asked for and disabled again afterwards.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, whileAsked[0]);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, a.getPackageManager().getComponentEnabledSetting(fake));
        // prepareForSettings recorded the action, as does the system settings button.
        assertEquals(6, prefs.getInt("adCount", 0));
        click(a, R.id.btn_system_settings);
        // The explorer window's navigation and window buttons record theirs the same way.
        BackgroundWorkers.handleNavigationAction(a);
        BackgroundWorkers.handleWindowAction(a);
        // 5, plus one for the default launcher button, one for system settings and one each for
        // the navigation and window actions, gives 9.
        assertEquals(9, prefs.getInt("adCount", 0));
    }
}
