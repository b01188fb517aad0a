/*
 * Renders one titled group of launcher tiles in a sectioned RecyclerView. It uses a header layout
 * for the title and an item layout that can show an icon, a calendar card or a weather card. The
 * sectioning library asks the class for its item count, creates header and item holders from
 * inflated views, and then binds each holder. Binding picks a rendering path first by the entry's
 * category and then, for the at-a-glance group, by its name. Each bound tile gets click and
 * long-click listeners that launch intents or call back into the hosting activity, which those
 * paths cast to MainActivity, so the section must be built with that activity.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import talnotix.pclauncher.R;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.AppEntry;
import talnotix.pclauncher.model.WeatherInfo;
import talnotix.pclauncher.utilities.DeviceFileUtils;
import talnotix.pclauncher.utilities.ItemHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * A Section supplies one header and a run of items to a shared sectioned adapter; the positions
 * passed to the bind methods are relative to this section, which is why they index straight into
 * the section's own list.
 */
public class SectionedItemAdapter extends Section {

    /**
     * Entries shown as tiles; the field refers to the caller's list itself, so changes made to
     * that list are seen by the next count and bind once the adapter is notified.
     */
    private ArrayList<AppEntry> items;

    /**
     * Serves as context for resources, package lookups, image loaders and intents, and is cast to
     * MainActivity for opening apps and showing menus.
     */
    private Activity activity;
    private String title;
    /**
     * Default shared preferences, read on every weather bind to choose between Fahrenheit and
     * Celsius.
     */
    private SharedPreferences preferences;

