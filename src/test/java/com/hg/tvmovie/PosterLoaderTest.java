package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosterLoaderTest {

    @Test
    public void normalisesPosterUrls() {
        assertEquals("http://h/a%20b.jpg", PosterLoader.normalizeUrl(" http:/h/a b.jpg@User-Agent=x "));
        assertEquals("https://h/p.jpg", PosterLoader.normalizeUrl("//h/p.jpg"));
        assertEquals("https://h/p.jpg", PosterLoader.normalizeUrl("https://h/p.jpg|Referer=r"));
        assertEquals(Arrays.asList("https://h/p", "http://h/p"), PosterLoader.urlAttempts("https://h/p"));
        assertTrue(PosterLoader.urlAttempts("  ").isEmpty());
    }

    @Test
    public void negativeCacheLastsFortyFiveSeconds() {
        assertTrue(PosterLoader.negativeCached(10_000, 50_000));
        assertFalse(PosterLoader.negativeCached(10_000, 55_000));
        assertFalse(PosterLoader.negativeCached(0, 1));
    }
}
