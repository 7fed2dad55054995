/*
 * Keeps one shared config: config() resets the sites and home, load fetches the config URL on
 * App's pool and parses it, and the callback fires on the main thread through App.post. parse and
 * config are synchronized on the instance, and parse drops its result when config() has been given
 * a different Config in the meantime. Errors come back as short messages, and null means success.
 */
package com.tornerix.android.tv.api.config;

import com.github.catvod.net.OkHttp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.impl.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The vod config: reads the config JSON at the Config's url into its sites and keeps the home site.
 */
public class VodConfig {

    private static final VodConfig INSTANCE = new VodConfig();

    private Config config;
    private List<Site> sites = new ArrayList<>();
    private Site home;

    public static VodConfig get() {
        return INSTANCE;
    }

    public static String getUrl() {
        return get().config == null ? "" : get().config.getUrl();
    }

    public static void load(Config config, Callback callback) {
        get().config(config).load(callback);
    }

    /** Starts again from the config that was used last. */
    public VodConfig init() {
        return config(Config.last(0));
    }

    private synchronized VodConfig config(Config config) {
        this.config = config;
        this.sites = new ArrayList<>();
        this.home = null;
        return this;
    }

    public void load(Callback callback) {
        Config config = this.config;
        App.execute(() -> {
            // A missing config or an empty URL fails without any request; an unreachable URL gives
            // "" from OkHttp.string, which parse turns into the not-reachable message.
            String error = config == null || config.getUrl().isEmpty() ? "配置不存在" : parse(config, OkHttp.string(config.getUrl()));
            App.post(() -> {
                if (error == null) callback.success();
                else callback.error(error);
            });
        });
    }

    private synchronized String parse(Config config, String text) {
        try {
            JsonArray array = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("sites");
            List<Site> list = new ArrayList<>();
            for (JsonElement element : array) list.add(App.gson().fromJson(element, Site.class));
            if (list.isEmpty()) return "配置中没有站点";
            // Compares with the Config that load captured; if config() has since taken another
            // one, this result is dropped, and the callback still receives "replaced" as an error.
            if (this.config != config) return "replaced";
            sites = list;
            home = getSite(config.getHome());
            // getSite returns a new Site when the key is not found; whenever the result isEmpty,
            // the first site becomes home.
            if (home.isEmpty()) home = list.get(0);
            // The time stamp and the save happen only after a successful parse.
            config.setTime(System.currentTimeMillis());
            config.save();
            return null;
        } catch (Exception e) {
            // Every failure lands here, from a missing sites array to text that is not JSON; an
            // empty body means the URL could not be read.
            return text.isEmpty() ? "配置无法访问" : "配置格式错误";
        }
    }

    public List<Site> getSites() {
        return sites;
    }

    /** The site of the key, or an empty site. */
    public Site getSite(String key) {
        // Linear search by key; with repeated keys the first match wins.
        for (Site site : sites) if (site.getKey().equals(key)) return site;
        return new Site();
    }

    public Site getHome() {
        // Never returns null; without a home it gives a new Site.
        return home == null ? new Site() : home;
    }

    public synchronized void setHome(Site home) {
        this.home = home;
        if (config == null) return;
        // Saves the key, which parse reads back through config.getHome the next time this config
        // loads.
        config.setHome(home.getKey());
        config.save();
    }
}
