/*
 * Exercises three catvod utilities under Robolectric. Prefers storage and defaults are checked,
 * OkHttp.string runs against a local HttpServer, and Trans converts between traditional and
 * simplified Chinese.
 */
package com.github.catvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.catvod.net.OkHttp;
import com.github.catvod.utils.Prefers;
import com.github.catvod.utils.Trans;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatvodTest {

    @Test
    public void prefersKeepEachTypeAndDefaults() {
        // An unset key reads as false, or as the default that is passed in.
        assertFalse(Prefers.getBoolean("crash"));
        assertTrue(Prefers.getBoolean("update", true));
        Prefers.put("crash", true);
        Prefers.put("url", "http://127.0.0.1/a");
        assertTrue(Prefers.getBoolean("crash"));
        assertEquals("http://127.0.0.1/a", Prefers.getString("url", ""));
        Prefers.put("crash", false);
        assertFalse(Prefers.getBoolean("crash"));
    }

    @Test
    public void stringReadsTheBodyAndGivesEmptyOnFailure() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("q=" + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            // Only /ok answers 200. Other paths get 404 with the same echo body, and the test
            // expects that body to be dropped.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The handler echoes the query, so v=1 comes back as q=v=1.
            assertEquals("q=v=1", OkHttp.string(base + "/ok?v=1"));
            assertEquals("", OkHttp.string(base + "/missing"));
            // A malformed URL must also give an empty string rather than throw.
            assertEquals("", OkHttp.string("not a url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void transConvertsBothWays() {
        assertEquals("电影", Trans.t2s("電影"));
        assertEquals("電影", Trans.s2t("电影"));
    }
}
