/*
 * Exposes the app's site configuration and site calls to the movie screens, translating each
 * `Result` into `Cms` and `Store` models. Read helpers catch any `Throwable` and fall back to
 * empty lists, null, `""`, 0 or false. `ensureConfig` and `importConfig` share the
 * `configStarted`/`configReady` flags and the `configWaiters` queue, and `configDone` drains that
 * queue onto the main thread. `home`, `category`, `detail`, `search` and `action` each submit a
 * `Callable` through `run`, which blocks the caller until the timeout and converts the result with
 * `toPage`/`toVod`. `openVod` resolves a site key before starting `HgVideoActivity`, and the
 * history and favourite helpers map or delete stored records.
 */
package com.hg.tvmovie;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.tornerix.android.tv.api.config.LiveConfig;
import com.tornerix.android.tv.api.config.VodConfig;
import com.tornerix.android.tv.api.config.WallConfig;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Keep;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.impl.Callback;
import com.tornerix.android.tv.model.SiteViewModel;
import com.tornerix.android.tv.player.Source;
import com.github.catvod.crawler.Spider;
import com.github.catvod.crawler.SpiderDebug;
import com.github.catvod.net.OkHttp;
import com.github.catvod.utils.Prefers;
import com.github.catvod.utils.Trans;
import com.github.catvod.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

/**
 * 把影视仓自己的解析层统一暴露给电影 App：读写站点仓库 + 跑一次站点调用，全部转成电影 App 的 Cms/Store 模型。
 * 联网的站点调用（home/category/detail/search/action）在线程池中执行，调用方阻塞等待至超时。
 */
public final class Gateway {

    /**
     * Every queued `ready` callback is posted here, so it runs on the UI thread whichever thread
     * finished the config load.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes a new thread whenever none is idle, so concurrent site calls never queue
     * behind each other. Daemon threads do not keep the process alive, and the fixed name
     * identifies them in thread dumps.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "hg-gateway");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * One shared instance whose `call` and `fetchPic` are used from every pool thread.
     */
    private static final SiteViewModel HELPER = new SiteViewModel();
    /**
     * Both flags are only written while holding the `configWaiters` monitor. They are volatile so
     * the reads stay current anyway.
     */
    private static volatile boolean configStarted;
    private static volatile boolean configReady;
    /**
     * Doubles as the lock object for the two flags above.
     */
    private static final List<Runnable> configWaiters = new ArrayList<>();

    private Gateway() {
    }

    // ==================== 仓库读取 ====================

