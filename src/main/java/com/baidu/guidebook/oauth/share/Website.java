package com.baidu.guidebook.oauth.share;

import android.text.TextUtils;

import com.baidu.guidebook.oauth.exception.OAuthMessageSignerException;
import com.baidu.guidebook.oauth.http.HttpParameters;
import com.baidu.guidebook.oauth.http.HttpRequest;
import com.baidu.guidebook.oauth.http.NetClient;
import com.baidu.guidebook.oauth.signature.AuthorizationHeaderSigningStrategy;
import com.baidu.guidebook.oauth.signature.HmacSha1MessageSigner;
import com.baidu.guidebook.oauth.signature.OAuthMessageSigner;
import com.baidu.guidebook.oauth.signature.SigningStrategy;
import com.baidu.guidebook.oauth.util.PercentEscaper;
import com.baidu.guidebook.utils.JsonHelper;
import com.baidu.guidebook.utils.LogUtil;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * A site the app shares to, bound by OAuth 1.0a (RFC 5849): temporary credentials, the user's
 * consent on the site's authorize page, then the access token that signs every share.
 */
public abstract class Website {
    private static final String TAG = "Website";

    /**
     * Where the site's authorize page sends the user once the user agrees; OAuthCallBackActivity
     * catches it.
     */
    public static final String CALLBACK_URL = "guidebook://oauthcallback";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Supplies the nonces and the multipart boundaries, so neither can be guessed from earlier
     * requests.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final SigningStrategy SIGNING_STRATEGY = new AuthorizationHeaderSigningStrategy();

    private final String mName;
    private final String mConsumerKey;
    private final String mConsumerSecret;
    private final String mRequestTokenUrl;
    private final String mAuthorizeUrl;
    private final String mAccessTokenUrl;
    private final String mUpdateUrl;
    private final String mUploadUrl;

    private String mUserId;
    private String mAccessToken;
    private String mAccessSecret;
    /**
     * Temporary credentials. requestRequestToken sets them and requestAccessToken uses them, so
     * both calls must go to the same instance.
     */
    private String mRequestToken;
    private String mRequestSecret;

    protected Website(String name, String consumerKey, String consumerSecret, String requestTokenUrl,
            String authorizeUrl, String accessTokenUrl, String updateUrl, String uploadUrl) {
        mName = name;
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
        mRequestTokenUrl = requestTokenUrl;
        mAuthorizeUrl = authorizeUrl;
        mAccessTokenUrl = accessTokenUrl;
        mUpdateUrl = updateUrl;
        mUploadUrl = uploadUrl;
    }

