/*
 * Turns stored source entries into site lookups and wraps each Gateway outcome in a Result that
 * carries the page, the error text and counts. Every instance call first resolves a Site through
 * siteOf, then forwards to the matching Gateway method. home adds a probe of the first few
 * categories when the home page has categories but no videos. Static helpers filter source names
 * and choose which entries get probed, and lastPlayerRaw is shared static state that
 * readLastPlayerLog returns.
 */
package com.hg.tvmovie;

import android.app.Activity;
import android.content.Context;

import com.tornerix.android.tv.bean.Site;

import java.util.ArrayList;
import java.util.List;

public final class SpiderEngine {

    public static final long DIAG_TIMEOUT_MS = 5000L;
    /**
     * Caps each category request in the home fallback probe, so a caller timeout of 20000 ms
     * becomes 15000 ms per probe while 8000 ms stays 8000.
     */
    public static final long PROBE_TIMEOUT_MS = 15000L;

    public static volatile String lastPlayerRaw = "";
    public static volatile String lastPlayerSite = "";

    public static final long CALL_TIMEOUT_MS = 15000L;
    private static final SpiderEngine INSTANCE = new SpiderEngine();

    public static SpiderEngine get(Context context) {
        return INSTANCE;
    }

    /**
     * Tries siteKey first; on a miss, uses the text after the last '#' of the url as the key, so a
     * url ending in "#abc" tries key "abc". A null Api, or a miss with no '#', gives null.
     */
    private Site siteOf(Store.Api api) {
        if (api == null) return null;
        Site site = Gateway.siteByKey(api.siteKey);
        if (site != null) return site;
        if (api.url != null && api.url.contains("#")) {
            return Gateway.siteByKey(api.url.substring(api.url.lastIndexOf('#') + 1));
        }
        return null;
    }

    /**
     * A null outcome gives an empty page, an empty error and zero counts; otherwise the counts are
     * taken from the page as it is now and do not follow later changes to its list.
     */
    private Result wrap(Gateway.Outcome outcome) {
        Result result = new Result();
        if (outcome == null) return result;
        result.page = outcome.page;
        result.error = outcome.error;
        result.homeClasses = outcome.page.classes.size();
        result.homeVideos = outcome.page.list.size();
        return result;
    }

    public Result home(Store.Api api, long timeoutMs) {
        return home(api, timeoutMs, true);
    }

    /**
     * When the home page has categories but no videos, probes page 1 of up to the first four
     * categories, skipping blank ids, and stops at the first one with videos; that category
     * becomes the only CategoryPage and its list replaces the home list. With six categories and a
     * blank first id, indexes 1 to 3 are tried.
     */
    public Result home(Store.Api api, long timeoutMs, boolean withFallbackProbe) {
        Site site = siteOf(api);
        Result result = wrap(Gateway.home(site, timeoutMs));
        if (withFallbackProbe && site != null && result.page.list.isEmpty()
                && !result.page.classes.isEmpty()) {
            int limit = Math.min(4, result.page.classes.size());
            for (int index = 0; index < limit; index++) {
                Cms.Category category = result.page.classes.get(index);
                if (category.id == null || category.id.isEmpty()) {
                    continue;
                }
                Gateway.Outcome outcome = Gateway.category(site, category.id, 1,
                        Math.min(timeoutMs, PROBE_TIMEOUT_MS));
                // Only index 0 records this count, so it stays 0 when the first id is blank or the
                // probe does not run.
                if (index == 0) {
                    result.firstCategoryVideos = outcome.page.list.size();
                }
                if (!outcome.page.list.isEmpty()) {
                    CategoryPage categoryPage = new CategoryPage();
                    categoryPage.name = category.name;
                    categoryPage.typeId = category.id;
                    categoryPage.page = outcome.page;
                    result.categoryPages.add(categoryPage);
                    result.page.list = outcome.page.list;
                    break;
                }
            }
        }
        // The default message is set only when nothing came back and Gateway gave no error text,
        // so a real error is kept.
        if (!result.hasContent() && result.error.isEmpty()) {
            result.error = "站点未返回内容";
        }
        return result;
    }

