/*
 * Stores itself in a static at creation and initializes ActiveAndroid before any model is used. It
 * also builds one Volley request queue and one ImageLoader backed by BitmapLruCache on first
 * request, and every caller reaches them through getInstance.
 */
package talnotix.pclauncher.workers;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import talnotix.pclauncher.bakgrundwrk.BitmapLruCache;

/**
 * The application: opens the database and keeps the one image loader of the app.
 */
public class FileExplrerApp extends Application {

    private static FileExplrerApp instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized FileExplrerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);
    }

    /**
     * Built on the first call and then reused, so all callers share one bitmap cache. The
     * application context keeps the queue from holding an activity.
     */
    public ImageLoader getImageLoader() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
        }
        return imageLoader;
    }

    /**
     * The result intent handed back when the explorer was opened to pick a file.
     */
    public Intent getPickIntent() {
        return new Intent();
    }
}
