/*
 * Shows one fixed web page full screen with JavaScript and a wide viewport enabled, and keeps
 * every link followed from it inside the same WebView.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import talnotix.pclauncher.R;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        final WebView webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl("http://goo.gl/bgoepl");
        webView.setWebViewClient(new LinkHandlingWebClient());
    }

    class LinkHandlingWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this view rather than
            // handing the URL to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
