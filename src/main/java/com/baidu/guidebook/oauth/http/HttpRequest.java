/*
 * Carries a request's method, URL, headers and optional body with its content type for
 * NetClient.execute to send; signing writes the Authorization header into it.
 */
package com.baidu.guidebook.oauth.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to send through NetClient: method, URL, headers and an optional body.
 */
public class HttpRequest {
    private final String mMethod;
    private final String mRequestUrl;
    /**
     * Insertion order is kept, so headers reach the connection in the order they were set; setting
     * the same name again replaces its value.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private String mContentType;
    private byte[] mMessagePayload;

    public HttpRequest(String method, String requestUrl) {
        mMethod = method;
        mRequestUrl = requestUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public Map<String, String> getAllHeaders() {
        return mHeaders;
    }

    /**
     * With a null payload NetClient sends no body and no Content-Type.
     */
    public void setMessagePayload(String contentType, byte[] payload) {
        mContentType = contentType;
        mMessagePayload = payload;
    }

    public String getContentType() {
        return mContentType;
    }

    public byte[] getMessagePayload() {
        return mMessagePayload;
    }
}
