/*
 * Starts a real ImportServer on its fixed PORT and posts URL-encoded forms to it over a raw
 * socket. A filled form must reach the callback, with a default name for an empty one. A form
 * without a URL gets an error page. After stop, the server must no longer be running.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ImportServerTest {

    /**
     * Writes the request head and body by hand and reads everything until the connection closes.
     */
    private static String post(String body) throws Exception {
        try (Socket s = new Socket("127.0.0.1", ImportServer.PORT)) {
            OutputStream out = s.getOutputStream();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            out.write(("POST / HTTP/1.1\r\nHost: x\r\nContent-Type: application/x-www-form-urlencoded\r\n"
                    + "Content-Length: " + b.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(b);
            out.flush();
            InputStream in = s.getInputStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void postedFormReachesTheCallback() throws Exception {
        CompletableFuture<String> got = new CompletableFuture<>();
        ImportServer server = new ImportServer((name, url, epg) -> got.complete(name + "|" + url));
        assertTrue(server.start());
        try {
            // An empty name reaches the callback as 我的接口, and the URL arrives decoded.
            String reply = post("name=&url=http%3A%2F%2F127.0.0.1%3A1%2Fc.json");
            assertTrue(reply.startsWith("HTTP/1.1 200"));
            assertEquals("我的接口|http://127.0.0.1:1/c.json", got.get(5, TimeUnit.SECONDS));
            // A form without url is answered with a page holding the 没有填接口地址 message.
            assertTrue(post("name=x").contains("没有填接口地址"));
        } finally {
            server.stop();
        }
        assertFalse(server.isRunning());
    }
}
