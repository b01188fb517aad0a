/*
 * Shows a two-column grid of entries, either themes or app listings depending on the activity_name
 * extra, built from JSON kept in a ResponsesDao row. onCreate sets up the grid and, only when the
 * network is up, calls checkCacheAndFetch. That method finds which rows exist and hands off to
 * refreshIfStale, which either shows the stored response through showEntries or starts a Volley
 * request in fetchContent. The items list is shared with ThemeListAdapter and refilled in place,
 * so the adapter is notified, never replaced. A successful fetch saves the response to its row and
 * writes the fetch time under theme_date or cs_apps_date for the next staleness check.
 */
package talnotix.pclauncher.mainactivities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import talnotix.pclauncher.R;
import talnotix.pclauncher.databases.ResponsesDao;
import talnotix.pclauncher.databases.ResponsesTable;
import talnotix.pclauncher.model.LauncherItem;
import talnotix.pclauncher.model.adapters.ThemeListAdapter;
import talnotix.pclauncher.utilities.DeviceFileUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThemeOrLockScreenActivity extends android.support.v7.app.AppCompatActivity


{
    CollapsingToolbarLayout toolbarLayout;
    /**
     * Writes the fetch-time keys that refreshIfStale reads back.
     */
    public SharedPreferences.Editor editor;
    private ThemeListAdapter adapter;
    private SharedPreferences prefs;
    /**
     * The same list object the adapter holds; showEntries clears and refills it.
     */
    private ArrayList<LauncherItem> items = new ArrayList<>();
    private ProgressDialog progressDialog;
    private List<ResponsesTable> responses;
    private ResponsesDao responseDao;

    /**
     * Loads the requested list from the address kept with its cached response, shows its entries
     * and stores the fresh response and its time.
     */
    private void fetchContent(String activityName) {
        // Any name other than theme_activity is treated as the app list here, so
        // computer.launcher_apps_activity maps to row AppsCSApps and key cs_apps_date.
        boolean isTheme = activityName.equals("theme_activity");
        final String dateKey = isTheme ? "theme_date" : "cs_apps_date";
        final ResponsesTable cached = responseDao.getByName(isTheme ? "appThems" : "AppsCSApps");
        // The request address comes from the stored row, so a missing row or an empty url ends
        // here with a toast and no request.
        if (cached == null || cached.url == null || cached.url.equals("")) {
            Toast.makeText(this, R.string.content_no_address, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        // A new queue for each fetch; both callbacks stop it once the single request has finished.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(new StringRequest(cached.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                progressDialog.dismiss();
                // Only a response that parses as a JSON array is saved and time-stamped; any other
                // response leaves the old row and date as they were.
                if (showEntries(response)) {
                    cached.response = response;
                    cached.save();
                    // Local-time stamp in the format that refreshIfStale later passes to
                    // DeviceFileUtils.getMinutesSince.
                    editor.putString(dateKey, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    editor.apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                progressDialog.dismiss();
                Toast.makeText(ThemeOrLockScreenActivity.this, R.string.content_load_failed, Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Shows a response's entries (a JSON array of name, image, packageName); false, with a toast,
     * when it holds none.
     */
    private boolean showEntries(String response) {
        try {
            // String.valueOf turns a null response into the text "null", which is not an array, so
            // it lands in the catch and returns false.
            JSONArray entries = new JSONArray(String.valueOf(response));
            // Cleared only after the array has parsed, so a body that is not a JSON array keeps
            // the previous entries on screen.
            items.clear();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // name and image fall back to an empty string when absent; packageName falls back
                // to null instead.
                items.add(new LauncherItem(entry.optString("name"), entry.optString("image"), entry.optString("packageName", null)));
            }
            adapter.notifyDataSetChanged();
            return true;
        } catch (JSONException e) {
            Toast.makeText(this, R.string.content_load_failed, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void checkCacheAndFetch(String activityName) {

        responses.clear();
        responses = responseDao.getAll();
        boolean isAppFound = false;

        boolean isThemeFound = false;

        // Only records which of the two row names exist; rows with any other name are ignored.
        for (int i = 0; i < responses.size(); i++) {

            if (responses.get(i).name.equals("appThems"))
                isThemeFound = true;
            else if (responses.get(i).name.equals("AppsCSApps"))
                isAppFound = true;
        }

        // An activity_name matching neither case loads nothing.
        switch (activityName) {

            case "theme_activity":

                refreshIfStale(isThemeFound, activityName, " ", "appThems", "theme_date");
                break;

            case "computer.launcher_apps_activity":

                refreshIfStale(isAppFound, activityName, " ", "AppsCSApps", "cs_apps_date");
                break;
        }
    }

    /**
     * Fetches when no cache entry exists, or when an entry exists and its saved date is more than
     * 30 minutes old. An entry with no saved date is never refreshed. A cache entry that is not
     * refreshed shows its stored response.
     */
    public void refreshIfStale(boolean isCacheFound, String activityName, String tableFamily, String responseName, String dateKey) {

        if (!isCacheFound)
            fetchContent(activityName);

        // Worked case: a row exists and its date was saved 45 minutes ago, so 45 > 30 fetches
        // again; at exactly 30 minutes the stored response is shown. When no row exists, the first
        // call above has run and neither branch here does.
        if (!prefs.getString(dateKey, "").equals("") && isCacheFound &&
                DeviceFileUtils.getMinutesSince(prefs.getString(dateKey, "")) > 30) {
            fetchContent(activityName);
        } else if (isCacheFound) {
            showEntries(responseDao.getByName(responseName).response);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        // Not cancelable, so it stays up until the request answers or onPause dismisses it.
        progressDialog = new ProgressDialog(new android.support.v7.view.ContextThemeWrapper(this, R.style.AlertDialogCustom));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(" Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading");

        responseDao = new ResponsesDao();
        responses = responseDao.getAll();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();

        String activityName = getIntent().getStringExtra("activity_name");

        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbarLayout.setTitle(" ");

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Spacing from R.dimen.large_margin is added around every cell of the two-column grid.
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, R.dimen.large_margin));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ThemeListAdapter(this, items, activityName);
        recyclerView.setAdapter(adapter);

        // Without a connection only a toast appears; cached rows are not shown either.
        if (DeviceFileUtils.isNetworkConnected(ThemeOrLockScreenActivity.this))
            checkCacheAndFetch(activityName);
        else
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed so the non-cancelable dialog is not left attached when the screen goes to the
        // background.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Shows the app name as the toolbar title only while the app bar is fully collapsed, and a
     * single space otherwise.
     */
    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        boolean titleShown = false;
        int scrollRange = -1;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The total scroll range is read on the first callback and reused after that.
            if (scrollRange == -1)
                scrollRange = appBarLayout.getTotalScrollRange();
            // Fully collapsed when the offset equals minus the range: range 300 and offset -300
            // sum to 0. Any other offset after the title was shown puts the blank title back.
            if (scrollRange + verticalOffset == 0) {
                toolbarLayout.setTitle(getString(R.string.app_name));
                titleShown = true;
            } else if (titleShown) {
                toolbarLayout.setTitle(" ");
                titleShown = false;
            }
        }
    }

}
