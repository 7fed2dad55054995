/*
 * Pins Cms's pure helpers with inline inputs and no network. It covers URL building on untidy API
 * addresses, JSON and XML page parsing, play-string splitting, and sorting categories into rail
 * buckets and single-row plans.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class CmsTest {

    @Test
    public void buildsUrlsOnANormalisedApi() {
        assertEquals("http://h/api.php/provide/vod?token=1&ac=videolist&pg=2&t=5",
                Cms.videolistUrl(" h/api.php/provide/vod?ac=list&token=1&PG=3#x", "5", 2));
        // The old ids are replaced, and the comma is percent-encoded.
        assertEquals("http://h/api?ac=detail&ids=1%2C2", Cms.detailUrl("http://h/api?ids=9", "1,2"));
        // Page 0 becomes pg=1, and the space is encoded as +.
        assertEquals("http://h/api?ac=videolist&wd=a+b&pg=1", Cms.searchUrl("http://h/api", "a b", 0));
        List<String> c = Cms.apiCandidates("http://h/api.php");
        // The second candidate always ends in /provide/vod/, whether the input has a trailing
        // slash or an /at/json/ suffix.
        assertEquals("http://h/api.php/provide/vod/", c.get(1));
        assertEquals("http://h/api.php/provide/vod/", Cms.apiCandidates("http://h/api.php/").get(1));
        assertEquals("http://h/api.php/provide/vod/", Cms.apiCandidates("h/api.php/provide/vod/at/json/").get(1));
    }

    @Test
    public void parsesJsonPagesWithFallbackKeysAndPaging() {
        // The JSON comes with a BOM, a JSONP wrapper and a string page. The nameless class and the
        // nameless item 8 are dropped, and item 9 is kept through the name key.
        Cms.Page p = Cms.parseAny("\ufeffcb({\"page\":\"2\",\"total\":95,"
                + "\"class\":[{\"type_id\":1,\"type_name\":\"电影\"},{\"id\":2}],"
                + "\"list\":[{\"vod_id\":7,\"vod_name\":\"A\",\"vod_content\":\"<p>x<br>y</p>\","
                + "\"vod_pic_slide\":\"bad#https://b/1.jpg\"},{\"vod_id\":8},"
                + "{\"vod_id\":9,\"name\":\"B\"}]})");
        assertEquals(1, p.classes.size());
        assertEquals("1", p.classes.get(0).id);
        assertEquals(2, p.list.size());
        assertEquals("x\ny", p.list.get(0).content);
        // The invalid entry before # is skipped, and the first URL is used.
        assertEquals("https://b/1.jpg", p.list.get(0).backdrop);
        assertEquals(2, p.page);
        // 48 is 95 over the 2 kept items, rounded up.
        assertEquals(48, p.pageCount);
        assertEquals(0, Cms.parsePage("not json").list.size());
    }

    @Test
    public void parsesXmlAndPlayStrings() {
        Cms.Page p = Cms.parseXml("<rss><list page=\"1\" pagecount=\"3\" total=\"40\">"
                + "<video><id>5</id><name><![CDATA[X &amp; Y]]></name><note>HD</note>"
                + "<dl><dd flag=\"m3u8\">第1集$http://a/1.m3u8#第2集$http://a/2.m3u8</dd>"
                + "<dd flag=\"mp4\"></dd></dl></video></list>"
                + "<class><ty id=\"1\">电影</ty><ty id=\"x\">no</ty></class></rss>");
        assertEquals(3, p.pageCount);
        // The class with the non-numeric id x is dropped.
        assertEquals(1, p.classes.size());
        Cms.Vod v = p.list.get(0);
        assertEquals("X & Y", v.name);
        // The mp4 source has no episodes, so only m3u8 is named.
        assertEquals("m3u8", v.playFrom);
        // The second string splits on $$$, and the empty first part drops the ok source. In yun,
        // A$ has no URL and is dropped. Only the first $ splits name from URL, and the nameless
        // entry becomes 第1集.
        List<Cms.PlaySource> play = Cms.parsePlay("ok$$$yun", "$$$A$#$http://u$x");
        assertEquals(1, play.size());
        assertEquals("yun", play.get(0).name);
        assertEquals("第1集", play.get(0).episodes.get(0).name);
        assertEquals("http://u$x", play.get(0).episodes.get(0).url);
    }

    @Test
    public void bucketsCategoriesIntoRails() {
        // Names map to buckets by keyword, and surrounding spaces are trimmed.
        assertEquals("纪录片", Cms.bucketOf("纪录电影"));
        assertEquals("电视剧", Cms.bucketOf("短剧"));
        assertEquals("体育", Cms.bucketOf(" 体育 "));
        List<Cms.Category> cats = Cms.parsePage("{\"class\":["
                + "{\"type_id\":1,\"type_name\":\"电影\",\"type_pid\":0},"
                + "{\"type_id\":6,\"type_name\":\"动作片\",\"type_pid\":1},"
                + "{\"type_id\":9,\"type_name\":\"体育\",\"type_pid\":0}]}").classes;
        // The 电影 bucket lists the child 动作片, not the top category 电影.
        assertEquals(1, Cms.categoriesForBucket(cats, "电影").size());
        assertEquals("6", Cms.categoriesForBucket(cats, "电影").get(0).id);
        List<String[]> rails = Cms.railEntries(cats);
        // Rail keys use @bucket: for 电影 but @type:9 for 体育, and @settings is always the last
        // entry.
        assertEquals("@bucket:电影", rails.get(1)[1]);
        assertEquals("@type:9", rails.get(2)[1]);
        assertEquals("@settings", rails.get(rails.size() - 1)[1]);
        // For a bucket key, the plan's second field is the top category id. @search has no
        // single-row plan.
        assertEquals("1", Cms.singleRowPlan(cats, "@bucket:电影", "", false)[1]);
        assertEquals("热门推荐", Cms.singleRowPlan(cats, "", "", true)[0]);
        assertNull(Cms.singleRowPlan(cats, "@search", "", false));
        // Only the two entries with type_pid 0 count as top categories.
        assertEquals(2, Cms.topCategories(cats).size());
    }
}
