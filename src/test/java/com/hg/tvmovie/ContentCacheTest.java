/*
 * Checks ContentCache two ways. A parsed Cms.Page written by one cache instance is read back by
 * new instances. The static freshness and usability checks are probed at the edges of their
 * windows.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {

    @Test
    public void pageSurvivesARestartThroughDisk() {
        Context context = RuntimeEnvironment.getApplication();
        Cms.Page page = Cms.parsePage("{\"pagecount\":4,\"class\":[{\"type_id\":1,\"type_name\":\"电\\\"影\"}],"
                + "\"list\":[{\"vod_id\":3,\"vod_name\":\"N\",\"vod_pic\":\"p\"}]}");
        String key = ContentCache.categoryKey("u", "1", 2);
        // Writing and reading go through separate instances, as after a restart. The escaped quote
        // in the class name checks that the round trip keeps it.
        new ContentCache(context).put(key, page);
        ContentCache.Cached got = new ContentCache(context).get(key);
        assertEquals("电\"影", got.page.classes.get(0).name);
        assertEquals("N", got.page.list.get(0).name);
        assertEquals(4, got.page.pageCount);
        assertTrue(got.fresh(System.currentTimeMillis()));
        // A page with no classes and no list gives null from get.
        new ContentCache(context).put("empty", new Cms.Page());
        assertNull(new ContentCache(context).get("empty"));
        new ContentCache(context).clear();
        assertNull(new ContentCache(context).get(key));
    }

    @Test
    public void freshnessAndUsableWindows() {
        long now = 10_000_000_000L;
        // isFresh is strict: an entry exactly FRESH_MS old is already stale, and one millisecond
        // younger is still fresh.
        assertTrue(ContentCache.isFresh(now - ContentCache.FRESH_MS + 1, now));
        assertFalse(ContentCache.isFresh(now - ContentCache.FRESH_MS, now));
        assertTrue(ContentCache.isUsable(now - 2 * 60 * 60 * 1000L, now));
        assertFalse(ContentCache.isUsable(now - ContentCache.USABLE_MS, now));
        // A stored time of zero counts as unusable here.
        assertFalse(ContentCache.isUsable(0, now));
    }
}
