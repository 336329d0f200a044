package com.baidu.guidebook.oauth.share;

/**
 * Sina Weibo. The consumer key and secret are placeholders for the ones the site issues to the app.
 */
public class SinaSite extends Website {
    public SinaSite() {
        // The update URL receives text shares, and the upload URL receives multipart shares that
        // carry a picture.
        super("Sina", "sina_consumer_key", "sina_consumer_secret",
                "http://api.t.sina.com.cn/oauth/request_token",
                "http://api.t.sina.com.cn/oauth/authorize",
                "http://api.t.sina.com.cn/oauth/access_token",
                "http://api.t.sina.com.cn/statuses/update.json",
                "http://api.t.sina.com.cn/statuses/upload.json");
    }
}
