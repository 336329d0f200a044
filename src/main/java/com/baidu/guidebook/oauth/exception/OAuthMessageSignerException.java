package com.baidu.guidebook.oauth.exception;

/**
 * A message could not be signed.
 */
public class OAuthMessageSignerException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Website.send logs this and returns null without sending anything.
     */
    public OAuthMessageSignerException(Exception cause) {
        super(cause);
    }
}
