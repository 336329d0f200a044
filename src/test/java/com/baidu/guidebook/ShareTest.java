/*
 * Exercises sharing a guide page to an OAuth 1.0a site from end to end. setUp registers the app's
 * three sites' consumer keys with a StubServer, opens the pager screen and unbinds the site the
 * tests use. Each test then drives the share button, the binding WebView and the share requests
 * through that server, which checks every signature. The assertions look at the toasts the user
 * sees, the stored token and the shares the stub took.
 */
package com.baidu.guidebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.webkit.WebView;

import com.baidu.guidebook.oauth.share.OAuthCallBackActivity;
import com.baidu.guidebook.oauth.share.Website;
import com.baidu.guidebook.oauth.share.WebsiteManager;
import com.baidu.guidebook.oauth.share.WebsiteOpenHelper;
import com.baidu.thailand.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private StubServer stub;
    private FlipperActivity flipper;
    private Website sina;

    @Before
    public void setUp() throws Exception {
        // Takes each site's key and secret from the app's own WebsiteManager, so the stub accepts
        // requests the app signs with them.
        Map<String, String> consumers = new HashMap<>();
        for (String name : new String[]{"Sina", "Tencent", "Renren"}) {
            Website website = WebsiteManager.getInstance().getWebsite(name);
            consumers.put(website.getConsumerKey(), website.getConsumerSecret());
        }
        stub = StubServer.start(consumers);
        flipper = Robolectric.buildActivity(FlipperActivity.class).setup().get();
        // Unbinding first makes each test start with the site unbound, whatever an earlier test
        // stored through the shared manager.
        WebsiteManager.getInstance().unbindWebsite("Sina");
        sina = WebsiteManager.getInstance().getWebsite("Sina");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void bindingStoresTheTokenAndTheSiteStaysBound() throws Exception {
        // A null verifier keeps the one the stub issued, so the access-token request passes.
        assertEquals(Activity.RESULT_OK, bindSina(null));
        assertEquals(flipper.getString(R.string.share_bound_done), ShadowToast.getTextOfLatestToast());
        try (WebsiteOpenHelper helper = new WebsiteOpenHelper(flipper);
             Cursor row = helper.getReadableDatabase().rawQuery("select token from website where name=?", new String[]{"Sina"})) {
            assertTrue(row.moveToFirst());
            assertEquals(sina.getAccessToken(), row.getString(0));
        }
        // After the in-memory credentials are wiped, hasAuthorized is true again only if
        // setContext reads the stored token back from the database.
        sina.setOAuthInfo("", "", "");
        WebsiteManager.getInstance().setContext(flipper.getApplicationContext());
        assertTrue(sina.hasAuthorized());
    }

    @Test
    public void boundSiteGetsTheMessageWithTheCoverAsJpeg() throws Exception {
        bindSina(null);
        shareToSina();
        waitForToast(R.string.share_share_success);
        // The upload path and a picture whose first two bytes are the JPEG start marker 0xFFD8
        // show that the cover went out as a JPEG.
        StubServer.Share share = stub.shares.get(0);
        assertTrue(share.url(), share.url().endsWith("/statuses/upload.json"));
        assertTrue(share.message().contains("【曼谷-清迈】"));
        assertEquals(0xFFD8, ((share.picture()[0] & 0xFF) << 8) | (share.picture()[1] & 0xFF));

        // Without a cover the message goes alone, in a signed form body.
        assertTrue(sina.shareTextMessage("曼谷 ~ 100% & more", 13.75, 100.5));
        // The stub form-decodes the body, so the space, %, & and ~ must have been escaped for the
        // text to come back unchanged.
        assertEquals("曼谷 ~ 100% & more", stub.shares.get(1).message());
    }

    @Test
    public void failuresAreToldToTheUser() throws Exception {
        // With a forged verifier the stub refuses the access-token request. The binding page then
        // returns RESULT_FAIL, and nothing is stored.
        assertEquals(OAuthCallBackActivity.RESULT_FAIL, bindSina("forged"));
        assertEquals(flipper.getString(R.string.share_bound_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(sina.hasAuthorized());

        // The stub never issued this token, so the share fails the signature check with a 401 and
        // the share failure toast appears.
        sina.setOAuthInfo("1", "forged", "forged");
        shareToSina();
        waitForToast(R.string.share_share_fail);

        // With the credentials cleared, sharing starts binding again. With the server stopped, the
        // proxied request-token call cannot connect, which the app reports as a redirect failure.
        sina.setOAuthInfo("", "", "");
        stub.stop();
        shareToSina();
        waitForToast(R.string.share_redirect_fail);
    }

    @Test
    public void unbindAndResetClearTheSiteAndCountCountsRows() {
        WebsiteManager manager = WebsiteManager.getInstance();
        // Binding twice still leaves one row, which getCount reports.
        sina.setOAuthInfo("7", "token", "secret");
        manager.bindWebsite("Sina");
        manager.bindWebsite("Sina");
        assertEquals(1, manager.getCount());
        manager.unbindWebsite("Sina");
        assertEquals(0, manager.getCount());
        assertFalse(sina.hasAuthorized());

        sina.setOAuthInfo("7", "token", "secret");
        manager.bindWebsite("Sina");
        // resetDB empties the table and also clears the in-memory credentials, as the following
        // hasAuthorized check shows.
        manager.resetDB();
        assertEquals(0, manager.getCount());
        assertFalse(sina.hasAuthorized());
        // Binding right after the reset, with the credentials already cleared, and then unbinding
        // still leaves no row.
        manager.bindWebsite("Sina");
        manager.unbindWebsite("Sina");
        assertEquals(0, manager.getCount());
    }

    /**
     * Item 0 of the share dialog's list is the site under test.
     */
    private void shareToSina() {
        flipper.findViewById(R.id.flipper_img_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /**
     * Checks only the latest toast, so an earlier toast with the same text would satisfy the wait
     * at once.
     */
    private void waitForToast(int text) throws InterruptedException {
        Waits.until(() -> flipper.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Binds Sina from the share dialog. The user agrees on the site's page, which sends the
     * WebView on to the callback with a verifier: the site's own, or the given one. Returns the
     * result the binding page gave.
     */
    private int bindSina(String verifier) throws Exception {
        shareToSina();
        // The share dialog starts the binding page for a result, so the test waits until that
        // start is queued.
        Waits.until(() -> shadowOf(flipper).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(flipper).getNextStartedActivityForResult();
        ActivityController<OAuthCallBackActivity> binding =
                Robolectric.buildActivity(OAuthCallBackActivity.class, started.intent).setup();
        WebView webView = (WebView) binding.get().findViewById(R.id.webviewOAuth);

        // The shadow WebView loads nothing, so the test plays the site's page itself. It fetches
        // the authorize URL through the proxy without following the redirect and takes the
        // callback from the Location header.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        if (verifier != null) {
            // \w+ covers the whole hex verifier the stub issued, so all of it is replaced.
            callback = callback.replaceAll("oauth_verifier=\\w+", "oauth_verifier=" + verifier);
        }
        // The page's client must claim the callback URL by returning true instead of letting the
        // WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));

        Waits.until(() -> binding.get().isFinishing());
        int result = shadowOf(binding.get()).getResultCode();
        // Returns the result to the pager screen as a real return from the activity would, so the
        // screen can react to it.
        shadowOf(flipper).receiveResult(started.intent, result, null);
        return result;
    }
}
