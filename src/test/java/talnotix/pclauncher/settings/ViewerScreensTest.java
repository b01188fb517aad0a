/*
 * Runs the image viewer on a folder created in Robolectric's external storage, and the web screen,
 * checking paging, sharing, the detail dialog and link handling. The image test writes three
 * images and a text file and passes the last image's path in the intent. It then presses share and
 * detail and inspects the started chooser, the latest dialog and the ad counter in the default
 * preferences. The web test reads the shadow WebView's last loaded URL and calls its client
 * directly.
 */
package talnotix.pclauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import talnotix.pclauncher.R;
import talnotix.pclauncher.mainactivities.ImageViewerActivity;
import talnotix.pclauncher.mainactivities.WebViewActivity;

import java.io.File;

/** The image viewer and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {

    @Test
    public void imageViewerPagesTheFolderFromTheOpenedImage() throws Exception {
        // mkdirs returns false when the folder already exists, so the assertion below also checks
        // that it starts absent.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/trip");
        assertTrue(dir.mkdirs());
        for (String name : new String[]{"a.png", "b.jpg", "c.png", "notes.txt"})
            assertTrue(new File(dir, name).createNewFile());
        // File.listFiles gives no fixed order, so expected positions come from this listing rather
        // than from the file names.
        File[] images = dir.listFiles((folder, name) -> !name.endsWith(".txt")); // in the order the viewer lists them
        // ViewPager starts at page 0, so opening the last of three images shows the viewer moved
        // to it: index 2.
        File opened = images[images.length - 1]; // never the first page
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        ImageViewerActivity a = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                        .putExtra("image_path", opened.getAbsolutePath())).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        // Three pages, because the .txt file is left out.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        a.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser wrapping an ACTION_SEND intent whose stream is the file URI of
        // the opened image.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(opened), share.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.iv_detail).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The counter starts absent, read as 0, so the share and detail presses together raised it
        // to 1.
        assertEquals(1, prefs.getInt("adCount", 0));
    }

    @Test
    public void webViewLoadsItsPageAndKeepsLinksInside() {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // The page is loaded as soon as the screen is set up.
        assertEquals("http://goo.gl/bgoepl", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Calls the WebView's client directly; the next assertion shows the client loads the link
        // itself in this same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next");
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
    }
}
