package com.baidu.guidebook.oauth.signature;

import com.baidu.guidebook.oauth.exception.OAuthMessageSignerException;
import com.baidu.guidebook.oauth.http.HttpParameters;
import com.baidu.guidebook.oauth.http.HttpRequest;
import com.baidu.guidebook.utils.Base64Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Signs a message and returns the generated signature
 *  
 */
public abstract class OAuthMessageSigner implements Serializable {
    /**
     * Fixed serial version so stored or sent signers stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 4445779788786131202L;
    private String consumerSecret;
    private String tokenSecret;

    protected String base64Encode(byte[] bytes) {
        return Base64Util.encode(bytes);
    }

    protected byte[] decodeBase64(String s) {
        // Returns null when decoding throws, so callers must handle a null array.
        byte[] bytes = null;
        try {
            bytes = Base64Util.decode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    /**
     * @return the signature method
     */
    public abstract String getSignatureMethod();

    /**
     * Only default field restoration; both secrets are plain serialized fields.
     */
    private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
        aStream.defaultReadObject();
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    /**
     * Sign a message 'request' using the requestParameters, which contain the OAuth protocol
     * parameters from the request.
     *
     * @param request the HttpRequest
     * @param requestParameters the collection of request parameters
     *
     * @return the signature
     */
    public abstract String sign(HttpRequest request, HttpParameters requestParameters) throws OAuthMessageSignerException;
}
