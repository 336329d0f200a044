/*
 * Builds the Authorization header from the request parameters whose names start with "oauth_", in
 * the order they were put, and sets it on the request.
 */
package com.baidu.guidebook.oauth.signature;

import com.baidu.guidebook.oauth.http.HttpParameters;
import com.baidu.guidebook.oauth.http.HttpRequest;
import com.baidu.guidebook.oauth.util.PercentEscaper;

/**
 * Writes the oauth_ parameters and the signature as the request's "Authorization: OAuth ..."
 * header (RFC 5849 section 3.5.1).
 */
public class AuthorizationHeaderSigningStrategy implements SigningStrategy {
    private static final long serialVersionUID = 1L;

    @Override
    public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
        PercentEscaper escaper = new PercentEscaper();
        StringBuilder header = new StringBuilder("OAuth ");
        for (String[] parameter : requestParameters.getAll()) {
            // Other parameters, such as "status", stay out of the header; they count only in the
            // signature.
            if (parameter[0].startsWith("oauth_")) {
                header.append(escaper.escape(parameter[0])).append("=\"")
                        .append(escaper.escape(parameter[1])).append("\", ");
            }
        }
        // The signature comes last, so a header reads like OAuth oauth_consumer_key="k",
        // oauth_nonce="n", …, oauth_signature="abc%3D", with Base64 padding escaped.
        header.append("oauth_signature=\"").append(escaper.escape(signature)).append('"');
        request.setHeader("Authorization", header.toString());
        // The header is also returned, though Website.send ignores it.
        return header.toString();
    }
}
