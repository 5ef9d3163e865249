/*
 * Wraps an HttpURLConnection for a URL. The constructor opens and connects it, so a failure shows
 * up there as an IOException. close disconnects only once.
 */
package com.nordanex.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connection;

/** An "http:" connection over HttpURLConnection, connected when opened. */
public class AndroidHttpConnection implements Connection {
    private HttpURLConnection conn;

    public AndroidHttpConnection(String url, int mode, boolean timeouts) throws IOException {
        conn = (HttpURLConnection) new URL(url).openConnection();
        // With timeouts on, both connecting and each read give up after 10 seconds.
        if (timeouts) {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
        }
        conn.connect();
    }

    public void close() {
        if (conn != null) {
            conn.disconnect();
            // Nulling the field makes a second close do nothing.
            conn = null;
        }
    }
}