    public SectionedItemAdapter(Activity activity, String sectionTitle, ArrayList<AppEntry> itemList) {
        // The item layout must contain every view ItemViewHolder looks up, and the header layout
        // must contain the title TextView; otherwise the holder fields are null and binding fails
        // when it touches them.
        super(new SectionParameters.Builder(R.layout.sectioned_recyclerview_item)
                        .headerResourceId(R.layout.sectioned_recyclerview_header)
                        .build()
        );
        this.activity = activity;
        this.title = sectionTitle;
        this.items = itemList;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    @Override
    public int getContentItemsTotal() {
        // One tile per entry, so an empty list gives zero item rows.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(final View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(final View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The header text is the constructor's title and does not change between binds.
        headerHolder.titleText.setText(title);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // In the at-a-glance section the name doubles as the tile type: "calendar", "weather" and
        // "photos" get their own cards, and the click handler also checks for "camera".
        final String type = items.get(position).name;
        final int imgResId = items.get(position).iconRes;
        final String packageName = items.get(position).packageName;

        // Category must be non-null since equals is called on it. Each at-a-glance branch sets the
        // visibility of all three views because holders are recycled, and a holder last used for
        // another card would otherwise still show that card.
        if (items.get(position).category.equals("lifeAtGlance")) {
            if (type.equals("calendar")) {
                itemHolder.imageView.setVisibility(View.GONE);
                itemHolder.weatherLayout.setVisibility(View.GONE);
                itemHolder.calendarLayout.setVisibility(View.VISIBLE);
                // Day of month and weekday are taken from the device clock and default locale at
                // bind time and stay as they are until the tile is bound again.
                itemHolder.dateText.setText(new SimpleDateFormat("dd").format(new Date()));
                itemHolder.dayText.setText(new SimpleDateFormat("EEEE").format(new Date()));

            } else if (type.equals("weather")) {
                itemHolder.imageView.setVisibility(View.GONE);
                itemHolder.weatherLayout.setVisibility(View.VISIBLE);
                itemHolder.calendarLayout.setVisibility(View.GONE);

                // When getSavedWeather returns null, the weather card is still made visible but
                // its texts, icon and background stay as the recycled holder left them.
                WeatherInfo weatherInfo = DeviceFileUtils.getSavedWeather(activity);
                if (weatherInfo != null) {

                    // Temperature is stored in Kelvin
                    if (preferences.getBoolean("isFahrenheitUnit", false)) {
                        if (weatherInfo.getTemperature() != null) {
                            try {
                                // Fahrenheit subtracts 273, scales by 1.8, adds 32 and rounds up:
                                // a saved "293.6" gives 20.6 * 1.8 + 32 = 69.08, shown as 70°F. A
                                // value that isn't a number makes parseFloat throw, and the
                                // temperature text is left unchanged.
                                itemHolder.tempText.setText((int) Math.ceil((Float.parseFloat(weatherInfo.getTemperature()) - 273) * 1.8f + 32) + "°F");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (weatherInfo.getTemperature() != null) {
                            try {
                                // Celsius subtracts 273 and the int cast truncates toward zero, so
                                // "293.6" shows 20°C; the two units round in different directions.
                                itemHolder.tempText.setText(String.valueOf((int)(Float.parseFloat(weatherInfo.getTemperature()) - 273)) + "°C");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    itemHolder.locationText.setText(weatherInfo.getLocation());
                    itemHolder.conditionText.setText(weatherInfo.getCondition());
                    // The icon code picks both the condition icon and the card background; a code
                    // with no matching case leaves both as the recycled holder had them.
                    switch (weatherInfo.getIconCode()) {
                        case "01d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_sunny);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.sunny);
                            break;
                        case "01n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_partly_cloudy_night);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.night);
                            break;
                        case "02d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_partly_cloudy);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "02n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_mostly_cloudy_night);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.night);
                            break;
                        case "03d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_cloudy);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "03n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_cloudy);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "04d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_smoky);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "04n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_smoky);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "09d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_showers);
                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "09n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_showers);

                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "10d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_scattered_thunderstorms);

                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "10n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_drizzle);

                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "11d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_thunderstorms);

                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "11n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_thunderstorms);

                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "13d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_heavy_snow);

                            itemHolder.weatherLayout.setBackgroundResource(R.drawable.snow);
                            break;
                        case "50d":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_windy);
                            // For the two "50" codes the background also depends on the condition
                            // text: exactly "Smoke" gives the cloudy background, any other
                            // condition the sunny one.
                            if (!weatherInfo.getCondition().equals("Smoke"))
                                itemHolder.weatherLayout.setBackgroundResource(R.drawable.sunny);
                            else
                                itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "50n":
                            itemHolder.conditionIcon.setImageResource(R.drawable.weather_icon_windy);
                            if (!weatherInfo.getCondition().equals("Smoke"))
                                itemHolder.weatherLayout.setBackgroundResource(R.drawable.sunny);
                            else
                                itemHolder.weatherLayout.setBackgroundResource(R.drawable.cloudy);
                            break;
                    }
                }
            } else if (type.equals("photos")) {
                itemHolder.imageView.setVisibility(View.VISIBLE);
                itemHolder.weatherLayout.setVisibility(View.GONE);
                itemHolder.calendarLayout.setVisibility(View.GONE);
                // A photos tile from any package other than the fixed photo package is drawn like
                // an ordinary icon tile. It uses the bundled resource when iconRes isn't -1;
                // otherwise it uses the named activity's icon, falling back to the package's
                // application icon.
                if (!packageName.equals("com.google.android.apps.photos")) {
                    if (imgResId != -1)
                        itemHolder.imageView.setImageResource(imgResId);
                    else {
                        try {
                            if (items.get(position).activityName != null && !items.get(position).activityName.isEmpty()) {
                                // If getActivityInfo returns null the whole application's icon is
                                // used instead; a package that isn't installed makes
                                // getApplicationIcon throw NameNotFoundException, which is printed
                                // and leaves the previous image in place.
                                ActivityInfo activityInfo = DeviceFileUtils.getActivityInfo(activity, items.get(position).packageName, items.get(position).activityName);
                                if (activityInfo != null)
                                    itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activityInfo.loadIcon(activity.getPackageManager()), true));
                                else
                                    itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activity.getPackageManager().getApplicationIcon(items.get(position).packageName), true));
                            } else
                                itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activity.getPackageManager().getApplicationIcon(items.get(position).packageName), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // The entry's color must be a string Color.parseColor accepts, such as
                    // "#RRGGBB"; otherwise it throws IllegalArgumentException, which nothing here
                    // catches.
                    itemHolder.imageView.setBackgroundColor(Color.parseColor(items.get(position).color));
                } else {
                    // With cached photo URLs the tile shows one of them at random, edge to edge
                    // with zero padding and center crop; without any it falls back to the bundled
                    // icon on the entry's color.
                    if (ItemHolder.getInstance().getPhotoUrls() != null && ItemHolder.getInstance().getPhotoUrls().size() > 0) {

                        itemHolder.imageView.setPadding(0, 0, 0, 0);
                        Random random = new Random();

                        // nextInt(size) yields 0 to size-1, so five URLs give indices 0 through 4;
                        // a new Random on every bind means each rebind may show a different photo.
                        int randomIndex = random.nextInt(ItemHolder.getInstance().getPhotoUrls().size());

                        itemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // setAnimation attaches a slide-in-from-left animation that the view plays
                        // when next drawn, while Glide loads the chosen URL asynchronously into
                        // the same view.
                        itemHolder.imageView.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left));
                        Glide.with(activity).load(ItemHolder.getInstance().getPhotoUrls().get(randomIndex)).into(itemHolder.imageView);

                    } else {
                        // Padding of 15 dp on each side is restored here because a recycled holder
                        // may carry the zero padding set by the photo or ad paths.
                        itemHolder.imageView.setPadding((int) DeviceFileUtils.dpToPx(15, activity), (int) DeviceFileUtils.dpToPx(15, activity),
                                (int) DeviceFileUtils.dpToPx(15, activity), (int) DeviceFileUtils.dpToPx(15f, activity));
                        itemHolder.imageView.setBackgroundColor(Color.parseColor(items.get(position).color));
                        itemHolder.imageView.setImageResource(imgResId);
                    }
                }
            } else {
                // Any other at-a-glance name is drawn as a padded icon tile with the same
                // resource-or-package icon lookup as the photos branch.
                itemHolder.imageView.setVisibility(View.VISIBLE);
                itemHolder.weatherLayout.setVisibility(View.GONE);
                itemHolder.calendarLayout.setVisibility(View.GONE);
                itemHolder.imageView.setPadding((int) DeviceFileUtils.dpToPx(15, activity), (int) DeviceFileUtils.dpToPx(15, activity),
                        (int) DeviceFileUtils.dpToPx(15, activity), (int) DeviceFileUtils.dpToPx(15f, activity));
                if (imgResId != -1)
                    itemHolder.imageView.setImageResource(imgResId);
                else {
                    try {
                        if (items.get(position).activityName != null && !items.get(position).activityName.isEmpty()) {
                            ActivityInfo activityInfo = DeviceFileUtils.getActivityInfo(activity, items.get(position).packageName, items.get(position).activityName);
                            if (activityInfo != null)
                                itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activityInfo.loadIcon(activity.getPackageManager()), true));
                            else
                                itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activity.getPackageManager().getApplicationIcon(items.get(position).packageName), true));
                        } else
                            itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activity.getPackageManager().getApplicationIcon(items.get(position).packageName), true));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                itemHolder.imageView.setBackgroundColor(Color.parseColor(items.get(position).color));
            }
        } else if (items.get(position).category.equals("Games_ads")) {
            // Ad tiles load a remote image with Picasso, with no padding and a transparent
            // background so the image fills the tile; the games and apps ad categories are drawn
            // the same way.
            itemHolder.imageView.setPadding(0, 0, 0, 0);
            Picasso.with(activity).load(items.get(position).imageUrl).into(itemHolder.imageView);
            itemHolder.imageView.setBackgroundColor(Color.TRANSPARENT);

        } else if (items.get(position).category.equals("Apps_ads")) {
            itemHolder.imageView.setPadding(0, 0, 0, 0);
            Picasso.with(activity).load(items.get(position).imageUrl).into(itemHolder.imageView);
            itemHolder.imageView.setBackgroundColor(Color.TRANSPARENT);

        } else if (items.get(position).category.equals(activity.getString(R.string.apps)) || items.get(position).category.equals(activity.getString(R.string.play_and_explore))) {
                itemHolder.imageView.setPadding((int) DeviceFileUtils.dpToPx(15, activity), (int) DeviceFileUtils.dpToPx(15, activity),
                        (int) DeviceFileUtils.dpToPx(15, activity), (int) DeviceFileUtils.dpToPx(15f, activity));

                try {
                    if (items.get(position).activityName != null && !items.get(position).activityName.isEmpty()) {
                        ActivityInfo activityInfo = DeviceFileUtils.getActivityInfo(activity, items.get(position).packageName, items.get(position).activityName);
                        if (activityInfo != null)
                            itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activityInfo.loadIcon(activity.getPackageManager()), true));
                        else
                            itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activity.getPackageManager().getApplicationIcon(items.get(position).packageName), true));

                        // The background color is set inside the try, so when the package lookup
                        // throws, the tile keeps the previous background as well as the previous
                        // image.
                        itemHolder.imageView.setBackgroundColor(Color.parseColor((items.get(position).color)));
                    } else {
                        itemHolder.imageView.setImageDrawable(DeviceFileUtils.getIconDrawable(activity, activity.getPackageManager().getApplicationIcon(items.get(position).packageName), true));
                        itemHolder.imageView.setBackgroundColor(Color.parseColor((items.get(position).color)));
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
        }

        // The handler uses the name, icon id and package captured at bind time. Apart from the
        // fixed cases, it asks MainActivity to open the entry by package, name and activity name.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar, camera and weather get special handling. A camera tile goes through
                // openApp with the "camera" key only when it has a bundled icon; with iconRes -1
                // it falls to the last branch and opens by package like any other tile.
                if (type.equals("calendar")) {
                    try {
                        Intent openCalendarIntent = new Intent(Intent.ACTION_VIEW);
                        // This content URI asks a calendar app to show a time view; if no app
                        // handles the intent, startActivity throws and a toast is shown instead.
                        openCalendarIntent.setData(Uri.parse("content://com.android.calendar/time"));
                        activity.startActivity(openCalendarIntent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Calendar app not found", Toast.LENGTH_LONG).show();
                    }
                } else if (type.equals("camera") && imgResId != -1)
                    ((MainActivity) activity).openApp("camera", "", "", imgResId);
                else if (type.equals("weather"))
                    try {
                        // getLaunchIntentForPackage returns null when the fixed weather package
                        // isn't installed, and copying null into a new Intent then throws. That
                        // moves on to a web search for "weather"; if no app handles that search
                        // either, MainActivity opens the store listing for the weather package.
                        activity.startActivity(new Intent(activity.getPackageManager()
                                .getLaunchIntentForPackage("com.forcast.weatherapplication")));

                    } catch (Exception e) {
                        try {
                            Intent weatherIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                            weatherIntent.putExtra(SearchManager.QUERY, "weather");
                            activity.startActivity(weatherIntent);
                        } catch (Exception e1) {
                            ((MainActivity) activity).openStoreListing("com.forcast.weatherapplication", R.drawable.transparent, "");
                        }
                    }
                else
                    ((MainActivity) activity).openApp(items.get(position).packageName, (items.get(position)).name,
                            (items.get(position)).activityName, imgResId);
            }
        });

        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Positions 0 and 1 of the at-a-glance section, and entries of any category other
                // than the two app groups, get no menu. The app menus receive the entry, its
                // position and the section name so MainActivity can act on the right list.
                if (items.get(position).category.equals("lifeAtGlance") && position != 0 && position != 1) {
                    ((MainActivity) activity).showItemMenu(v, type, packageName, items.get(position).activityName, false, imgResId);
                } else if (items.get(position).category.equals(activity.getString(R.string.apps))) {
                        ((MainActivity) activity).showAppMenu(v, items.get(position), position, activity.getString(R.string.apps));
                } else if (items.get(position).category.equals(activity.getString(R.string.play_and_explore))) {
                        ((MainActivity) activity).showAppMenu(v, items.get(position), position, activity.getString(R.string.play_and_explore));
                } else
                    return false;
                // A shown menu consumes the long press, so no click follows when the finger
                // lifts; a tile without a menu still delivers it.
                return true;
            }
        });
    }

    /**
     * Caches the title TextView from the header layout so header binds need no lookup.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        HeaderViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Looks up every sub-view once, so binding can switch between icon, calendar and weather cards
     * by visibility without searching the layout again. It also keeps the root view, on which the
     * click and long-click listeners are set.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView imageView;
        private TextView dayText;
        private TextView dateText;
        private LinearLayout calendarLayout;
        private RelativeLayout weatherLayout;
        TextView conditionText, tempText, locationText;
        ImageView conditionIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.imgItem);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            calendarLayout = (LinearLayout) itemView.findViewById(R.id.ll_calendar);
            weatherLayout = (RelativeLayout) itemView.findViewById(R.id.rl_weather);
            conditionText = (TextView) itemView.findViewById(R.id.tv_weather_cond);
            tempText = (TextView) itemView.findViewById(R.id.tv_temp);
            locationText = (TextView) itemView.findViewById(R.id.tv_weather_loc);
            conditionIcon = (ImageView) itemView.findViewById(R.id.iv_weather_cond);
        }
    }
}