    /** 仓库里有站点返 true；读取异常时返 false。 */
    public static boolean hasSites() {
        try {
            return !VodConfig.get().getSites().isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }

    /** 当前已加载的影视源地址，取不到返空串。 */
    public static String configUrl() {
        try {
            return VodConfig.getUrl();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 确保 vod/直播/壁纸都已加载，完成后在主线程执行 ready。
     * 多次并发调用只起一组 init；完成后清空等待队列。
     */
    public static void ensureConfig(final Runnable ready) {
        // Checking and enqueuing under one lock means a concurrent `configDone` cannot drop this
        // waiter. Either `configReady` is already true and the callback is posted here, or the
        // callback is in the list before `configDone` copies it.
        synchronized (configWaiters) {
            if (configReady) {
                if (ready != null) MAIN.post(ready);
                return;
            }
            if (ready != null) configWaiters.add(ready);
            // Callers that arrive while a load is in flight only queue, so one init sequence runs
            // at a time.
            if (configStarted) return;
            configStarted = true;
        }
        try {
            // Readiness follows only this vod load callback, on success or error alike; the live
            // and wallpaper inits below are not awaited.
            VodConfig.get().init().load(new Callback() {
                @Override
                public void success() {
                    configDone();
                }

                @Override
                public void error(String m) {
                    configDone();
                }
            });
            LiveConfig.get().init().load();
            WallConfig.get().init();
        } catch (Throwable ignored) {
            configDone();
        }
    }

    /**
     * Copies and clears the queue under the lock, then posts outside it. Any `ensureConfig` call
     * after this point sees `configReady` and posts directly.
     */
    private static void configDone() {
        List<Runnable> ready;
        synchronized (configWaiters) {
            configReady = true;
            ready = new ArrayList<>(configWaiters);
            configWaiters.clear();
        }
        for (Runnable r : ready) MAIN.post(r);
    }

    /** 影视仓"导入订阅地址"。异步完成后回调。 */
    public static void importConfig(String url, final Callback onDone) {
        // Resetting `configReady` makes `ensureConfig` callers queue until the new subscription
        // finishes. Setting `configStarted` keeps them from launching a parallel init.
        synchronized (configWaiters) {
            configStarted = true;
            configReady = false;
        }
        VodConfig.load(Config.find(url, 0), new Callback() {
            @Override
            public void success() {
                // Queued waiters are posted before `onDone` is told, on both the success and the
                // error path.
                configDone();
                if (onDone != null) onDone.success();
            }

            @Override
            public void error(String msg) {
                configDone();
                if (onDone != null) onDone.error(msg);
            }
        });
    }

    /** 列出未隐藏的站点，返回新列表，不改动仓库缓存本身。 */
    public static List<Site> visibleSites() {
        // If reading throws part-way, the sites gathered so far are still returned.
        List<Site> out = new ArrayList<>();
        try {
            for (Site s : VodConfig.get().getSites()) {
                if (!s.isHide()) out.add(s);
            }
        } catch (Throwable ignored) {
        }
        return out;
    }

    @Nullable
    public static Site siteByKey(String key) {
        // An unknown key and a site whose `isEmpty()` is true are both reported as null.
        if (key == null || key.isEmpty()) return null;
        try {
            Site site = VodConfig.get().getSite(key);
            if (site != null && !site.isEmpty()) return site;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** 当前主页默认站。 */
    @Nullable
    public static Site homeSite() {
        try {
            Site site = VodConfig.get().getHome();
            if (site != null && !site.isEmpty()) return site;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** 默认站在 visibleSites() 里的下标，定位不到则 0。 */
    public static int homeIndex() {
        // Matching is by key inside the visible list. Example: visible [a, b, c] with home b gives
        // 1, while a hidden or missing home gives 0.
        List<Site> all = visibleSites();
        Site home = homeSite();
        if (home != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getKey().equals(home.getKey())) return i;
            }
        }
        return 0;
    }

    /** 把 visibleSites() 下标 index 对应的站设为默认，越界则忽略。 */
    public static void setHomeByIndex(int index) {
        // The index refers to the same `visibleSites()` ordering that `homeIndex` uses.
        List<Site> all = visibleSites();
        if (index < 0 || index >= all.size()) return;
        try {
            VodConfig.get().setHome(all.get(index));
        } catch (Throwable ignored) {
        }
    }

    /**
     * 把站点仓库导出成候选库接口列表——接口名用站点 name，自带 siteKey；
     * url 为影视源地址（为空时用 "vod"）加 "#" 和 siteKey。
     */
    public static List<Store.Api> storeApis() {
        List<Store.Api> out = new ArrayList<>();
        // Read once and shared by every entry. Example: an empty base with key "abc" gives url
        // "vod#abc"; base "cfg" gives "cfg#abc".
        String baseUrl = configUrl();
        for (Site s : visibleSites()) {
            Store.Api api = new Store.Api();
            api.name = s.getName();
            api.siteKey = s.getKey();
            api.type = s.getType();
            api.kind = "spider";
            api.siteApi = s.getApi();
            api.ext = s.getExt();
            api.configUrl = baseUrl;
            api.url = (baseUrl.isEmpty() ? "vod" : baseUrl) + "#" + s.getKey();
            out.add(api);
        }
        return out;
    }

    // ==================== 影视仓 → 电影 App 模型 ====================

    /** 转成分类页；pageCount 缺失或小于 1 时归一到 1。 */
    public static Cms.Page toPage(Result r, @Nullable Site site) {
        // A null `Result` yields a fresh page with no classes or videos.
        Cms.Page page = new Cms.Page();
        if (r == null) return page;
        for (com.tornerix.android.tv.bean.Class c : r.getTypes()) {
            Cms.Category cat = new Cms.Category();
            cat.id = c.getTypeId();
            cat.name = c.getTypeName();
            cat.flag = c.getTypeFlag();
            page.classes.add(cat);
        }
        for (Vod v : r.getList()) page.list.add(toVod(v, site));
        Integer pg = r.getPageCount();
        // Example: a null or 0 count gives 1, and 5 stays 5.
        page.pageCount = pg == null || pg < 1 ? 1 : pg;
        return page;
    }

    /**
     * Plain field copy; `v` must be non-null, and `backdrop` is not filled here.
     */
    public static Cms.Vod toVod(Vod v, @Nullable Site site) {
        Cms.Vod out = new Cms.Vod();
        out.id = v.getId();
        out.name = v.getName();
        out.pic = v.getPic();
        out.remarks = v.getRemarks();
        out.year = v.getYear();
        out.area = v.getArea();
        out.actor = v.getActor();
        out.director = v.getDirector();
        out.content = v.getContent();
        out.typeName = v.getTypeName();
        out.playFrom = v.getPlayFrom();
        out.playUrl = v.getPlayUrl();
        out.action = v.getAction();
        out.tag = v.getTag();
        // siteKey 用于打开详情；若源未显式带回，就落到当前调用站点。
        String key = v.getSiteKey();
        // Example: an empty vod key with site "s1" gives "s1"; with no site either it gives "".
        out.siteKey = key != null && !key.isEmpty() ? key : (site != null ? site.getKey() : "");
        return out;
    }

    // ==================== 异步调用：站点 → 结果 ====================

    /** 跑一次站点调用的结果：page 取失败时是空页；error 非空即请求失败。 */
    public static final class Outcome {
        /**
         * `page` is never null. An empty `error` means success, and `msg` carries the `Result`
         * message.
         */
        public Cms.Page page = new Cms.Page();
        public String error = "";
        public String msg = "";
    }

    /**
     * 把站点调用放进线程池并等待至多 timeoutMs（至少 1 秒）；超时/抛异常都落成 Outcome.error。
     */
    private static Outcome run(Callable<Result> task, @Nullable Site site, long timeoutMs) {
        Outcome outcome = new Outcome();
        // The calling thread blocks for up to the timeout while the task runs on the pool.
        Future<Result> future = POOL.submit(task);
        try {
            // Example: 300 ms waits 1000 ms, and 5000 ms waits 5000 ms.
            Result r = future.get(Math.max(1000L, timeoutMs), TimeUnit.MILLISECONDS);
            // A null result counts as success with an empty page.
            if (r == null) return outcome;
            outcome.page = toPage(r, site);
            outcome.msg = r.getMsg();
        } catch (Throwable t) {
            // Interrupts the worker on timeout or failure. A task that ignores interrupts keeps
            // running.
            future.cancel(true);
            // `ExecutionException` wraps the task's own exception, so its cause is reported. A
            // timeout has no cause, and `FutureTask`'s `TimeoutException` has no message, so the
            // error becomes "TimeoutException".
            Throwable root = t.getCause() != null ? t.getCause() : t;
            String m = root.getMessage();
            outcome.error = m == null || m.isEmpty() ? root.getClass().getSimpleName() : m;
        }
        return outcome;
    }

    /** 把筛选条件挂到对应分类上；站点配置了分类名单时按名单取分类。 */
    private static void setTypes(Site site, Result r) {
        // First attaches each filter whose key equals a type id to that type. It then keeps only
        // the types named in the site's category list, in that list's order; a name listed twice
        // yields the type twice. If no name matches, the original types stay.
        r.getTypes().stream().filter(t -> r.getFilters().containsKey(t.getTypeId())).forEach(t -> t.setFilters(r.getFilters().get(t.getTypeId())));
        List<com.tornerix.android.tv.bean.Class> list = site.getCategories().stream().flatMap(name -> r.getTypes().stream().filter(type -> name.equals(type.getTypeName()))).toList();
        if (!list.isEmpty()) r.setTypes(list);
    }

    /** 拉首页分类列表 + 首推内容（type=3：先拉分类，再拉首页视频）。 */
    public static Outcome home(@Nullable Site site, long timeoutMs) {
        // A null site fails at once without submitting any task.
        if (site == null) return emptyError("站点不存在");
        return run(() -> {
            if (site.getType() == 3) {
                Spider spider = site.recent().spider();
                // When the stored "crash" flag is set, both spider calls are skipped and their
                // JSON is left empty. The flag is then cleared, so only the next call is affected.
                boolean crash = Prefers.getBoolean("crash");
                String cat = crash ? "" : spider.homeContent(true);
                String vod = crash ? "" : spider.homeVideoContent();
                Prefers.put("crash", false);
                SpiderDebug.log("home", cat);
                SpiderDebug.log("homeVideo", vod);
                Result r = Result.fromJson(cat);
                List<Vod> list = Result.fromJson(vod).getList();
                // The home-video list replaces the home list only when it is non-empty.
                if (!list.isEmpty()) r.setList(list);
                setTypes(site, r);
                return r;
            } else if (site.getType() == 4) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("filter", "true");
                // Type 4 fetches from `fetchExt()` with filter=true instead of the generic
                // `call(site, …)`.
                String result = HELPER.call(site.fetchExt(), params);
                SpiderDebug.log("home", result);
                Result r = Result.fromJson(result);
                setTypes(site, r);
                return r;
            } else {
                // Other types GET the site API with its headers. Try-with-resources closes the
                // response, and the body is parsed according to the site type.
                try (Response response = OkHttp.newCall(site.getApi(), site.getHeader()).execute()) {
                    String result = response.body().string();
                    SpiderDebug.log("home", result);
                    Result r = Result.fromType(site.getType(), result);
                    setTypes(site, r);
                    HELPER.fetchPic(site, r);
                    return r;
                }
            }
        }, site, timeoutMs);
    }

    /** 拉某分类第 page 页的视频列表。 */
    public static Outcome category(@Nullable Site site, String categoryId, int page, long timeoutMs) {
        if (site == null) return emptyError("站点不存在");
        return run(() -> {
            if (site.getType() == 3) {
                // The page is passed as a string, filtering is on, and the extend map is empty.
                String result = site.recent().spider().categoryContent(categoryId, String.valueOf(page), true, new HashMap<>());
                SpiderDebug.log("category", result);
                return Result.fromJson(result);
            } else {
                ArrayMap<String, String> params = new ArrayMap<>();
                // Type 4 also receives an `ext` parameter: an empty JSON object encoded as
                // URL-safe, unwrapped Base64.
                if (site.getType() == 4) params.put("ext", Util.base64("{}", Base64.URL_SAFE | Base64.NO_WRAP));
                // Example: type 0 sends ac=videolist, while types 1 and 4 send ac=detail.
                params.put("ac", site.getType() == 0 ? "videolist" : "detail");
                params.put("t", categoryId);
                params.put("pg", String.valueOf(page));
                String result = HELPER.call(site, params);
                SpiderDebug.log("category", result);
                return Result.fromType(site.getType(), result);
            }
        }, site, timeoutMs);
    }

    /** 拉详情：站点给出全集播放源（flags/urls）。 */
    public static Outcome detail(@Nullable Site site, final String id, long timeoutMs) {
        if (site == null) return emptyError("站点不存在");
        return run(() -> {
            if (site.getType() == 3) {
                String result = site.recent().spider().detailContent(Arrays.asList(id));
                SpiderDebug.log("detail", result);
                Result r = Result.fromJson(result);
                // `setFlags()` is called on the returned vod, and `Source` then parses its play
                // flags before the result is converted.
                Source.get().parse(r.getVod().setFlags());
                return r;
            } else {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("ac", site.getType() == 0 ? "videolist" : "detail");
                params.put("ids", id);
                String result = HELPER.call(site, params);
                SpiderDebug.log("detail", result);
                Result r = Result.fromType(site.getType(), result);
                Source.get().parse(r.getVod().setFlags());
                return r;
            }
        }, site, timeoutMs);
    }

    /** 在单个站点按关键字（先繁转简）搜索，结果里的影片都标上该站点。 */
    public static Outcome search(@Nullable Site site, String keyword, long timeoutMs) {
        if (site == null) return emptyError("站点不存在");
        // Converted before submission, so both branches search with the same simplified keyword.
        final String wd = Trans.t2s(keyword);
        return run(() -> {
            if (site.getType() == 3) {
                String result = site.recent().spider().searchContent(wd, false);
                SpiderDebug.log("search", result);
                Result r = Result.fromJson(result);
                // Each result vod is tagged with the searched site.
                for (Vod v : r.getList()) v.setSite(site);
                return r;
            } else {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("wd", wd);
                params.put("quick", "false");
                params.put("extend", "");
                String result = HELPER.call(site, params);
                SpiderDebug.log("search", result);
                // Only non-spider results go through `fetchPic`.
                Result r = HELPER.fetchPic(site, Result.fromType(site.getType(), result));
                for (Vod v : r.getList()) v.setSite(site);
                return r;
            }
        }, site, timeoutMs);
    }

    /**
     * Type 3 passes the action to the spider, and type 4 fetches the action string as a URL. Every
     * other type returns an empty result with no error.
     */
    public static Outcome action(@Nullable Site site, String action, long timeoutMs) {
        if (site == null) return emptyError("站点不存在");
        return run(() -> {
            if (site.getType() == 3) return Result.fromJson(site.recent().spider().action(action));
            if (site.getType() == 4) return Result.fromJson(OkHttp.string(action));
            return Result.empty();
        }, site, timeoutMs);
    }

    /**
     * Leaves `page` empty and marks the failure through `error`.
     */
    private static Outcome emptyError(String msg) {
        Outcome o = new Outcome();
        o.error = msg;
        return o;
    }

    // ==================== 打开详情 ====================

    /** 打开片详情页。siteKey 优先用 vod 自带的，取不到退到调用方传入的、再退到主站。 */
    public static void openVod(Activity activity, Cms.Vod vod, @Nullable String siteKeyHint) {
        // Example: a vod with an empty key and hint "s2" tries "s2". If "s2" is unknown, the home
        // site's key is used. When nothing resolves, the unresolved key, possibly null, is passed
        // on.
        String key = vod.siteKey != null && !vod.siteKey.isEmpty() ? vod.siteKey : siteKeyHint;
        if (siteByKey(key) == null) {
            key = siteByKey(siteKeyHint) != null ? siteKeyHint : homeSite() != null ? homeSite().getKey() : key;
        }
        Log.i("HgMovie", "openVod key=" + key + " id=" + vod.id + " name=" + vod.name);
        HgVideoActivity.start(activity, key, vod.id, vod.name, vod.pic, vod.year, vod.backdrop, vod.content);
    }

    // ==================== 历史 / 收藏 ====================

    public static List<Cms.Vod> historyVods() {
        // Remarks come from the history record. If reading throws, the records mapped so far are
        // returned.
        List<Cms.Vod> out = new ArrayList<>();
        try {
            for (History h : History.get()) {
                Cms.Vod v = new Cms.Vod();
                v.id = h.getVodId();
                v.name = h.getVodName();
                v.pic = h.getVodPic();
                v.remarks = h.getVodRemarks();
                v.siteKey = h.getSiteKey();
                out.add(v);
            }
        } catch (Throwable ignored) {
        }
        return out;
    }

    /**
     * Same mapping as `historyVods` but from favourites, without remarks.
     */
    public static List<Cms.Vod> keepVods() {
        List<Cms.Vod> out = new ArrayList<>();
        try {
            for (Keep k : Keep.getVod()) {
                Cms.Vod v = new Cms.Vod();
                v.id = k.getVodId();
                v.name = k.getVodName();
                v.pic = k.getVodPic();
                v.siteKey = k.getSiteKey();
                out.add(v);
            }
        } catch (Throwable ignored) {
        }
        return out;
    }

    /**
     * Deletes every record whose site key and vod id both match. A throw stops the loop and leaves
     * later records in place.
     */
    public static void deleteHistory(Cms.Vod vod) {
        try {
            for (History h : History.get()) {
                if (h.getSiteKey().equals(vod.siteKey) && h.getVodId().equals(vod.id)) h.delete();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same rule as `deleteHistory` applied to favourites: every match on site key and id goes, and
     * a throw ends the loop.
     */
    public static void deleteKeep(Cms.Vod vod) {
        try {
            for (Keep k : Keep.getVod()) {
                if (k.getSiteKey().equals(vod.siteKey) && k.getVodId().equals(vod.id)) k.delete();
            }
        } catch (Throwable ignored) {
        }
    }

}