    public Result homeProbe(Store.Api api, long timeoutMs) {
        return wrap(Gateway.home(siteOf(api), timeoutMs));
    }

    public Result category(Store.Api api, String typeId, int page, long timeoutMs) {
        return wrap(Gateway.category(siteOf(api), typeId, page, timeoutMs));
    }

    public Result detail(Store.Api api, String vodId, long timeoutMs) {
        return wrap(Gateway.detail(siteOf(api), vodId, timeoutMs));
    }

    public Result search(Store.Api api, String keyword, long timeoutMs) {
        return wrap(Gateway.search(siteOf(api), keyword, timeoutMs));
    }

    public String action(Store.Api api, String actionId, long timeoutMs) {
        Gateway.Outcome outcome = Gateway.action(siteOf(api), actionId, timeoutMs);
        if (!outcome.error.isEmpty()) return outcome.error;
        return outcome.msg == null ? "" : outcome.msg;
    }

    public void prepareForSwitch(Store.Api api) {
    }

    public String readLastPlayerLog() {
        return lastPlayerRaw;
    }

    public void clearFailure(Store.Api api) {
    }

    /**
     * Keeps the first max characters: null gives "", and "abcdef" with max 3 gives "abc".
     */
    public static String capDiag(String raw, int max) {
        if (raw == null) return "";
        return raw.length() <= max ? raw : raw.substring(0, max);
    }

    /**
     * Before matching, strips every character that is not a CJK ideograph in U+4E00 to U+9FA5, an
     * ASCII letter or a digit, so spaces and punctuation inside a name do not block a match. One
     * keyword must equal the whole stripped name; the others may match any substring.
     */
    public static boolean isPlaceholderSite(String name) {
        if (name == null) return false;
        String normalized = name.replaceAll("[^\\u4e00-\\u9fa5A-Za-z0-9]", "");
        return normalized.contains("免费分享") || normalized.contains("更新日期")
                || normalized.equals("免费") || normalized.contains("使用说明")
                || normalized.contains("公告") || normalized.contains("防失联");
    }

    public static boolean isConfigSite(String name) {
        if (name == null) return false;
        String normalized = name.replaceAll("[^\\u4e00-\\u9fa5A-Za-z0-9]", "");
        return normalized.contains("配置中心") || normalized.contains("网盘中心");
    }

    /**
     * Drops placeholder names, config names and names that hold both of two fixed fragments, keeps
     * input order and returns a new list of at most limit entries. If every entry is dropped, the
     * unfiltered list is used. With ten entries, three dropped and limit 5, the first five of the
     * remaining seven come back.
     */
    public static List<Store.Api> probeOrder(List<Store.Api> apis, int limit) {
        List<Store.Api> sorted = new ArrayList<>();
        for (Store.Api api : apis) {
            String name = api.name == null ? "" : api.name;
            if (isPlaceholderSite(api.name) || isConfigSite(api.name)
                    || (name.contains("我的") && name.contains("网盘"))) {
                continue;
            }
            sorted.add(api);
        }
        if (sorted.isEmpty()) sorted = apis;
        return new ArrayList<>(sorted.subList(0, Math.min(limit, sorted.size())));
    }

    public static void setActivity(Activity activity) {
    }

    public static void clearActivity(Activity activity) {
    }

    public static void invalidateSpiders() {
    }

    public static final class Result {
        public Cms.Page page = new Cms.Page();
        public String error = "";
        public int homeClasses = 0;
        public int homeVideos = 0;
        public int firstCategoryVideos = 0;
        public final List<CategoryPage> categoryPages = new ArrayList<>();

        public boolean hasContent() {
            return !page.classes.isEmpty() || !page.list.isEmpty()
                    || homeClasses > 0 || homeVideos > 0;
        }
    }

    public static final class CategoryPage {
        public String name = "";
        public String typeId = "";
        public Cms.Page page = new Cms.Page();
    }
}