    public String getName() {
        return mName;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    public String getConsumerSecret() {
        return mConsumerSecret;
    }

    public boolean hasAuthorized() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mAccessSecret);
    }

    public void setOAuthInfo(String userId, String accessToken, String accessSecret) {
        mUserId = userId;
        mAccessToken = accessToken;
        mAccessSecret = accessSecret;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAccessSecret() {
        return mAccessSecret;
    }

    /**
     * Asks the site for temporary credentials; returns the authorize URL for the user, or null
     * when the site can't be reached or refuses.
     */
    public String requestRequestToken() {
        HttpParameters params = new HttpParameters();
        // Sent so that the authorize page later sends the user to OAuthCallBackActivity.
        params.put("oauth_callback", CALLBACK_URL);
        HttpParameters reply = HttpParameters.decodeForm(
                send(new HttpRequest("POST", mRequestTokenUrl), params, null, null));
        String token = reply.getFirst("oauth_token");
        String secret = reply.getFirst("oauth_token_secret");
        // An empty secret is accepted here, unlike in the access token step, which rejects one.
        if (TextUtils.isEmpty(token) || secret == null) {
            return null;
        }
        mRequestToken = token;
        mRequestSecret = secret;
        // The token is percent-encoded, so a token containing "&" or "=" cannot break the query.
        return mAuthorizeUrl + "?oauth_token=" + new PercentEscaper().escape(token);
    }

    /**
     * Trades the verifier that the authorize page gave for the access token; true when the site
     * issued one, and this site is then authorized.
     */
    public boolean requestAccessToken(String verifier) {
        HttpParameters params = new HttpParameters();
        params.put("oauth_verifier", verifier);
        HttpParameters reply = HttpParameters.decodeForm(
                send(new HttpRequest("POST", mAccessTokenUrl), params, mRequestToken, mRequestSecret));
        String token = reply.getFirst("oauth_token");
        String secret = reply.getFirst("oauth_token_secret");
        // On failure, any previous access token is kept.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            return false;
        }
        // The reply may lack user_id, which leaves the user id null while the site still counts as
        // authorized.
        setOAuthInfo(reply.getFirst("user_id"), token, secret);
        return true;
    }

    /**
     * Posts a text message; true when the site accepted it.
     */
    public boolean shareTextMessage(String message, double latitude, double longitude) {
        HttpParameters params = fields(message, latitude, longitude);
        HttpRequest request = new HttpRequest("POST", mUpdateUrl);
        // The body is built before send adds the oauth_ pairs to params, so it holds only the
        // message fields, while the signature covers both.
        request.setMessagePayload("application/x-www-form-urlencoded", params.toForm().getBytes(UTF_8));
        return isAccepted(send(request, params, mAccessToken, mAccessSecret));
    }

    /**
     * Posts a message with a JPEG picture as multipart/form-data; true when the site accepted it.
     * A multipart body is not part of the signature (RFC 5849 section 3.4.1.3.1).
     */
    public boolean shareImage(String message, String fileName, byte[] picture, double latitude,
            double longitude) {
        // The boundary must not occur in the picture bytes, and a fresh random 64-bit value per
        // request makes that unlikely.
        String boundary = "----GuideBook" + Long.toHexString(RANDOM.nextLong());
        StringBuilder head = new StringBuilder();
        for (String[] field : fields(message, latitude, longitude).getAll()) {
            // Each text field becomes its own part, in the order fields() puts them.
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(field[0]).append("\"\r\n\r\n").append(field[1]).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"")
                .append(fileName).append("\"\r\nContent-Type: image/jpeg\r\n\r\n");
        byte[] start = head.toString().getBytes(UTF_8);
        byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(UTF_8);
        // The layout is the text parts and the picture's part header, then the raw JPEG bytes,
        // then the closing boundary with its trailing "--".
        byte[] body = new byte[start.length + picture.length + end.length];
        System.arraycopy(start, 0, body, 0, start.length);
        System.arraycopy(picture, 0, body, start.length, picture.length);
        System.arraycopy(end, 0, body, start.length + picture.length, end.length);

        HttpRequest request = new HttpRequest("POST", mUploadUrl);
        request.setMessagePayload("multipart/form-data; boundary=" + boundary, body);
        // The params are empty, so the signature covers only the oauth_ pairs and the URL.
        return isAccepted(send(request, new HttpParameters(), mAccessToken, mAccessSecret));
    }

    private static HttpParameters fields(String message, double latitude, double longitude) {
        HttpParameters fields = new HttpParameters();
        fields.put("status", message);
        // 0, 0 is what callers pass when they have no location.
        if (latitude != 0d || longitude != 0d) {
            fields.put("lat", String.valueOf(latitude));
            fields.put("long", String.valueOf(longitude));
        }
        return fields;
    }

    /**
     * The site's JSON reply to a share; an "error" in it is a refusal.
     */
    private static boolean isAccepted(String reply) {
        JSONObject json = JsonHelper.loadJSON(reply);
        return json != null && JsonHelper.getString(json, "error") == null;
    }

    /**
     * Signs the request with the consumer's and the given token's secrets, then sends it; the
     * reply's body, or null.
     */
    private String send(HttpRequest request, HttpParameters params, String token, String tokenSecret) {
        // A new signer is made per request, so one request's token secret never carries into
        // another.
        OAuthMessageSigner signer = new HmacSha1MessageSigner();
        signer.setConsumerSecret(mConsumerSecret);
        signer.setTokenSecret(tokenSecret);
        // These pairs are added to the caller's params object itself.
        params.put("oauth_consumer_key", mConsumerKey);
        params.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()));
        params.put("oauth_signature_method", signer.getSignatureMethod());
        // Seconds since the epoch: 1234567890 ms gives "1234567".
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // A null token, as in the request token step, leaves oauth_token out, and the token secret
        // then signs as empty.
        if (token != null) {
            params.put("oauth_token", token);
        }
        params.put("oauth_version", "1.0");
        try {
            // Only the oauth_ pairs go out through the header. Any other params travel only if the
            // caller put them in the payload.
            SIGNING_STRATEGY.writeSignature(signer.sign(request, params), request, params);
        } catch (OAuthMessageSignerException e) {
            LogUtil.e(TAG, "sign error : " + e.getMessage());
            // When signing fails nothing is sent, and callers see the same null as for a network
            // failure.
            return null;
        }
        return NetClient.execute(request);
    }
}
