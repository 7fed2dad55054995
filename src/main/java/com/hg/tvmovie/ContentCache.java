/*
 * Caches parsed catalogue pages in two layers: a concurrent in-memory map, and one JSON file per
 * key under the app's files directory. Keys come from homeKey or categoryKey. put stamps the page
 * with the current time, writes it through serializePage and then prunes the directory with trim.
 * get checks memory first, then reads and parses the file with parseCached, and puts a usable
 * result back into memory. Entries are returned for up to seven days, and isFresh or Cached.fresh
 * tell callers whether one is under thirty minutes old.
 */
package com.hg.tvmovie;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentCache {
    /**
     * Age limit for fresh entries, 30 minutes; an entry written two hours ago is not fresh but is
     * still usable.
     */
    public static final long FRESH_MS = 30L * 60L * 1000L;
    /**
     * Age limit after which get stops returning an entry: 7 days, measured from the stored
     * timestamp.
     */
    public static final long USABLE_MS = 7L * 24L * 60L * 60L * 1000L;

    /**
     * Pairs a page with the wall-clock time in milliseconds at which it was stored; a ts of zero
     * or less counts as neither fresh nor usable.
     */
    public static final class Cached {
        public Cms.Page page;
        public long ts;

        public boolean fresh(long now) {
            return isFresh(ts, now);
        }
    }

    private final File dir;
    /**
     * Memory layer shared across threads; put wipes it completely once it holds more than 120
     * keys, which keeps it bounded in front of the files.
     */
    private final Map<String, Cached> mem = new ConcurrentHashMap<>();

    public ContentCache(Context context) {
        dir = new File(context.getFilesDir(), "content-cache");
        // Creates the cache directory once; later writes assume it exists, and any write failure
        // is swallowed by put.
        if (!dir.exists()) dir.mkdirs();
    }

    public static String homeKey(String sourceUrl) {
        // Key for a source's home page, e.g. homeKey("u") gives "home|u".
        return "home|" + sourceUrl;
    }

    public static String categoryKey(String sourceUrl, String typeId, int pg) {
        // Key for one page of a category, e.g. categoryKey("u", "5", 2) gives "cat|u|5|2", so each
        // page number is cached separately.
        return "cat|" + sourceUrl + "|" + typeId + "|" + pg;
    }

    /** returns fresh or usable cached value, or null when absent/too old. */
    public Cached get(String key) {
        Cached memory = mem.get(key);
        // A memory hit older than seven days is not returned; lookup falls through to the disk
        // copy, which must pass the same age check.
        if (memory != null && isUsable(memory.ts, System.currentTimeMillis())) return memory;
        try {
            // put derives the file name from the key the same way, so both methods reach the same
            // file.
            File file = new File(dir, PosterLoader.md5(key) + ".json");
            // Empty files and files over 4 MiB count as misses without being read.
            if (!file.exists() || file.length() == 0 || file.length() > 4 * 1024 * 1024)
                return null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = fis.read(buf)) > 0) bos.write(buf, 0, n);
            }
            // parseCached returns null for malformed or content-free data, which becomes a miss
            // here.
            Cached parsed = parseCached(new String(bos.toByteArray(), "UTF-8"));
            if (parsed == null || !isUsable(parsed.ts, System.currentTimeMillis())) return null;
            // Stores the disk copy in memory so later lookups skip file I/O.
            mem.put(key, parsed);
            return parsed;
        } catch (Exception ignored) {}
        return null;
    }

    public void put(String key, Cms.Page page) {
        // Null pages and pages with no videos and no categories are skipped, which matches
        // parseCached rejecting such data on read.
        if (page == null || (page.list.isEmpty() && page.classes.isEmpty())) return;
        Cached wrapper = new Cached();
        wrapper.page = page;
        wrapper.ts = System.currentTimeMillis();
        mem.put(key, wrapper);
        // Clearing the whole map bounds memory without per-entry eviction; the entry just added is
        // dropped as well, so its next get reads from disk.
        if (mem.size() > 120) mem.clear();
        try {
            File file = new File(dir, PosterLoader.md5(key) + ".json");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The file carries its own timestamp so get can judge its age after a restart,
                // when the memory map is empty.
                fos.write(serializePage(page, System.currentTimeMillis()).getBytes("UTF-8"));
            }
            // Pruning after each write keeps the directory at 300 files or fewer.
            trim();
        } catch (Exception ignored) {}
    }

    public void clear() {
        mem.clear();
        try {
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be read; individual delete failures
            // are ignored.
            if (files != null) for (File file : files) file.delete();
        } catch (Exception ignored) {}
    }

    /** Keeps at most 300 cache files, deleting the oldest first. */
    private void trim() {
        try {
            File[] files = dir.listFiles();
            if (files == null || files.length <= 300) return;
            // Ascending modification time puts the oldest files first; with 305 files the loop
            // deletes the first 5.
            Arrays.sort(files, (left, right) -> Long.compare(left.lastModified(), right.lastModified()));
            for (int i = 0; i < files.length - 300; i++) files[i].delete();
        } catch (Exception ignored) {}
    }

    /**
     * Builds the JSON by hand, with numeric fields unquoted and every string passed through
     * Json.escape. The key names, including pid for parentId, must match those parseCached reads,
     * or a round trip loses data.
     */
    public static String serializePage(Cms.Page page, long ts) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"ts\":").append(ts)
            .append(",\"page\":").append(page.page)
            .append(",\"pageCount\":").append(page.pageCount)
            .append(",\"total\":").append(page.total)
            .append(",\"classes\":[");
        for (int i = 0; i < page.classes.size(); i++) {
            Cms.Category category = page.classes.get(i);
            if (i > 0) builder.append(',');
            builder.append("{\"id\":\"").append(Json.escape(category.id))
                .append("\",\"name\":\"").append(Json.escape(category.name))
                .append("\",\"pid\":\"").append(Json.escape(category.parentId))
                .append("\",\"flag\":\"").append(Json.escape(category.flag)).append("\"}");
        }
        builder.append("],\"list\":[");
        for (int i = 0; i < page.list.size(); i++) {
            Cms.Vod video = page.list.get(i);
            if (i > 0) builder.append(',');
            builder.append("{\"id\":\"").append(Json.escape(video.id))
                .append("\",\"name\":\"").append(Json.escape(video.name))
                .append("\",\"pic\":\"").append(Json.escape(video.pic))
                .append("\",\"remarks\":\"").append(Json.escape(video.remarks))
                .append("\",\"year\":\"").append(Json.escape(video.year))
                .append("\",\"area\":\"").append(Json.escape(video.area))
                .append("\",\"actor\":\"").append(Json.escape(video.actor))
                .append("\",\"director\":\"").append(Json.escape(video.director))
                .append("\",\"content\":\"").append(Json.escape(video.content))
                .append("\",\"typeName\":\"").append(Json.escape(video.typeName))
                .append("\",\"score\":\"").append(Json.escape(video.score))
                .append("\",\"lang\":\"").append(Json.escape(video.lang))
                .append("\",\"backdrop\":\"").append(Json.escape(video.backdrop))
                .append("\",\"siteKey\":\"").append(Json.escape(video.siteKey))
                .append("\",\"action\":\"").append(Json.escape(video.action))
                .append("\",\"tag\":\"").append(Json.escape(video.tag)).append("\"}");
        }
        return builder.append("]}").toString();
    }

    @SuppressWarnings("unchecked")
    public static Cached parseCached(String raw) {
        try {
            Map<String, Object> root = Json.asMap(Json.parse(raw));
            if (root == null) return null;
            Cached cached = new Cached();
            cached.ts = (long) Json.num(root, "ts");
            Cms.Page page = new Cms.Page();
            // Page is clamped to at least 1 and pageCount to at least page, so stored values of 0
            // and 0 come back as 1 and 1.
            page.page = Math.max(1, (int) Json.num(root, "page"));
            page.pageCount = Math.max(page.page, (int) Json.num(root, "pageCount"));
            page.total = (int) Json.num(root, "total");
            java.util.List<Object> classes = Json.asList(root.get("classes"));
            if (classes != null) for (Object item : classes) {
                Map<String, Object> map = Json.asMap(item);
                if (map == null) continue;
                Cms.Category category = new Cms.Category();
                category.id = Json.str(map, "id");
                category.name = Json.str(map, "name");
                category.parentId = Json.str(map, "pid");
                category.flag = Json.str(map, "flag");
                // Categories without a name are dropped; videos below follow the same rule.
                if (!category.name.isEmpty()) page.classes.add(category);
            }
            java.util.List<Object> list = Json.asList(root.get("list"));
            if (list != null) for (Object item : list) {
                Map<String, Object> map = Json.asMap(item);
                if (map == null) continue;
                Cms.Vod video = new Cms.Vod();
                video.id = Json.str(map, "id");
                video.name = Json.str(map, "name");
                video.pic = Json.str(map, "pic");
                video.remarks = Json.str(map, "remarks");
                video.year = Json.str(map, "year");
                video.area = Json.str(map, "area");
                video.actor = Json.str(map, "actor");
                video.director = Json.str(map, "director");
                video.content = Json.str(map, "content");
                video.typeName = Json.str(map, "typeName");
                video.score = Json.str(map, "score");
                video.lang = Json.str(map, "lang");
                video.backdrop = Json.str(map, "backdrop");
                video.siteKey = Json.str(map, "siteKey");
                video.action = Json.str(map, "action");
                video.tag = Json.str(map, "tag");
                if (!video.name.isEmpty()) page.list.add(video);
            }
            // A page left with nothing after filtering is rejected, so callers never receive an
            // empty cached page.
            if (page.list.isEmpty() && page.classes.isEmpty()) return null;
            cached.page = page;
            return cached;
        } catch (Exception ignored) { return null; }
    }

    public static boolean isFresh(long ts, long now) {
        // Both checks reject a non-positive timestamp, and the age test is strict: an entry
        // exactly 30 minutes old is not fresh.
        return ts > 0 && now - ts < FRESH_MS;
    }

    public static boolean isUsable(long ts, long now) {
        return ts > 0 && now - ts < USABLE_MS;
    }
}
