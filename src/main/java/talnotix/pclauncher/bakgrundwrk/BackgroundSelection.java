/*
 * Builds the wallpaper grid in onCreate, then loads the feed once through a one-off Volley queue
 * and fills the list the adapter shows. A tap hands the chosen entry to setWallpaper. The column
 * count comes from AppPreferences and the cell width from the screen width, so all cells are
 * equally wide. Downloads go through the shared ImageLoader. Every failure, of the feed or of a
 * picture, ends in a toast rather than an exception.
 */
package talnotix.pclauncher.bakgrundwrk;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talnotix.pclauncher.R;
import talnotix.pclauncher.workers.FileExplrerApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper screen that settings opens: a grid of the wallpapers that the feed lists (a JSON
 * array of name, url, width, height, loaded from AppPreferences' feed address). Picking one
 * downloads it, sets it as the wallpaper and keeps a copy.
 */
public class BackgroundSelection extends Activity {

    /**
     * The adapter gets this same list object, so the grid updates by filling the list and calling
     * notifyDataSetChanged. The click handler reads the list by grid position, so list order must
     * match grid order.
     */
    private List<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
    private WallpaperGridAdapter adapter;
    private WallpaperHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_selection);

        helper = new WallpaperHelper(this);
        AppPreferences preferences = new AppPreferences(this);
        int columns = preferences.getColumnCount();
        // Integer division: a 1080 px wide screen with 3 columns gives 360 px cells, and any
        // remainder is left unused.
        int cellWidth = helper.getScreenWidth() / columns;

        GridView grid = (GridView) findViewById(R.id.gv_wallpapers);
        grid.setNumColumns(columns);
        grid.setColumnWidth(cellWidth);
        adapter = new WallpaperGridAdapter(this, wallpapers, cellWidth);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setWallpaper(wallpapers.get(position));
            }
        });

        loadFeed(preferences.getFeedUrl());
    }

    private void loadFeed(String url) {
        // An empty feed address shows a hint and sends no request at all.
        if (url.equals("")) {
            Toast.makeText(this, R.string.wallpaper_no_feed, Toast.LENGTH_LONG).show();
            return;
        }
        // The queue serves only this one request. Both callbacks stop it, so its threads end once
        // the answer or the error has arrived.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray feed) {
                queue.stop();
                try {
                    // Clearing first makes a repeated load replace the grid's entries instead of
                    // appending to them.
                    wallpapers.clear();
                    for (int i = 0; i < feed.length(); i++) {
                        JSONObject entry = feed.getJSONObject(i);
                        // A missing name or url throws JSONException and ends the parse with the
                        // failure toast. A missing width or height is read as 0 by optInt.
                        wallpapers.add(new WallpaperItem(entry.getString("name"), entry.getString("url"),
                                entry.optInt("width"), entry.optInt("height")));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(BackgroundSelection.this, R.string.wallpaper_load_failed, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(BackgroundSelection.this, R.string.wallpaper_load_failed, Toast.LENGTH_LONG).show();
            }
        }));
    }

    private void setWallpaper(final WallpaperItem item) {
        // The app-wide ImageLoader from FileExplrerApp fetches the picture, so an image loaded
        // before can come from its cache instead of the network.
        FileExplrerApp.getInstance().getImageLoader().get(item.getUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // An immediate answer without a bitmap only says the download has started.
                if (bitmap == null)
                    return;
                try {
                    // The wallpaper is set before the copy is saved, so a failing setBitmap saves
                    // nothing. An IOException from either step shows the failure toast.
                    WallpaperManager.getInstance(BackgroundSelection.this).setBitmap(bitmap);
                    helper.saveBitmap(bitmap, item.getName() + ".png");
                    Toast.makeText(BackgroundSelection.this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(BackgroundSelection.this, R.string.wallpaper_load_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed download shows the same failure toast as a bad feed.
                Toast.makeText(BackgroundSelection.this, R.string.wallpaper_load_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
