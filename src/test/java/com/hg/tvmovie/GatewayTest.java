/*
 * Runs Gateway's static entry points against the local site server from Stubs.site(). Covered are
 * config import, site listing and choosing the home site, then home, category, search and detail
 * calls on a JSON site and an XML site. Missing-site errors and stored history and favourites are
 * checked too. Every test starts from the import in importConfig, which waits on the main looper
 * until the Callback has fired.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.impl.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /**
     * Address of the local site server, set again before each test.
     */
    private String base;

    /** J9: the config URL is imported into its sites. */
    @Before
    public void importConfig() throws Exception {
        base = Stubs.site();
        List<String> done = new ArrayList<>();
        // Import completes asynchronously: the callback records ok or the error text, and await
        // polls the main looper until one arrives.
        Gateway.importConfig(base + "/config.json", new Callback() {
            @Override
            public void success() {
                done.add("ok");
            }

            @Override
            public void error(String msg) {
                done.add(msg);
            }
        });
        assertTrue(Stubs.await(() -> !done.isEmpty()));
        // If the import failed, the error text is the first entry and shows in the failure.
        assertEquals("ok", done.get(0));
    }

    @Test
    public void importedSitesAreListedAndTheHomeSiteSwitches() {
        assertEquals(base + "/config.json", Gateway.configUrl());
        List<Site> sites = Gateway.visibleSites();
        // The config holds two visible sites; index 0, the JSON site, starts as home.
        assertEquals(2, sites.size());
        assertEquals("json", Gateway.homeSite().getKey());
        Gateway.setHomeByIndex(1);
        assertEquals(1, Gateway.homeIndex());
        assertEquals("xml", Gateway.homeSite().getKey());
        // An index past the two sites is ignored and the home stays at 1.
        Gateway.setHomeByIndex(5);
        assertEquals(1, Gateway.homeIndex());
    }

    @Test
    public void anUnreachableConfigReportsAnError() throws Exception {
        List<String> errors = new ArrayList<>();
        // Only error is overridden; success keeps whatever Callback itself provides.
        Gateway.importConfig(base + "/missing.json", new Callback() {
            @Override
            public void error(String msg) {
                errors.add(msg);
            }
        });
        assertTrue(Stubs.await(() -> !errors.isEmpty()));
        assertEquals("配置无法访问", errors.get(0));
    }

    /** J2, J4, J5: home, category pages, search and detail from the JSON and the XML site. */
    @Test
    public void homeCategorySearchAndDetailOnBothKindsOfSite() {
        // The same checks run on both site kinds, each message tagged with the key so a failure
        // names the site.
        for (String key : new String[]{"json", "xml"}) {
            Site site = Gateway.siteByKey(key);
            // Each call takes a time limit, here 5000, and returns a result with page and error
            // fields.
            Cms.Page home = Gateway.home(site, 5000).page;
            assertEquals(key, 2, home.classes.size());
            assertEquals(key, "电影", home.classes.get(0).name);
            assertFalse(key, home.list.get(0).pic.isEmpty());
            assertEquals(key, key, home.list.get(0).siteKey);

            // Page 2 of class 1: the site reports two pages and this page starts with id 103.
            Cms.Page page2 = Gateway.category(site, "1", 2, 5000).page;
            assertEquals(key, 2, page2.pageCount);
            assertEquals(key, "103", page2.list.get(0).id);

            Cms.Page found = Gateway.search(site, "星河", 5000).page;
            assertEquals(key, 2, found.list.size());
            assertFalse(key, found.list.get(0).pic.isEmpty());

            Cms.Vod vod = Gateway.detail(site, "201", 5000).page.list.get(0);
            assertEquals(key, "长街", vod.name);
            // Play sources are joined by $$$ and the first source's episodes are split by #, three
            // of them here.
            assertEquals(key, "线路一$$$线路二", vod.playFrom);
            assertEquals(key, 3, vod.playUrl.split("\\$\\$\\$")[0].split("#").length);
        }
    }

    @Test
    public void callsOnAMissingSiteFailAtOnce() {
        // A null site gives the fixed error 站点不存在; an unknown key gives whatever siteByKey
        // returns, which search answers with a non-empty error.
        assertEquals("站点不存在", Gateway.home(null, 5000).error);
        assertTrue(Gateway.search(Gateway.siteByKey("none"), "x", 5000).error.length() > 0);
    }

    /** J7, J8: stored history and favourites are listed and deleted. */
    @Test
    public void historyAndFavouritesAreListedAndDeleted() {
        History history = new History();
        // History.key joins site key and video id, and the listed Vod carries them back as siteKey
        // and id.
        history.setKey(History.key("json", "101"));
        history.setVodName("星河远航");
        history.setVodRemarks("正片");
        history.save();
        Keep keep = new Keep();
        keep.setKey(History.key("xml", "202"));
        keep.setVodName("雪国列车长");
        keep.save();

        Cms.Vod seen = Gateway.historyVods().get(0);
        assertEquals("json", seen.siteKey);
        assertEquals("101", seen.id);
        assertEquals("正片", seen.remarks);
        Cms.Vod kept = Gateway.keepVods().get(0);
        assertEquals("xml", kept.siteKey);
        assertEquals("202", kept.id);

        // Deleting through Gateway removes the stored records, leaving both lists empty.
        Gateway.deleteHistory(seen);
        Gateway.deleteKeep(kept);
        assertTrue(Gateway.historyVods().isEmpty());
        assertTrue(Gateway.keepVods().isEmpty());
    }
}
