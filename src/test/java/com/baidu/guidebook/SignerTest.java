/*
 * Checks the HMAC-SHA1 signer against two known signatures and the percent-escaper against a fixed
 * string. Both run as plain JUnit, without the Robolectric runner.
 */
package com.baidu.guidebook;

import static org.junit.Assert.assertEquals;

import com.baidu.guidebook.oauth.http.HttpParameters;
import com.baidu.guidebook.oauth.http.HttpRequest;
import com.baidu.guidebook.oauth.signature.HmacSha1MessageSigner;
import com.baidu.guidebook.oauth.util.PercentEscaper;

import org.junit.Test;

public class SignerTest {

    /**
     * RFC 5849 section 1.2: the temporary credentials request and the protected photo request.
     */
    @Test
    public void signsTheWorkedExampleOfRfc5849() throws Exception {
        HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
        // The signer keeps the consumer secret and, once setTokenSecret is called below, the token
        // secret across calls. Both form the HMAC key.
        signer.setConsumerSecret("kd24iq12o263ja94");
        HttpParameters initiate = oauth("137131200", "wIjqoS");
        initiate.put("oauth_callback", "http://printer.example.com/ready");
        assertEquals("74KNZJeDHnMBp0EMJ9ZHt/XKycU=",
                signer.sign(new HttpRequest("POST", "https://photos.example.net/initiate"), initiate));

        signer.setTokenSecret("pfsferu6ol9j7j98");
        HttpParameters photo = oauth("137131202", "chapoH");
        photo.put("oauth_token", "nnpp935s01sl7vtp");
        // The URL's query parameters file and size must enter the signature base string together
        // with the oauth ones for this value to match.
        assertEquals("MdpQcU8iPSUjWoN/UDMsK2sui9I=", signer.sign(
                new HttpRequest("GET", "http://photos.example.net/photos?file=vacation.jpg&size=original"), photo));
    }

    @Test
    public void escapesAllButUnreservedCharactersAsUtf8() {
        // Only letters, digits and -._~ pass through unchanged. A space becomes %20, not +.
        // Characters outside ASCII are escaped byte by byte in UTF-8: three bytes for the CJK
        // character and four for the surrogate pair.
        assertEquals("a-._~Z09%20%2B%26%3D%2F%25%E6%9B%BC%F0%9F%98%80",
                new PercentEscaper().escape("a-._~Z09 +&=/%曼\uD83D\uDE00"));
    }

    /**
     * The four oauth parameters both requests share; each caller adds the rest.
     */
    private static HttpParameters oauth(String timestamp, String nonce) {
        HttpParameters params = new HttpParameters();
        params.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", timestamp);
        params.put("oauth_nonce", nonce);
        return params;
    }
}
