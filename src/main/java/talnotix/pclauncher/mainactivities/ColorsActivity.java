/*
 * Lets the user pick task bar and start menu colors from a grid and shows a native banner ad.
 * onCreate starts the ad load, wires the back button and a default-color option, and fills a
 * GridView with the colors string array through ColorGridAdapter. The default option writes fixed
 * values into the default shared preferences, returns RESULT_OK and finishes.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import talnotix.pclauncher.R;
import talnotix.pclauncher.model.adapters.ColorGridAdapter;
import talnotix.pclauncher.workers.BackgroundWorkers;

import java.util.ArrayList;
import java.util.List;

public class ColorsActivity extends Activity {

  
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout adContainer;
    private LinearLayout adView;
    /**
     * Builds the ad object and starts an asynchronous load; nothing is added to the container
     * until onAdLoaded runs.
     */
    public void loadNativeBannerAd() {

        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current one, e.g. an older object
                // after this method ran again and replaced nativeBannerAd.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Clears any earlier registration before views are bound to this ad again.
                nativeBannerAd.unregisterView();
                // Add the Ad view into the ad container.
                adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(ColorsActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(adView);
                // Add the AdChoices icon
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(ColorsActivity.this, nativeBannerAd, true);
                // Index 0 places the AdChoices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);
                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                // Create a list of clickables views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Register the view and the clickable views
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
                Log.d("InAppPurchase", "Native ad is loaded and ready to be displayed!");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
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
            }
        });
        // Initiate a request to load an ad.
        nativeBannerAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same left slide animation that the back icon uses.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colors_activity_layout);

        // One editor is shared by the default-color click handler below; apply writes
        // asynchronously.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        loadNativeBannerAd();

        View  back =findViewById(R.id.iv_back);
        back.setOnClickListener(new BackClickListener());

        View defaultColor =findViewById(R.id.tv_default_color);
        defaultColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets color_pos to -1, sets the task bar and start menu colors to fixed hex
                // strings, and removes taskbar_drawable_id, because SharedPreferences treats
                // putString with null as a removal.
                editor.putInt("color_pos", -1);
                editor.putString("taskbar_drawable_id", null);
                editor.putString("taskbar_color", "#000206");
                editor.putString("startmenu_color", "#DD171717");
                editor.apply();
                // RESULT_OK is set before finish so the caller receives it.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        GridView colorGrid = (GridView)findViewById(R.id.gv_colors);
        colorGrid.setAdapter(new ColorGridAdapter(this, getResources().getStringArray(R.array.colors)));
    }

    class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Reports the tap to BackgroundWorkers.onUserAction before closing, which the system
            // back-press path does not do.
            BackgroundWorkers.onUserAction(getApplicationContext());
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        }
    }
}
