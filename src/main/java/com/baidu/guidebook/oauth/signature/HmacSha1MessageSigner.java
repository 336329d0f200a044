/*
 * The key is the escaped consumer secret and token secret joined by "&". The signed text is the
 * base string built from the request's method, URL and parameters. Any failure, from a malformed
 * URL to a missing algorithm, is rethrown as OAuthMessageSignerException, which Website.send turns
 * into a null reply.
 */
package com.baidu.guidebook.oauth.signature;

import com.baidu.guidebook.oauth.exception.OAuthMessageSignerException;
import com.baidu.guidebook.oauth.http.HttpParameters;
import com.baidu.guidebook.oauth.http.HttpRequest;
import com.baidu.guidebook.oauth.util.Escaper;
import com.baidu.guidebook.oauth.util.PercentEscaper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The HMAC-SHA1 signature of RFC 5849 section 3.4.2.
 */
public class HmacSha1MessageSigner extends OAuthMessageSigner {
    private static final long serialVersionUID = 1L;
    private static final String MAC_NAME = "HmacSHA1";

    private static final Escaper ESCAPER = new PercentEscaper();

    @Override
    public String getSignatureMethod() {
        return "HMAC-SHA1";
    }

    @Override
    public String sign(HttpRequest request, HttpParameters requestParameters)
            throws OAuthMessageSignerException {
        try {
            // A null secret counts as empty, so a call without a token, such as the request-token
            // call, is keyed with nothing after the "&".
            String key = ESCAPER.escape(nonNull(getConsumerSecret())) + '&'
                    + ESCAPER.escape(nonNull(getTokenSecret()));
            Mac mac = Mac.getInstance(MAC_NAME);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), MAC_NAME));
            String baseString = signatureBaseString(request, requestParameters);
            // The MAC is taken over the UTF-8 bytes of the base string.
            return base64Encode(mac.doFinal(baseString.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new OAuthMessageSignerException(e);
        }
    }

    /**
     * RFC 5849 section 3.4.1: the method, the base string URI and the normalized parameters (the
     * given ones and the URL's query, but oauth_signature), each percent-encoded, joined by "&".
     */
    private static String signatureBaseString(HttpRequest request, HttpParameters requestParameters)
            throws Exception {
        URI uri = new URI(request.getRequestUrl());
        String scheme = uri.getScheme().toLowerCase(Locale.US);
        int port = uri.getPort();
        boolean defaultPort = port == -1 || (port == 80 && scheme.equals("http"))
                || (port == 443 && scheme.equals("https"));
        String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
        String baseUri = scheme + "://" + uri.getHost().toLowerCase(Locale.US)
                + (defaultPort ? "" : ":" + port) + path;

        // Query parameters already in the URL are signed along with the given ones; a URL without
        // a query adds none.
        HttpParameters all = HttpParameters.decodeForm(uri.getRawQuery());
        all.putAll(requestParameters);
        List<String[]> pairs = new ArrayList<String[]>();
        for (String[] parameter : all.getAll()) {
            if (!parameter[0].equals("oauth_signature")) {
                // Names and values are escaped before sorting, because the order is taken on the
                // encoded forms.
                pairs.add(new String[]{ESCAPER.escape(parameter[0]), ESCAPER.escape(parameter[1])});
            }
        }
        Collections.sort(pairs, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                // Pairs are ordered by name, then by value for repeated names, by char code. For
                // example, a=2 and a=10 sort as a=10 then a=2, since "1" precedes "2".
                int byName = a[0].compareTo(b[0]);
                return byName != 0 ? byName : a[1].compareTo(b[1]);
            }
        });
        StringBuilder normalized = new StringBuilder();
        for (String[] pair : pairs) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(pair[0]).append('=').append(pair[1]);
        }
        // The joined parameter string is escaped once more as a whole. Its "=" and "&" then appear
        // as %3D and %26, as in "POST&http%3A%2F%2Fh%2Fp&a%3D1%26b%3D2".
        return request.getMethod().toUpperCase(Locale.US) + '&' + ESCAPER.escape(baseUri) + '&'
                + ESCAPER.escape(normalized.toString());
    }

    private static String nonNull(String secret) {
        return secret == null ? "" : secret;
    }
}
