/*
 * Keeps sources, playback records and assorted settings in one private SharedPreferences file,
 * writing lists as JSON text. The source list and the current index come from Gateway whenever it
 * has sites, and from preferences otherwise. Records sit under keys the caller passes in, such as
 * "history" and "favorites", and each record operation rereads and reparses the whole list. Writes
 * use apply, so they reach memory at once and disk later.
 */
package com.hg.tvmovie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Store {

    /**
     * Name of the preferences file that holds every key this class uses.
     */
    private static final String PREF = "tvmovie";
    private final SharedPreferences sp;

    public Store(Context context) {
        sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * One data source entry; isSpider is true only when kind is exactly "spider". siteKey and type
     * are not part of the saved JSON, so entries read from preferences keep their defaults.
     */
    public static final class Api {
        public String name = "", url = "", resolved = "";
        // 数据源类型：cms（传统 API）/ spider（云盘 JAR）
        public String kind = "cms";
        // 云盘 JAR 源：jar 地址、md5、站点渲染地址、扩展数据(JSON 文本)
        public String spiderJar = "", spiderMd5 = "", siteApi = "", ext = "";
        // 远程配置地址
        public String configUrl = "";

        public boolean isSpider() {
            return "spider".equals(kind);
        }

        public String siteKey = "";
        public int type = 3;
    }

    /**
     * Gateway's list takes precedence whenever it has sites. Otherwise parses the stored array,
     * skipping items that are not objects, setting an empty kind to "cms" and dropping entries
     * with an empty url. The keys jar, md5 and cfg differ from the field names and must match
     * saveApis.
     */
    public List<Api> apis() {
        if (Gateway.hasSites()) {
            return Gateway.storeApis();
        }
        List<Api> list = new ArrayList<>();
        String raw = sp.getString("apis", "[]");
        Object root = Json.parse(raw);
        List<Object> arr = Json.asList(root);
        if (arr != null) {
            for (Object item : arr) {
                Map<String, Object> o = Json.asMap(item);
                if (o == null) {
                    continue;
                }
                Api a = new Api();
                a.name = Json.str(o, "name");
                a.url = Json.str(o, "url");
                a.resolved = Json.str(o, "resolved");
                a.kind = Json.str(o, "kind");
                if (a.kind.isEmpty()) {
                    a.kind = "cms";
                }
                a.spiderJar = Json.str(o, "jar");
                a.spiderMd5 = Json.str(o, "md5");
                a.siteApi = Json.str(o, "siteApi");
                a.ext = Json.str(o, "ext");
                a.configUrl = Json.str(o, "cfg");
                if (!a.url.isEmpty()) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    /**
     * Builds the JSON by hand and escapes every string. The keys written here are the ones apis
     * reads back, so a change on one side needs the same change on the other.
     */
    public void saveApis(List<Api> list) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            Api a = list.get(i);
            sb.append("{\"name\":\"").append(Json.escape(a.name)).append("\",\"url\":\"")
                    .append(Json.escape(a.url)).append("\",\"resolved\":\"")
                    .append(Json.escape(a.resolved)).append("\",\"kind\":\"")
                    .append(Json.escape(a.kind)).append("\",\"jar\":\"")
                    .append(Json.escape(a.spiderJar)).append("\",\"md5\":\"")
                    .append(Json.escape(a.spiderMd5)).append("\",\"siteApi\":\"")
                    .append(Json.escape(a.siteApi)).append("\",\"ext\":\"")
                    .append(Json.escape(a.ext)).append("\",\"cfg\":\"")
                    .append(Json.escape(a.configUrl)).append("\"}");
        }
        sb.append(']');
        sp.edit().putString("apis", sb.toString()).apply();
    }

    /**
     * Sets resolved on every entry with this url. A null url, or a null or empty resolved value,
     * is ignored.
     */
    public void rememberResolved(String apiUrl, String resolved) {
        if (apiUrl == null || resolved == null || resolved.isEmpty()) {
            return;
        }
        List<Api> all = apis();
        boolean dirty = false;
        for (Api a : all) {
            if (a.url.equals(apiUrl) && !resolved.equals(a.resolved)) {
                a.resolved = resolved;
                dirty = true;
            }
        }
        // Saves only when some value changed, so an unchanged list is not rewritten.
        if (dirty) {
            saveApis(all);
        }
    }

    public String configExtras() {
        return sp.getString("cfgExtras", "");
    }

    public void setConfigExtras(String extras) {
        sp.edit().putString("cfgExtras", extras == null ? "" : extras).apply();
    }

    /**
     * Gateway's index wins when it has sites; otherwise returns the stored index, 0 by default.
     */
    public int currentApiIdx() {
        if (Gateway.hasSites()) {
            return Gateway.homeIndex();
        }
        return sp.getInt("apiIdx", 0);
    }

    /**
     * Always stores the index, and also passes it to Gateway when it has sites, so the two agree.
     */
    public void setCurrentApiIdx(int idx) {
        sp.edit().putInt("apiIdx", idx).apply();
        // 已接入 Gateway 时，同步当前数据源索引。
        if (Gateway.hasSites()) {
            Gateway.setHomeByIndex(idx);
        }
    }

    /**
     * A history or favourite entry, identified by the pair apiUrl and vodId.
     */
    public static final class Record {
        public String apiUrl = "", vodId = "", name = "", pic = "", remarks = "";
        public String epName = "";
        public int sourceIdx = 0, epIdx = 0;
        public long positionMs = 0, durationMs = 0, time = 0;
    }

    /**
     * Parses the list stored under key, skipping items that are not objects and any record with an
     * empty name; src and epi are cast to int.
     */
    public List<Record> records(String key) {
        List<Record> list = new ArrayList<>();
        String raw = sp.getString(key, "[]");
        Object root = Json.parse(raw);
        List<Object> arr = Json.asList(root);
        if (arr != null) {
            for (Object item : arr) {
                Map<String, Object> o = Json.asMap(item);
                if (o == null) {
                    continue;
                }
                Record r = new Record();
                r.apiUrl = Json.str(o, "api");
                r.vodId = Json.str(o, "id");
                r.name = Json.str(o, "name");
                r.pic = Json.str(o, "pic");
                r.remarks = Json.str(o, "remarks");
                r.epName = Json.str(o, "ep");
                r.sourceIdx = (int) Json.num(o, "src");
                r.epIdx = (int) Json.num(o, "epi");
                r.positionMs = Json.num(o, "pos");
                r.durationMs = Json.num(o, "dur");
                r.time = Json.num(o, "time");
                if (!r.name.isEmpty()) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /**
     * Numbers are written unquoted and strings escaped, under the same keys that records reads.
     */
    public void saveRecords(String key, List<Record> list) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            Record r = list.get(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"api\":\"").append(Json.escape(r.apiUrl)).append("\",\"id\":\"")
                    .append(Json.escape(r.vodId)).append("\",\"name\":\"")
                    .append(Json.escape(r.name)).append("\",\"pic\":\"")
                    .append(Json.escape(r.pic)).append("\",\"remarks\":\"")
                    .append(Json.escape(r.remarks)).append("\",\"ep\":\"")
                    .append(Json.escape(r.epName)).append("\",\"src\":").append(r.sourceIdx)
                    .append(",\"epi\":").append(r.epIdx).append(",\"pos\":").append(r.positionMs)
                    .append(",\"dur\":").append(r.durationMs).append(",\"time\":").append(r.time)
                    .append('}');
        }
        sb.append(']');
        sp.edit().putString(key, sb.toString()).apply();
    }

    /**
     * Removes every entry with the same apiUrl and vodId, puts rec first, then trims from the end
     * down to maxRows, so the list runs newest first. With 50 entries, none matching and maxRows
     * 50, the last one is dropped; a maxRows of zero or less saves an empty list.
     */
    public void upsertRecord(String key, Record rec, int maxRows) {
        List<Record> list = records(key);
        // Walks backwards so that removing an element does not shift entries that have not been
        // checked yet.
        for (int i = list.size() - 1; i >= 0; i--) {
            Record r = list.get(i);
            if (r.apiUrl.equals(rec.apiUrl) && r.vodId.equals(rec.vodId)) {
                list.remove(i);
            }
        }
        list.add(0, rec);
        while (list.size() > maxRows) {
            list.remove(list.size() - 1);
        }
        saveRecords(key, list);
    }

    /**
     * Deletes every match and saves the list even when nothing matched.
     */
    public void removeRecord(String key, String apiUrl, String vodId) {
        List<Record> list = records(key);
        for (int i = list.size() - 1; i >= 0; i--) {
            Record r = list.get(i);
            if (r.apiUrl.equals(apiUrl) && r.vodId.equals(vodId)) {
                list.remove(i);
            }
        }
        saveRecords(key, list);
    }

    /**
     * Parses the whole favourites list on each call before scanning it.
     */
    public boolean isFavorite(String apiUrl, String vodId) {
        for (Record r : records("favorites")) {
            if (r.apiUrl.equals(apiUrl) && r.vodId.equals(vodId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match, or null if there is none; when entries are added through
     * upsertRecord, the first match is the most recent one.
     */
    public Record findHistory(String apiUrl, String vodId) {
        for (Record r : records("history")) {
            if (r.apiUrl.equals(apiUrl) && r.vodId.equals(vodId)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Returns 85 when no value has been stored.
     */
    public int opacityPct() {
        return sp.getInt("opacity", 85);
    }

    public int bgTheme() {
        return sp.getInt("bgTheme", 0);
    }

    public void setBgTheme(int theme) {
        sp.edit().putInt("bgTheme", theme).apply();
    }

    public void setOpacityPct(int pct) {
        sp.edit().putInt("opacity", pct).apply();
    }

    public String tmdbKey() {
        return sp.getString("tmdbKey", "");
    }

    public String tmdbMetaCache() {
        return sp.getString("tmdbMeta", "");
    }

    public void setTmdbMetaCache(String v) {
        sp.edit().putString("tmdbMeta", v == null ? "" : v).apply();
    }

    /**
     * Trims surrounding whitespace and stores null as an empty string.
     */
    public void setTmdbKey(String key) {
        sp.edit().putString("tmdbKey", key == null ? "" : key.trim()).apply();
    }

    /**
     * Returns 0 when no check time has been stored.
     */
    public long lastUpdateCheck() {
        return sp.getLong("updCheck", 0);
    }

    public void setLastUpdateCheck(long v) {
        sp.edit().putLong("updCheck", v).apply();
    }

    public int knownNewVersion() {
        return sp.getInt("updKnown", 0);
    }

    public void setKnownNewVersion(int v) {
        sp.edit().putInt("updKnown", v).apply();
    }

    public String crashLog() {
        return sp.getString("crash", "");
    }

    public long lastCrashRestartAt() {
        return sp.getLong("crashRestartAt", 0);
    }

    public void setLastCrashRestartAt(long ms) {
        sp.edit().putLong("crashRestartAt", ms).apply();
    }

    public String crashSeen() {
        return sp.getString("crashSeen", "");
    }

    public void setCrashSeen(String v) {
        sp.edit().putString("crashSeen", v == null ? "" : v).apply();
    }

    public void setCrashLog(String stack) {
        sp.edit().putString("crash", stack).apply();
    }

    /**
     * Removes only the stored crash log and leaves every other key in place.
     */
    public void clearCachePrefs() {
        sp.edit().remove("crash").apply();
    }
}
