/*
 * Wraps the private SharedPreferences file "AwesomeWallpapers" and returns typed settings for the
 * wallpaper screens. Each getter falls back to a fixed default when its key was never written.
 */
package talnotix.pclauncher.bakgrundwrk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static final String TAG = AppPreferences.class.getSimpleName();
    Context context;
    int mode = Context.MODE_PRIVATE;
    SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("AwesomeWallpapers", mode);
    }

    public String getGoogleUsername() {
        // Returns "demo.user" when no username has been stored.
        return preferences.getString("google_username", "demo.user");
    }

    public int getColumnCount() {
        // Returns 2 when no column count has been stored.
        return preferences.getInt("no_of_columns", 2);
    }

    /**
     * Address of the wallpaper feed; empty when none is set.
     */
    public String getFeedUrl() {
        return preferences.getString("feed_url", "");
    }

}
