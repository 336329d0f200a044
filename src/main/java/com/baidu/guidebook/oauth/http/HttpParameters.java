package com.baidu.guidebook.oauth.http;

import com.baidu.guidebook.oauth.util.PercentEscaper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters as name and value pairs, in the order they were put; a name may repeat.
 */
public class HttpParameters {
    /**
     * Each pair is a two-element array: the name, then the value.
     */
    private final List<String[]> mParameters = new ArrayList<String[]>();

    /**
     * Reads "a=1&b=2" text, a query or a form-encoded reply; null or empty text gives no pairs.
     */
    public static HttpParameters decodeForm(String form) {
        HttpParameters parameters = new HttpParameters();
        if (form == null || form.length() == 0) {
            return parameters;
        }
        // A pair without "=" gets an empty value, and an empty pair from "&&" gives an empty name
        // and value. split drops trailing empty pairs.
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // URLDecoder turns "+" into a space and throws IllegalArgumentException on a
                // malformed "%" sequence.
                parameters.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return parameters;
    }

    public void put(String name, String value) {
        mParameters.add(new String[]{name, value});
    }

    public void putAll(HttpParameters parameters) {
        // The same arrays are shared, not copied.
        mParameters.addAll(parameters.mParameters);
    }

    public List<String[]> getAll() {
        // This is the live list, so later puts show up in it.
        return mParameters;
    }

    /**
     * The first value of the name, or null.
     */
    public String getFirst(String name) {
        for (String[] parameter : mParameters) {
            if (parameter[0].equals(name)) {
                return parameter[1];
            }
        }
        return null;
    }

    /**
     * The pairs as an application/x-www-form-urlencoded body.
     */
    public String toForm() {
        PercentEscaper escaper = new PercentEscaper();
        StringBuilder form = new StringBuilder();
        for (String[] parameter : mParameters) {
            if (form.length() > 0) {
                form.append('&');
            }
            // PercentEscaper writes a space as "%20", never as "+".
            form.append(escaper.escape(parameter[0])).append('=').append(escaper.escape(parameter[1]));
        }
        return form.toString();
    }
}
