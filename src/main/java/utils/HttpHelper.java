/*
 * Sends POST requests with HttpURLConnection and returns the response body as a UTF-8 string.
 * address rewrites the target when the system property is set. send does the one round trip shared
 * by post, which writes a JSON body, and postList, which merges a list of maps into one form body.
 * Any status other than 200 becomes an IOException: post passes it on, while postList turns it
 * into null.
 */
package utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the app server. The system property "appserver.address" (e.g. http://127.0.0.1:8080), when set,
 * takes the place of the scheme and host of every address, so that the requests reach a server on this machine.
 */
public class HttpHelper {

    static String address(String url) {
        String local = System.getProperty("appserver.address", "");
        URI uri = URI.create(url);
        // Only the path and query of the given URL are kept, in raw form so their percent-encoding
        // stays as it was. A URL with path /api/a and query x=1 gives the local prefix, then
        // /api/a?x=1. Any fragment is dropped.
        return local.isEmpty() ? url : local + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static String send(String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address(url)).openConnection();
        // Connecting and reading each give up after 15 seconds and surface as an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        // Other 2xx codes also throw here, so callers get a body only with 200.
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                response.write(buffer, 0, n);
            }
            // All bytes are collected before one decode, so a multi-byte character split across
            // two reads still decodes correctly.
            return response.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public String post(String url, JSONObject json) throws IOException {
        return send(url, "application/json; charset=utf-8", json.toString());
    }

    /** Posts each map's entries as one form; null when the server can't be reached. */
    public String postList(String url, ArrayList<HashMap<String, String>> list) {
        StringBuilder form = new StringBuilder();
        try {
            for (HashMap<String, String> map : list) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // The separator goes before every pair except the first, across maps too, so
                    // all maps merge into one flat form. A key present in several maps is sent
                    // once for each map.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // A null value is sent as an empty string, giving key= in the form.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            return send(url, "application/x-www-form-urlencoded", form.toString());
        } catch (IOException e) {
            return null;
        }
    }
}
