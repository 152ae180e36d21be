/*
 * URL helpers: buildURL appends UTF-8 form-encoded parameters in map order, and getQueryParams
 * takes the query from splitURLAndQueryParams and decodes each pair back into an ordered map.
 */
package com.synono.sdk.openapi.base.open.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ToolUtils {

    private ToolUtils() {
    }

    /**
     * @return {the part before '?', the query after it ("" when there is none)}
     */
    public static String[] splitURLAndQueryParams(String url) {
        // Only the first '?' splits; any later one stays in the query.
        int index = url.indexOf('?');
        if (index < 0) {
            return new String[]{url, ""};
        }
        return new String[]{url.substring(0, index), url.substring(index + 1)};
    }

    /**
     * The decoded query parameters of the URL, in their order.
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        // A URL without a query gives an empty string, whose single empty piece is skipped, as are
        // the empty pieces from a doubled '&'.
        for (String pair : splitURLAndQueryParams(url)[1].split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Splits at the first '=': a=b=c gives key a and value b=c, and a bare flag gets an
            // empty value; a repeated key keeps its last value.
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    /**
     * domain + "?" + the URL-encoded parameters (a null value is sent empty).
     */
    public static String buildURL(String domain, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(domain);
        char separator = '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Uses form encoding: {name: a b, x: 1&2} becomes ?name=a+b&x=1%262, and decode turns
            // + back into a space.
            sb.append(separator).append(encode(entry.getKey())).append('=')
                    .append(encode(entry.getValue() == null ? "" : entry.getValue()));
            separator = '&';
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
