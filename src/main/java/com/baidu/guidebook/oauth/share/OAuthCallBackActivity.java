/*
 * The token exchange runs on a new background thread because it is network I/O. The activity's
 * result is set and finish is called back on the UI thread through runOnUiThread. Because of that,
 * the caller only learns of success after the exchange with the site has completed.
 */
package com.baidu.guidebook.oauth.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.thailand.R;

/**
 * Shows the site's authorize page (the "requestUrl" extra). When the page sends the user on to
 * Website.CALLBACK_URL, the verifier is traded for the access token of the current website, and
 * the activity finishes with RESULT_OK or RESULT_FAIL.
 */
public class OAuthCallBackActivity extends Activity {
    /**
     * The first code reserved for apps, so a failed binding is told apart from RESULT_OK and from
     * RESULT_CANCELED when the user backs out.
     */
    public static final int RESULT_FAIL = Activity.RESULT_FIRST_USER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauthcallback);

        WebView webView = (WebView) findViewById(R.id.webviewOAuth);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(Website.CALLBACK_URL)) {
                    requestAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
                    // Returning true keeps the WebView from trying to load the callback URL, which
                    // is not a web page.
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("requestUrl"));
    }

    private void requestAccessToken(final String verifier) {
        new Thread() {
            @Override
            public void run() {
                Website website = WebsiteManager.getInstance().getCurrentWebsite();
                // A missing current website or an empty verifier counts as failure without any
                // request being sent.
                final boolean bound = website != null && !TextUtils.isEmpty(verifier)
                        && website.requestAccessToken(verifier);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(bound ? RESULT_OK : RESULT_FAIL);
                        finish();
                    }
                });
            }
        }.start();
    }
}
