package com.baidu.guidebook.oauth.share;

/**
 * Renren. The consumer key and secret are placeholders for the ones the site issues to the app.
 */
public class RenrenSite extends Website {
    public RenrenSite() {
        // Arguments follow Website's constructor: the name, the consumer key and secret, then the
        // token, authorize, access token, update and upload URLs.
        super("Renren", "renren_consumer_key", "renren_consumer_secret",
                "http://api.renren.com/oauth/request_token",
                "http://api.renren.com/oauth/authorize",
                "http://api.renren.com/oauth/access_token",
                "http://api.renren.com/status/set",
                "http://api.renren.com/photos/upload");
    }
}
