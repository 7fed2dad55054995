/*
 * Covers PosterLoader's static URL clean-up and retry list and its negative-cache window. It also
 * checks that a hero request still gets its callback when the normal load queue is full.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PosterLoaderTest {

    @Test
    public void normalisesPosterUrls() {
        // Whitespace is trimmed, the single-slash scheme gains its second slash, the space is
        // percent-encoded and the @ header suffix is dropped.
        assertEquals("http://h/a%20b.jpg", PosterLoader.normalizeUrl(" http:/h/a b.jpg@User-Agent=x "));
        assertEquals("https://h/p.jpg", PosterLoader.normalizeUrl("//h/p.jpg"));
        // A |header suffix is dropped as well, and the line above shows a scheme-relative URL gets
        // https.
        assertEquals("https://h/p.jpg", PosterLoader.normalizeUrl("https://h/p.jpg|Referer=r"));
        // An https URL is tried as given first, then over http.
        assertEquals(Arrays.asList("https://h/p", "http://h/p"), PosterLoader.urlAttempts("https://h/p"));
        assertTrue(PosterLoader.urlAttempts("  ").isEmpty());
    }

    @Test
    public void negativeCacheLastsFortyFiveSeconds() {
        // A failure at 10000 still blocks at 50000 but not at 55000, matching a 45000 ms window; a
        // failure time of zero blocks nothing here.
        assertTrue(PosterLoader.negativeCached(10_000, 50_000));
        assertFalse(PosterLoader.negativeCached(10_000, 55_000));
        assertFalse(PosterLoader.negativeCached(0, 1));
    }

    @Test
    public void heroRequestRejectedByAFullQueueIsAnswered() throws Exception {
        PosterLoader loader = new PosterLoader(RuntimeEnvironment.getApplication());
        // A listening socket that never accepts makes each request hang instead of failing fast.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String base = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // 8 workers wait on a server that never answers and 256 more requests fill the queue.
            for (int i = 0; i < 8 + 256; i++) loader.loadBitmap(base + i + ".jpg", false, b -> { });
            boolean[] answered = {false};
            // The hero callback must run even though the queue is full; its argument is not
            // checked.
            loader.loadHero(base + "hero.jpg", false, b -> answered[0] = true);
            assertTrue(Stubs.await(() -> answered[0]));
        }
    }
}
