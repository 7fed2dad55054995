package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tornerix.android.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArtTest {

    /** J11: TMDB and Douban give the meta of a title through the hosts setting, and the detail page shows the TMDB synopsis. */
    @Test
    public void metaFromTmdbAndDoubanShowsOnTheDetailPage() throws Exception {
        String base = Stubs.site();
        TmdbArt.Meta meta = TmdbArt.fetchMeta(TmdbArt.effectiveKey(new Store(RuntimeEnvironment.getApplication()).tmdbKey()), "星河远航", "2021");
        assertEquals(9101, meta.id);
        assertEquals("7.8", meta.rating);
        assertEquals("科幻/冒险", meta.genres);
        assertEquals("https://image.tmdb.org/t/p/w1280/b9101.png", meta.backdrop);
        assertEquals("https://image.tmdb.org/t/p/w500/l9101.png", meta.logo);
        // No Chinese synopsis in the search or the zh-CN detail: the en-US detail gives it.
        assertEquals("Three families share one long street.", TmdbArt.fetchMeta("proxy", "长街", "").overview);
        DoubanArt.Info info = DoubanArt.fetchInfo("星河远航 [1080p]", "2021");
        assertEquals("3501", info.subjectId);
        assertEquals("8.1", info.rating);
        assertEquals(base + "/img/l_ratio_poster/d3501.png", info.poster);

        HgVideoActivity activity = Stubs.openDetail("101", "星河远航", "2021");
        TextView content = activity.findViewById(R.id.content);
        assertTrue(Stubs.await(() -> ("简介：" + meta.overview).equals(String.valueOf(content.getText()))));
    }
}
