/*
 * Sends HTTP requests over HttpURLConnection and returns the reply body as UTF-8 text. It returns
 * null on a non-2xx status or an I/O failure, after logging the URL and the cause. execute applies
 * the request's method, headers and optional body under a 20-second connect and read timeout.
 * downloadString is a plain GET through execute, and getUrl appends app and device details to a
 * URL as query parameters.
 */
package com.baidu.guidebook.oauth.http;

import android.content.Context;

import com.baidu.guidebook.utils.DeviceInfo;
import com.baidu.guidebook.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The app's HTTP: the stats request and every request a Website signs.
 */
public class NetClient {
    private static final String TAG = "NetClient";
    /**
     * In milliseconds; used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 20 * 1000;

    /**
     * The URL with the app's and the device's facts as query parameters.
     */
    public static String getUrl(Context context, String url) {
        // Pairs enter the query in this order, each percent-encoded by toForm.
        HttpParameters facts = new HttpParameters();
        facts.put("version_name", DeviceInfo.getVersionName());
        facts.put("version_code", String.valueOf(DeviceInfo.getVersionCode()));
        facts.put("imei", DeviceInfo.getIMEI());
        facts.put("model", DeviceInfo.getModel());
        facts.put("os_version", DeviceInfo.getOSVersion());
        facts.put("net_type", DeviceInfo.isWifi() ? "wifi" : "mobile");
        return url + (url.indexOf('?') < 0 ? '?' : '&') + facts.toForm();
    }

    /**
     * GETs the URL; the body, or null when the request fails.
     */
    public static String downloadString(Context context, String url) {
        // The context is not used here.
        return execute(new HttpRequest("GET", url));
    }

    /**
     * Sends the request; the body of a 2xx reply, or null when the request fails.
     */
    public static String execute(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getAllHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Content-Type is set only when there is a body, and after the request's own headers,
            // so it replaces any Content-Type among them.
            byte[] payload = request.getMessagePayload();
            if (payload != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                OutputStream out = connection.getOutputStream();
                out.write(payload);
                out.close();
            }
            int code = connection.getResponseCode();
            // Integer division groups status codes by hundreds. 200 and 204 give 2 and pass, while
            // 301 gives 3 and 404 gives 4, and both of those return null.
            if (code / 100 != 2) {
                LogUtil.w(TAG, request.getRequestUrl() + " : " + code);
                return null;
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            LogUtil.w(TAG, request.getRequestUrl() + " : " + e);
            return null;
        } finally {
            // Runs on every path, success or failure, once a connection object exists.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Bytes are gathered until the stream ends and decoded as UTF-8 only at the end, so a
        // multi-byte character split across two reads still decodes correctly.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
