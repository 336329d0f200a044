package com.baidu.guidebook.oauth.share;

/**
 * Tencent Weibo. The consumer key and secret are placeholders for the ones the site issues to the app.
 */
public class TencentSite extends Website {
    public TencentSite() {
        // All five URLs feed the signature base string, so their exact scheme, host and path
        // matter.
        super("Tencent", "tencent_consumer_key", "tencent_consumer_secret",
                "http://open.t.qq.com/cgi-bin/request_token",
                "http://open.t.qq.com/cgi-bin/authorize",
                "http://open.t.qq.com/cgi-bin/access_token",
                "http://open.t.qq.com/api/t/add",
                "http://open.t.qq.com/api/t/add_pic");
    }
}
