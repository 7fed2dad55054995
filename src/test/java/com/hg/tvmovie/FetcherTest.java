/*
 * Exercises Fetcher's static helpers. Charset detection is checked from a byte order mark, a
 * Content-Type header, an in-body declaration and the bytes alone. The fast and image requests
 * must pick up a proxy set after their clients were first used. That part runs a small loopback
 * HTTP server on a thread and clears the proxy setting at the end.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FetcherTest {

    @Test
    public void detectsCharsetFromBomHeaderBodyAndBytes() {
        // The GBK text is long enough that detection from bytes alone has something to go on; the
        // expectations show GBK and gb2312 labels both come out as GB18030.
        byte[] gbk = "<p>中文标题很长的一段中文文字</p>".getBytes(Charset.forName("GBK"));
        assertEquals("UTF-16LE", Fetcher.detectCharset(new byte[]{(byte) 0xFF, (byte) 0xFE, 0x41}, null));
        assertEquals("GB18030", Fetcher.detectCharset("x".getBytes(), "text/html; charset=\"GBK\""));
        assertEquals("GB18030", Fetcher.detectCharset("<meta charset='gb2312'>".getBytes(), ""));
        assertEquals("UTF-8", Fetcher.detectCharset("<?xml encoding=\"utf8\"?>".getBytes(), null));
        assertEquals("GB18030", Fetcher.detectCharset(gbk, null));
        // An unknown charset name in the header is passed over and the UTF-8 bytes decide.
        assertEquals("UTF-8", Fetcher.detectCharset("中文".getBytes(StandardCharsets.UTF_8), "text/plain; charset=nope"));
        assertEquals("中文标题很长的一段中文文字", Fetcher.decodeText(gbk, null).replaceAll("</?p>", ""));
    }

    @Test
    public void fastAndImageRequestsFollowANewProxy() throws Exception {
        int closed;
        // Binds a free port and closes it at once, leaving an address that refuses connections.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closed + "/p.jpg";
        // The result is ignored; the call only makes the fast client exist before any proxy is
        // set.
        Fetcher.getResultFast(url);
        try {
            Fetcher.getBytesImage(url, 100);
        } catch (Exception expected) {
            // nothing listens there: this only builds the image client before the proxy is set
        }
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Answers each connection with the 5-byte body proxy, until accept fails when the
            // socket is closed at the end of the try block.
            new Thread(() -> {
                while (true) {
                    try (Socket s = proxy.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                        while (!request.readLine().isEmpty()) {
                            // the request's head, up to the blank line
                        }
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nproxy".getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            // The target port is still closed, so a proxy reply proves both requests now go
            // through the new proxy instead of their first route.
            Fetcher.setNetworkExtras("", "http://127.0.0.1:" + proxy.getLocalPort());
            try {
                assertEquals("proxy", Fetcher.getResultFast(url).text);
                assertEquals("proxy", new String(Fetcher.getBytesImage(url, 100), StandardCharsets.US_ASCII));
            } finally {
                // Clearing the proxy in finally keeps later tests in the same JVM from using it.
                Fetcher.setNetworkExtras("", "");
            }
        }
    }
}
