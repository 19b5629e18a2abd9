/*
 * Shows Twitter's OAuth authorization page in a WebView built in code. It turns the redirect to
 * the app's callback url into an activity result for the caller.
 */
package app.velrora.com.auth.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authorization page. When the page sends the browser to the callback url, the
 * screen closes with RESULT_OK and the "oauth_verifier" extra, or RESULT_CANCELED when the user
 * denied access or pressed back.
 */
public class TwitterAuthWebViewActivity extends Activity
{
    private static final String EXTRA_URL = "url";


    public static Intent createIntent(Context context, String authorizationUrl)
    {
        Intent i = new Intent(context, TwitterAuthWebViewActivity.class);
        i.putExtra(EXTRA_URL, authorizationUrl);
        return i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Any other url loads normally in the WebView; only the callback is intercepted,
                // so the custom scheme is never loaded.
                if (!url.startsWith(TwitterAuthenticationService.CALLBACK_URL))
                    return false;
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                // A callback without oauth_verifier, as after the user denies access, counts as a
                // cancel.
                if (verifier == null)
                    setResult(RESULT_CANCELED);
                else
                    setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", verifier));
                finish();
                return true;
            }
        });
        // The client is set before loadUrl, so even the first redirect passes through
        // shouldOverrideUrlLoading.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
