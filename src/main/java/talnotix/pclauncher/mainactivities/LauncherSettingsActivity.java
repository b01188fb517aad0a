/*
 * Runs the launcher's settings screen. Each toggle is restored from the default shared
 * preferences, and every change is written back through one shared editor. Buttons route to
 * sub-screens, system settings and store pages. The hidden-apps toggle is gated by a stored
 * four-digit pin: with a pin, showPinDialog asks for it; without one, HideAppSetPin opens for
 * request 14, and onActivityResult then relabels the pin button. Colors (19) and themes (20) are
 * also opened for a result, and an OK from either closes this screen too. Two ads load on create:
 * a native banner through setupNativeAd and a banner AdView.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import talnotix.pclauncher.R;
import talnotix.pclauncher.bakgrundwrk.BackgroundSelection;
import talnotix.pclauncher.workers.BackgroundWorkers;

import java.util.ArrayList;
import java.util.List;

public class LauncherSettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Default shared preferences, assigned in onCreate; the pin dialog, toggle listeners and
     * result handler all read it, so they depend on onCreate having run first.
     */
    SharedPreferences prefs;
    private AdView adView;
    private RelativeLayout adContainer;
    private NativeBannerAd nativeBannerAd;
    private LinearLayout adUnitView;
    /**
     * Kept as a field so the pin dialog can uncheck it when the pin is wrong or the dialog is
     * dismissed.
     */
    private ToggleButton hideAppsToggle;
    /**
     * Its label encodes whether a pin exists: PinButtonListener branches on the text, and onCreate
     * and onActivityResult switch it to "Change Pin" once a pin is stored.
     */
    private Button pinButton;

    /**
     * Asks for the pin before hidden apps may be shown. The editor is the one from onCreate, so
     * the flag written here lands in the same preferences the toggle listener uses. It is only
     * called when a non-empty pin is stored, so an empty entry never matches.
     */
    private void showPinDialog(final SharedPreferences.Editor editor) {

        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(LauncherSettingsActivity.this, R.style.AlertDialogCustom));
        alert.setTitle("Enter Pin");
        alert.setMessage("Please enter your pin to show the hidden apps.");
        alert.setIcon(R.drawable.privacy);

        final EditText input = new EditText(LauncherSettingsActivity.this);
        // Numeric keypad with masked digits; the length filter below stops entry at four
        // characters, so typing 12345 leaves 1234.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setMaxLines(1);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String enteredPin = input.getText().toString();
                String pin = prefs.getString("hideAppPin", "");
                // Plain string comparison with the stored pin. On a match the flag is saved first,
                // then cancel() fires the cancel listener, which sees the flag as true and leaves
                // the toggle checked.
                if (pin.equals(enteredPin)) {
                    editor.putBoolean("isShowHiddenApp", true);
                    editor.apply();
                    dialog.cancel();
                } else {
                    Toast.makeText(LauncherSettingsActivity.this, "Pin is incorrect", Toast.LENGTH_SHORT).show();
                    // Unchecking here re-enters the toggle listener with isChecked false, which
                    // stores isShowHiddenApp as false.
                    hideAppsToggle.setChecked(false);
                }
            }
        });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        hideAppsToggle.setChecked(false);
                        dialog.cancel();
                    }
                });
        // Back or a touch outside cancels like Cancel; a matching pin has set the flag already.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (!prefs.getBoolean("isShowHiddenApp", false))
                    hideAppsToggle.setChecked(false);
            }
        });

        alert.create().show();
    }

    /**
     * Requests one native banner ad using the placement id from resources. Its view is built only
     * in onAdLoaded, so nothing appears in the container until a load succeeds; failures are only
     * logged.
     */
    public void setupNativeAd() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one currently held in the field,
                // such as one from an earlier call of this method.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Clears any earlier view registration before the ad is bound to the freshly
                // inflated unit.
                nativeBannerAd.unregisterView();
                adContainer =  findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(LauncherSettingsActivity.this);
                // Inflated with attachToRoot false so the layout params come from the container,
                // then added explicitly on the next line.
                adUnitView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(adUnitView);
                RelativeLayout adChoicesContainer = adUnitView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(LauncherSettingsActivity.this, nativeBannerAd, true);
                // Index 0 puts the AdChoices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);
                TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adUnitView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adUnitView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE keeps the button's space in the layout.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                // Only the title and the call-to-action button respond to taps; the icon is passed
                // separately as the ad's icon view.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(adUnitView, nativeAdIconView, clickableViews);
                Log.d("InAppPurchase", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("InAppPurchase", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("InAppPurchase", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("InAppPurchase", "Native ad impression logged!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("InAppPurchase", "Native ad finished downloading all assets.");
            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Request codes: 14 returns from HideAppSetPin, 19 from ColorsActivity and 20 from the theme
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 14:

                // Reread because HideAppSetPin may have stored a new pin; any result code counts,
                // since only the stored value decides the label.
                String pin = prefs.getString("hideAppPin", "");

                if (!pin.equals(""))
                    pinButton.setText("Change Pin");
                break;

            case 19:

                // An OK result from the color screen also closes settings, returning straight to
                // whatever opened it.
                if (resultCode == RESULT_OK)
                    finish();

                break;

            case 20:

                if (resultCode == RESULT_OK)
                    finish();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out to the left, mirroring the right-side slide used when sub-screens open.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_default_launcher_settings:
                // The same preparation call is made before opening the system settings screen.
                BackgroundWorkers.prepareForSettings(getApplicationContext());
                DefaultLauncherHelper defaultLauncher=new DefaultLauncherHelper(LauncherSettingsActivity.this);
                defaultLauncher.launch();
                break;
            case R.id.btn_select_theme:
                Intent intent = new Intent(this, ThemeOrLockScreenActivity.class);
                intent.putExtra("activity_name", "theme_activity");
                // Started for result 20 so that an OK from the theme screen closes this one as
                // well.
                startActivityForResult(intent,20);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_select_color:
                startActivityForResult(new Intent(this, ColorsActivity.class),19);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_background:
                this.startActivity(new Intent(this, BackgroundSelection.class));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_computer_launcher_apps:
                // Same activity as the theme list, told by the extra to show the app list instead;
                // started without a result.
                this.startActivity(new Intent(this, ThemeOrLockScreenActivity.class).putExtra("activity_name", "computer.launcher_apps_activity"));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_lock_screen:
                try {
                    // Opens the store listing; when no app handles market: URIs, the web page of
                    // the same listing opens instead.
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.computerlauncher.lock.screen")));
                } catch (ActivityNotFoundException e) {
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.computerlauncher.lock.screen")));
                }
                break;
            case R.id.iv_rate_us:
            // Same store-then-web fallback, for this app's own package.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getApplication().getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
            }
                break;
            case R.id.iv_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Sends a plain-text store link to this app's package to whichever app handles
                // ACTION_SEND.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName);
                startActivity(shareIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_settings_layout);

        // The native banner is requested before the banner AdView; both load asynchronously.
        setupNativeAd();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        pinButton = (Button) findViewById(R.id.btn_pin_hide_app);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor shared by every listener below and passed to showPinDialog; each change is
        // followed by apply().
        final SharedPreferences.Editor editor = prefs.edit();

        ToggleButton cbWidgets = (ToggleButton) findViewById(R.id.cb_widgets);

        String pin=prefs.getString("hideAppPin", "");

        if (!pin.equals(""))
            pinButton.setText("Change Pin");

        // Each toggle is restored before its listener is attached, so restoring the screen never
        // rewrites a preference.
        if (prefs.getBoolean("isShowWidgets", false))
            cbWidgets.setChecked(true);

        // Read once; the toggle is set from it before its listener exists, so opening the screen
        // with hidden apps already shown does not ask for the pin.
        final boolean isShowHiddenApps = prefs.getBoolean("isShowHiddenApp", false);

        cbWidgets.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("isShowWidgets", isChecked);
                editor.apply();
            }
        });

        ToggleButton cbRecentApps = (ToggleButton) findViewById(R.id.cb_recent_apps);

        // Recent apps default to on when the key was never written; every other toggle here
        // defaults to off.
        if (prefs.getBoolean("isRecentAppsEnabled", true))
            cbRecentApps.setChecked(true);

        cbRecentApps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isRecentAppsEnabled", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isRecentAppsEnabled", false);
                    editor.apply();
                }
            }
        });

        ToggleButton cbTransparentTaskBar = (ToggleButton) findViewById(R.id.cb_transparent_taskbar);

        if (prefs.getBoolean("isTransparentTaskBar", false))
            cbTransparentTaskBar.setChecked(true);

        cbTransparentTaskBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isTransparentTaskBar", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isTransparentTaskBar", false);
                    editor.apply();
                }
            }
        });


        ToggleButton cbTempUnit = (ToggleButton) findViewById(R.id.cb_temp_unit);

        if (prefs.getBoolean("isFahrenheitUnit", false))
            cbTempUnit.setChecked(true);

        cbTempUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isFahrenheitUnit", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isFahrenheitUnit", false);
                    editor.apply();
                }
            }
        });

        ToggleButton cbHideTaskBarIcons = (ToggleButton) findViewById(R.id.cb_hide_taskbar_icons);

        if (prefs.getBoolean("isTaskbarIconsHidden", false))
            cbHideTaskBarIcons.setChecked(true);

        cbHideTaskBarIcons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("isTaskbarIconsHidden", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isTaskbarIconsHidden", false);
                    editor.apply();
                }
            }
        });

        hideAppsToggle =  findViewById(R.id.cb_hide_apps);

        hideAppsToggle.setChecked(isShowHiddenApps);

        hideAppsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Three cases: checked with a stored pin asks for it, checked without one opens
                // pin setup, and unchecked clears the flag.
                if (isChecked && !prefs.getString("hideAppPin", "").equals("")) {
                    showPinDialog(editor);
                } else if (isChecked && prefs.getString("hideAppPin", "").equals("")) {
                    // Unchecks first. That nested call re-enters this listener with false and
                    // stores isShowHiddenApp as false before the pin screen starts for request 14.
                    hideAppsToggle.setChecked(false);
                    LauncherSettingsActivity.this.startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                } else {
                    editor.putBoolean("isShowHiddenApp", false);
                    editor.apply();
                }
            }
        });

        findViewById(R.id.btn_lock_screen).setOnClickListener(this);
        findViewById(R.id.btn_computer_launcher_apps).setOnClickListener(this);
        findViewById(R.id.btn_select_theme).setOnClickListener(this);
        findViewById(R.id.btn_select_color).setOnClickListener(this);
        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_rate_us).setOnClickListener(this);
        findViewById(R.id.btn_default_launcher_settings).setOnClickListener(this);

        // The notification settings row is made visible on API 19 and above; below that, its
        // layout visibility stands.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            findViewById(R.id.ll_notification_settings).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(new BackButtonListener());

        pinButton.setOnClickListener(new PinButtonListener());

        findViewById(R.id.btn_notification_settings).setOnClickListener(new NotificationSettingsListener());

        findViewById(R.id.btn_system_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same preparation call as the default-launcher button, made before the system
                // settings screen opens.
                BackgroundWorkers.prepareForSettings(getApplicationContext());
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(LauncherSettingsActivity.this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Opens the notification-listener access screen.
     */
    class NotificationSettingsListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }

    /**
     * Chooses the pin screen's mode from the button label: "Set Pin" sends isSetPin true, "Change
     * Pin" sends false, and both return to request 14 so the label can be refreshed.
     */
    class PinButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (pinButton.getText().toString().equals("Set Pin"))
                LauncherSettingsActivity.this.startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
            else if (pinButton.getText().toString().equals("Change Pin"))
                LauncherSettingsActivity.this.startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", false), 14);

            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        }
    }

    /**
     * Closes the screen with the same left slide that the system back key uses.
     */
    class BackButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            LauncherSettingsActivity.this.finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        }
    }


}
