/*
 * Fetches a page over HttpURLConnection with 5-second connect and read timeouts. It returns the
 * page either as UTF-8 text or as the elements of one tag in its parsed XML. Both public methods
 * share fetchBytes, and every failure ends in a logged warning and null rather than an exception,
 * so callers need only a null check.
 */
package com.ixvarex.vivomm.util;

import android.util.Log;

import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * Null on any exception or on a status other than 200. The finally block disconnects on every
     * path after the connection opens.
     */
    private static byte[] fetchBytes(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The stream is closed before the finally block disconnects the connection.
            try (InputStream in = conn.getInputStream()) {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                return FileUtils.readAll(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w("NetworkUtil", "fetch " + url + ": " + e);
            return null;
        }
    }

    /**
     * The body of the page as UTF-8 text, or null when it cannot be fetched.
     */
    public static String fetchUrl(String url) {
        byte[] body = fetchBytes(url);
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The elements named tag in the XML page, or null when it cannot be fetched or parsed.
     */
    public static NodeList fetchXmlElements(String url, String tag) {
        byte[] body = fetchBytes(url);
        if (body == null) {
            return null;
        }
        try {
            // A new factory and builder on each call; a parse error is logged and gives null, just
            // like a failed fetch.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getElementsByTagName(tag);
        } catch (Exception e) {
            Log.w("NetworkUtil", "parse " + url + ": " + e);
            return null;
        }
    }
}
