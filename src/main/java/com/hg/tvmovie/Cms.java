/*
 * Builds request URLs for Maccms-style resource-site APIs and turns their JSON or XML responses
 * into Page, Category, Vod and PlaySource objects. normalizeApi strips the per-request keys from a
 * configured address, and join then appends a query from one of the *Query builders; apiCandidates
 * lists fallback addresses in priority order. parseAny routes a body to parseXml or to
 * parsePage/parseVod, and parsePlay later decodes a Vod's raw play strings into episodes.
 * bucketOf, categoriesForBucket, topCategories, railEntries and singleRowPlan turn a parsed
 * category list into navigation entries. Everything is static; the only shared state is the
 * precompiled XML patterns.
 */
package com.hg.tvmovie;

import java.net.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资源站 CMS 协议工具：Maccms 接口（JSON / XML）。
 *
 * 接口约定：
 *   分类:   api?ac=list
 *   分页:   api?ac=videolist&t=<分类id>&pg=<页码>
 *   详情:   api?ac=detail&ids=<id1,id2>
 *   搜索:   api?ac=videolist&wd=<关键字>&pg=<页码>
 *   详情+搜: api?ac=detail&wd=<关键字>
 *
 * 返回: { "page":1, "pagecount":10, "total":200,
 *        "class":[ {"type_id":1,"type_name":"电影"} ],
 *        "list":[ { ...vod字段 } ] }
 */
public final class Cms {

    // ================= 数据模型 =================

    /** 分类 */
    public static final class Category {
        /**
         * Fields default to "" so parsers can use isEmpty without null checks; parentId "" or "0"
         * is what topCategories treats as top level.
         */
        public String id = "", name = "", parentId = "";
        /** 附加标记（非 CMS 字段） */
        public String flag = "";
    }

    /** 影片（vod 的常用字段） */
    public static final class Vod {
        /**
         * name is the one required field: parseVod and parseXml drop any record without it.
         */
        public String id = "", name = "", pic = "";
        public String backdrop = "";   // 横版海报（vod_pic_slide/vod_backdrop/backdrop_path，无则空）
        public String remarks = "";   // 备注：更新至xx集 / HD
        public String year = "", area = "", actor = "", director = "";
        public String content = "";   // 简介
        public String typeName = "";
        /**
         * Raw "$$$"-grouped strings as received; parseXml builds the same format from dd elements,
         * and parsePlay decodes both.
         */
        public String playFrom = "", playUrl = "";
        public String score = "", lang = "";
        /** 所属站点 key */
        public String siteKey = "";
        /** 内部动作标记 */
        public String action = "";
        /** 小标签 */
        public String tag = "";
    }

    /** 一次接口返回的聚合 */
    public static final class Page {
        /**
         * Defaults give an empty one-page result, which is what a null or non-map body produces.
         */
        public List<Category> classes = new ArrayList<>();
        public List<Vod> list = new ArrayList<>();
        public int page = 1, pageCount = 1, total = 0;
    }

    /** 播放源：一组线路 */
    public static final class PlaySource {
        /**
         * Taken from the matching vod_play_from group, or generated as "线路N" by parsePlay.
         */
        public String name = "";
        public List<Episode> episodes = new ArrayList<>();
    }

    /** 单集 */
    public static final class Episode {
        public String name = "";
        public String url = "";
    }

    // ================= API 地址处理 =================

    /** 规范化 api：补协议、去除 ac/t/pg/wd/ids 查询参数（保留其它参数如 token） */
    public static String normalizeApi(String api) {
        if (api == null) return "";
        String s = api.trim();
        // 去除地址中的空格
        s = s.replace(" ", "");
        if (s.isEmpty()) return "";
        if (!s.toLowerCase(Locale.US).startsWith("http://")
                && !s.toLowerCase(Locale.US).startsWith("https://")) {
            s = "http://" + s;
        }
        // The fragment is cut before the query is split, so text after '#' never becomes a
        // parameter value.
        int hash = s.indexOf('#');
        if (hash >= 0) s = s.substring(0, hash);
        int q = s.indexOf('?');
        if (q >= 0) {
            String base = s.substring(0, q);
            String queryPart = s.substring(q + 1);
            StringBuilder kept = new StringBuilder();
            for (String pair : queryPart.split("&")) {
                if (pair.isEmpty()) continue;
                // Keys are lowercased before comparison, so "AC=" or "Pg=" are removed too; a pair
                // without '=' is compared as a whole.
                String key = pair.split("=", 2)[0].toLowerCase(Locale.US);
                if (key.equals("ac") || key.equals("t") || key.equals("pg")
                        || key.equals("wd") || key.equals("ids")) continue;
                if (kept.length() > 0) kept.append('&');
                kept.append(pair);
            }
            // If every pair was removed, the '?' goes as well.
            s = kept.length() > 0 ? base + "?" + kept : base;
        }
        while (s.endsWith("?") || s.endsWith("&")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** 在规范化后的 api 上拼接查询 */
    public static String join(String api, String query) {
        // normalizeApi has already removed ac/t/pg/wd/ids, so the appended query never duplicates
        // them; '&' is used when kept parameters such as a token remain.
        String base = normalizeApi(api);
        return base.contains("?") ? base + "&" + query : base + "?" + query;
    }

    /**
     * 生成 api 候选列表（按优先级）：
     * 用户填写的原地址 → 常见 Maccms 接口形态（json/xml、带/不带 at）。
     * 用于自动补全不完整的接口地址（如只填到 api.php）。
     */
    public static List<String> apiCandidates(String api) {
        // LinkedHashSet keeps priority order and drops a candidate equal to one already added,
        // such as the root itself.
        LinkedHashSet<String> out = new LinkedHashSet<>();
        String root = normalizeApi(api);
        if (root.isEmpty()) return new ArrayList<>(out);
        out.add(root);
        // Only the first candidate keeps preserved query parameters; the derived ones use the bare
        // path.
        String base = root.split("\\?", 2)[0];          // 去掉查询参数，候选只带路径
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        // The lowercase copy is taken here, after the trailing slash is trimmed, and drives all
        // suffix checks below.
        String lower = base.toLowerCase(Locale.US);
        // Example: ".../api.php/provide/vod" adds ".../provide/vod/at/json"; an address already
        // ending in "/at/json" adds the form without it, with a trailing slash.
        if (lower.contains("api.php/provide/vod")) {     // 接口地址本身就写到了 provide/vod
            if (lower.endsWith("/at/json")) out.add(base.substring(0, base.length() - "/at/json".length()) + "/");
            else out.add(base + "/at/json");             // 补全标准后缀
        } else if (lower.endsWith("/api.php")) {         // 写到了 api.php：补 provide/vod
            out.add(base + "/provide/vod/");
            out.add(base + "/provide/vod/at/json");
        } else if (lower.endsWith(".php")) {             // 其它 php 入口：同目录 api.php
            String dir = base.substring(0, base.lastIndexOf('/') + 1);
            out.add(dir + "api.php/provide/vod/");
            out.add(dir + "api.php/provide/vod/at/json");
        } else {                                         // 站点根：拼 api.php 常见位置
            out.add(base + "/api.php/provide/vod/");
            out.add(base + "/api.php/provide/vod/at/json");
            out.add(base + "/provide/vod/");
            out.add(base + "/api.php/provide/vod/at/xml");
            out.add(base + "/index.php/api.php/provide/vod/");
            out.add(base + "/api/vod");
        }
        if (lower.contains("/provide/vod") && !lower.contains("api.php")) {
            out.add(base + "/at/json");                  // 无 api.php 的 provide/vod 地址
        }
        return new ArrayList<>(out);
    }

    // ================= URL 构造 =================

    public static String listQuery() { return "ac=list"; }

    /** 分类分页列表（ac=videolist） */
    public static String videolistQuery(String typeId, int page) {
        // Page is clamped to at least 1; a null, empty or "0" typeId omits t, so no category
        // filter is sent.
        StringBuilder q = new StringBuilder("ac=videolist");
        q.append("&pg=").append(Math.max(1, page));
        if (typeId != null && !typeId.isEmpty() && !"0".equals(typeId)) {
            q.append("&t=").append(enc(typeId));
        }
        return q.toString();
    }

    /** 分类分页列表（ac=detail） */
    public static String detailListQuery(String typeId, int page) {
        // Same shape as videolistQuery; only the ac value differs.
        StringBuilder q = new StringBuilder("ac=detail");
        q.append("&pg=").append(Math.max(1, page));
        if (typeId != null && !typeId.isEmpty() && !"0".equals(typeId)) {
            q.append("&t=").append(enc(typeId));
        }
        return q.toString();
    }

    public static String detailQuery(String ids) {
        // The whole list is encoded as one value, so the comma in "1,2" is sent as %2C.
        return "ac=detail&ids=" + enc(ids);
    }

    public static String searchQuery(String keyword, int page) {
        // Keyword is form-encoded and page clamped to at least 1.
        return "ac=videolist&wd=" + enc(keyword) + "&pg=" + Math.max(1, page);
    }

    public static String searchDetailQuery(String keyword) {
        return "ac=detail&wd=" + enc(keyword);
    }

    public static String listUrl(String api) { return join(api, listQuery()); }
    public static String videolistUrl(String api, String typeId, int page) {
        return join(api, videolistQuery(typeId, page));
    }
    public static String detailUrl(String api, String ids) { return join(api, detailQuery(ids)); }
    public static String searchUrl(String api, String kw, int page) {
        return join(api, searchQuery(kw, page));
    }
    public static String searchDetailUrl(String api, String kw) {
        return join(api, searchDetailQuery(kw));
    }

    public static String enc(String s) {
        // null encodes as ""; form encoding turns spaces into '+'. If the encoding exception is
        // thrown, the raw string is returned.
        try { return URLEncoder.encode(s == null ? "" : s, "UTF-8"); }
        catch (UnsupportedEncodingException e) { return s == null ? "" : s; }
    }

    // ================= 任意 CMS 响应 → Page =================

    /** 自动识别：maccms JSON / maccms XML */
    @SuppressWarnings("unchecked")
    public static Page parseAny(String body) {
        // A null body yields an empty default Page.
        if (body == null) return new Page();
        String b = body.trim();
        // A leading byte-order mark is removed so the '<', '{' and '[' checks see the real first
        // character.
        if (b.startsWith("\ufeff")) b = b.substring(1).trim();
        // Only a body whose first character is '<' is parsed as XML.
        if (b.startsWith("<")) return parseXml(b);
        // Text before the earliest '{' or '[' is cut off, e.g. "cb({...})" becomes "{...})";
        // trailing characters are left to Json.parse.
        int i = b.indexOf('{');
        int j = b.indexOf('[');
        // Picks whichever bracket comes first; with neither present i stays -1 and the body goes
        // to parsePage unchanged.
        if (i < 0) i = j; else if (j >= 0) i = Math.min(i, j);
        if (i > 0) b = b.substring(i);
        // A bare top-level array is read as a vod list with no categories and default paging.
        if (b.startsWith("[")) {
            Page p = new Page();
            List<Object> arr = Json.asList(Json.parse(b));
            if (arr != null) {
                for (Object o : arr) {
                    Vod v = parseVod(Json.asMap(o));
                    if (v != null) p.list.add(v);
                }
            }
            return p;
        }
        return parsePage(b);
    }

    // ================= 响应解析（JSON） =================

    /** 解析一次 ac=videolist / ac=detail 的响应正文 */
    @SuppressWarnings("unchecked")
    public static Page parsePage(String body) {
        Page page = new Page();
        Object root = Json.parse(body);
        // A root that Json.asMap does not return as a map ends parsing with an empty Page.
        Map<String, Object> r = Json.asMap(root);
        if (r == null) return page;

        // 分类 — 兼容 class / classes / types / categories
        List<Object> cls = null;
        // The first key that yields a list wins; later keys are not consulted.
        for (String ck : new String[]{"class", "classes", "types", "categories"}) {
            cls = Json.asList(r.get(ck));
            if (cls != null) break;
        }
        if (cls != null) {
            for (Object o : cls) {
                Map<String, Object> m = Json.asMap(o);
                if (m == null) continue;
                Category c = new Category();
                // id falls back type_id → id → tid, name falls back type_name → name, and a
                // category missing either is dropped.
                c.id = Json.str(m, "type_id");
                if (c.id.isEmpty()) c.id = Json.str(m, "id");
                if (c.id.isEmpty()) c.id = Json.str(m, "tid");
                c.name = Json.str(m, "type_name");
                if (c.name.isEmpty()) c.name = Json.str(m, "name");
                c.parentId = Json.str(m, "type_pid");
                if (c.parentId.isEmpty()) c.parentId = Json.str(m, "pid");
                if (!c.id.isEmpty() && !c.name.isEmpty()) page.classes.add(c);
            }
        }

        // 影片列表 — 兼容 list / data / videos / vod_list
        List<Object> arr = null;
        // Same first-match rule for the video list.
        for (String lk : new String[]{"list", "data", "videos", "vod_list"}) {
            arr = Json.asList(r.get(lk));
            if (arr != null) break;
        }
        if (arr != null) {
            for (Object o : arr) {
                Vod v = parseVod(Json.asMap(o));
                if (v != null) page.list.add(v);
            }
        }

        // The page number is clamped to at least 1.
        page.page = (int) Math.max(1, Json.num(r, "page"));
        long pc = Json.num(r, "pagecount");
        page.total = (int) Json.num(r, "total");
        // Explicit pagecount wins; otherwise total / list size is rounded up, e.g. total 95 with
        // 20 items gives 5; otherwise pageCount equals page, so no further page is offered.
        if (pc > 0) {
            page.pageCount = (int) pc;
        } else if (page.total > page.list.size() && !page.list.isEmpty()) {
            // 无 pagecount 时按 total 推算
            page.pageCount = (int) Math.ceil((double) page.total / page.list.size());
        } else {
            page.pageCount = page.page;
        }
        return page;
    }

    public static Vod parseVod(Map<String, Object> m) {
        // Returns null for a missing map or nameless record so callers can skip it.
        if (m == null) return null;
        Vod v = new Vod();
        v.id = Json.str(m, "vod_id");
        if (v.id.isEmpty()) v.id = Json.str(m, "id");
        v.name = Json.str(m, "vod_name");
        if (v.name.isEmpty()) v.name = Json.str(m, "name");
        if (v.name.isEmpty()) return null;
        v.pic = Json.str(m, "vod_pic");
        if (v.pic.isEmpty()) v.pic = Json.str(m, "pic");
        // 横版海报/背景图 — 各站键名各异（vod_pic_slide/vod_backdrop/backdrop_path…），无则留空
        for (String bk : new String[]{"vod_pic_slide", "pic_slide", "vod_backdrop",
                "backdrop_path", "vod_pic_thumb"}) {
            // The first non-empty key in the list is used even if firstUrl then finds no http(s)
            // part in it, leaving backdrop "".
            String b = Json.str(m, bk);
            if (!b.isEmpty()) { v.backdrop = firstUrl(b); break; }
        }
        v.remarks = Json.str(m, "vod_remarks");
        if (v.remarks.isEmpty()) v.remarks = Json.str(m, "vod_note");
        v.year = Json.str(m, "vod_year");
        v.area = Json.str(m, "vod_area");
        v.actor = Json.str(m, "vod_actor");
        v.director = Json.str(m, "vod_director");
        // Tags are stripped first; vod_blurb is used only when the stripped content comes out
        // empty.
        v.content = stripHtml(Json.str(m, "vod_content"));
        if (v.content.isEmpty()) v.content = stripHtml(Json.str(m, "vod_blurb"));
        v.typeName = Json.str(m, "type_name");
        // Kept raw; parsePlay turns these into play sources.
        v.playFrom = Json.str(m, "vod_play_from");
        v.playUrl = Json.str(m, "vod_play_url");
        v.score = Json.str(m, "vod_score");
        v.lang = Json.str(m, "vod_lang");
        return v;
    }

    /** 部分字段给 "http#http#http"，取首个 http 段 */
    public static String firstUrl(String s) {
        if (s == null) return "";
        for (String part : s.split("[#|,\\s]+")) {
            String t = part.trim();
            if (t.startsWith("http://") || t.startsWith("https://")) return t;
        }
        return "";
    }

    public static String stripHtml(String s) {
        if (s == null) return "";
        // br tags become newlines before the generic tag removal would delete them; entities are
        // decoded only after tags are gone, so "&lt;b&gt;" ends up as literal "<b>" text.
        return s.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&amp;", "&")
                .replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").trim();
    }

    // ================= vod_play_from / vod_play_url → 播放源 =================

    /**
     * 解析播放字段。两者都用 "$$$" 分组，可能含多对多错位的情况。
     * vod_play_from: "ok$$$yun$$$ff"
     * vod_play_url:  "第01集$https://a.m3u8#第02集$https://b.m3u8$$$第01集$https://c.m3u8"
     */
    public static List<PlaySource> parsePlay(String playFrom, String playUrl) {
        List<PlaySource> out = new ArrayList<>();
        String from = playFrom == null ? "" : playFrom;
        String url = playUrl == null ? "" : playUrl;
        // With no play URLs the result is empty even if play sources are named.
        if (url.trim().isEmpty()) return out;

        // Limit -1 keeps empty groups, so index i in both arrays refers to the same source; with
        // from "ok$$$yun" and url "$$$a$u", group 0 is skipped and group 1 is named "yun".
        String[] fromArr = from.split("\\$\\$\\$", -1);
        String[] urlArr = url.split("\\$\\$\\$", -1);
        for (int i = 0; i < urlArr.length; i++) {
            String group = urlArr[i].trim();
            if (group.isEmpty()) continue;
            PlaySource ps = new PlaySource();
            // Missing or blank source names become "线路" plus the 1-based group index.
            ps.name = (i < fromArr.length && !fromArr[i].trim().isEmpty())
                    ? fromArr[i].trim() : "线路" + (i + 1);
            for (String seg : group.split("#", -1)) {
                seg = seg.trim();
                if (seg.isEmpty()) continue;
                Episode ep = new Episode();
                // Only the first '$' splits name from URL, so a '$' later in the URL stays part of
                // it; a segment without '$' is a URL with a generated name.
                int d = seg.indexOf('$');
                if (d >= 0) {
                    ep.name = seg.substring(0, d).trim();
                    ep.url = seg.substring(d + 1).trim();
                } else {
                    ep.url = seg;
                }
                // Numbering counts episodes already kept, so in "A$#$u" the first segment is
                // dropped for its empty URL and the second becomes "第1集".
                if (ep.name.isEmpty()) ep.name = "第" + (ps.episodes.size() + 1) + "集";
                if (!ep.url.isEmpty()) ps.episodes.add(ep);
            }
            // Groups with no usable episodes are omitted, so positions in the result can differ
            // from positions in the "$$$" groups.
            if (!ps.episodes.isEmpty()) out.add(ps);
        }
        return out;
    }

    // ================= 分类分桶 =================

    /** 顶级分区固定顺序 */
    public static final String[] BUCKETS = {"电影", "电视剧", "综艺", "动漫", "纪录片"};

    /** 按关键字顺序归属顶级分区；null 返回"其他"，未识别返回原名 */
    public static String bucketOf(String name) {
        // Order matters: "纪录电影" maps to 纪录片 and "动画片" to 动漫 before the "片" rule; any name ending
        // in "剧", such as "短剧", maps to 电视剧; an unmatched name like "体育" is returned trimmed and
        // equals no bucket.
        if (name == null) return "其他";
        String n = name.trim();
        // 按顺序匹配，先命中者优先
        if (n.contains("纪录")) return "纪录片";
        if (n.contains("综艺") || n.contains("真人秀")) return "综艺";
        if (n.contains("动漫") || n.contains("动画") || n.contains("番剧")) return "动漫";
        if (n.contains("电视剧") || n.contains("连续剧") || n.contains("剧集")
                || n.endsWith("剧") || n.contains("国产剧") || n.contains("港台剧")
                || n.contains("日韩剧") || n.contains("欧美剧") || n.contains("海外剧")
                || n.contains("泰剧") || n.contains("韩剧") || n.contains("美剧")
                || n.contains("英剧") || n.contains("日剧")) return "电视剧";
        // endsWith("片") catches names like "动作片"; the "4K" check is case-sensitive.
        if (n.contains("电影") || n.contains("影片") || n.endsWith("片")
                || n.contains("院线") || n.contains("4K") || n.contains("蓝光")) return "电影";
        // 未识别：保留站点原始分类名
        return n;
    }

    /**
     * 顶级分区下的可选类型：父分类为该分区者，或名称归属本分区者。
     * 若存在父分类为该分区的子类则只返回这些子类；
     * 否则无同名分区分类时返回同归属分类，有则返回同名分区分类本身。
     */
    public static List<Category> categoriesForBucket(List<Category> all, String bucket) {
        // Categories named exactly after the bucket are collected first with their ids; others
        // whose parent is one of those ids or whose name maps to the bucket go to flat. Example:
        // 电影(1), 动作片(pid 1), 喜剧片(pid 1) returns the two children; with only 动作片 at pid 0 it
        // returns flat, [动作片].
        List<Category> children = new ArrayList<>();
        List<Category> flat = new ArrayList<>();
        // bucket must be non-null, since bucket.equals is called on it.
        if (all == null) return children;
        Set<String> parentIds = new LinkedHashSet<>();
        for (Category c : all) {
            if (bucket.equals(c.name)) {
                children.add(c);
                parentIds.add(c.id);
            }
        }
        for (Category c : all) {
            // Category declares no equals, so contains compares references.
            if (children.contains(c)) continue;
            if (parentIds.contains(c.parentId) || bucket.equals(bucketOf(c.name))) {
                flat.add(c);
            }
        }
        List<Category> realChildren = new ArrayList<>();
        for (Category c : flat) {
            if (parentIds.contains(c.parentId)) realChildren.add(c);
        }
        if (!realChildren.isEmpty()) return realChildren;
        if (children.isEmpty()) return flat;
        return children;
    }

    /** 顶级分类（parent 为空或 0）；没有则返回全部 */
    public static List<Category> topCategories(List<Category> cats) {
        List<Category> top = new ArrayList<>();
        if (cats == null) return top;
        for (Category c : cats) {
            // Both "" and "0" count as no parent.
            if (c.parentId.isEmpty() || "0".equals(c.parentId)) {
                top.add(c);
            }
        }
        // When every category has a parent, the whole list is used instead.
        if (top.isEmpty()) top.addAll(cats);
        return top;
    }

    /**
     * 根据导航项 object（""、@type:id、@bucket:名）确定要展示的行。
     * 返回 {显示名, 分类id}；无法识别的 object 返回 null。
     */
    public static String[] singleRowPlan(List<Category> classes, String object,
                                         String fallbackTid, boolean aggregated) {
        // Returns {label, category id}. "@type:5" gives {fallbackTid, "5"}; "@bucket:电影" prefers a
        // category named exactly 电影, then the first id from categoriesForBucket, then "". Any
        // other object, such as "@search", returns null, which callers must handle.
        if (object == null) object = "";
        if (object.isEmpty()) {
            // 推荐：聚合 → 热门推荐；单站 → 顶级分类第一个
            if (aggregated) return new String[]{"热门推荐", ""};
            // A single site shows its first top category; with none, the aggregate label with an
            // empty id is used.
            List<Category> top = topCategories(classes);
            if (!top.isEmpty()) return new String[]{top.get(0).name, top.get(0).id};
            return new String[]{"热门推荐", ""};
        }
        if (object.startsWith("@type:")) {
            return new String[]{fallbackTid, object.substring("@type:".length())};
        }
        if (object.startsWith("@bucket:")) {
            String bucket = object.substring("@bucket:".length());
            if (classes != null) {
                for (Category c : classes) {
                    if (bucket.equals(c.name)) return new String[]{bucket, c.id};
                }
            }
            List<Category> kids = categoriesForBucket(classes, bucket);
            if (!kids.isEmpty()) return new String[]{bucket, kids.get(0).id};
            return new String[]{bucket, ""};
        }
        return null;
    }

    /**
     * 竖向分区导航：推荐 → 资源有的顶级分区 → 功能（搜索/历史/收藏/设置）。
     * 每项为 {显示名, object}，object 为 ""、@bucket:名、@type:id、@search、@history、@fav、@settings。
     */
    public static List<String[]> railEntries(List<Category> classes) {
        // Entries come out as 推荐, then bucket tabs in BUCKETS order, then extra top categories,
        // then the four function entries, which are always last. n counts bucket tabs too, so with
        // all five buckets present at most three extra types fit under maxTabs.
        List<String[]> e = new ArrayList<>();
        e.add(new String[]{"推荐", ""});
        Set<String> used = new LinkedHashSet<>();
        int maxTabs = 8;
        // With no categories, all five bucket tabs are offered anyway.
        if (classes == null || classes.isEmpty()) {
            for (String b : BUCKETS) e.add(new String[]{b, "@bucket:" + b});
            e.add(new String[]{"搜索", "@search"});
            e.add(new String[]{"历史", "@history"});
            e.add(new String[]{"收藏", "@fav"});
            e.add(new String[]{"设置", "@settings"});
            return e;
        }
        int n = 0;
        for (String b : BUCKETS) {
            List<Category> kids = categoriesForBucket(classes, b);
            if (!kids.isEmpty()) {
                e.add(new String[]{b, "@bucket:" + b});
                // The bucket's category ids are recorded so the top-category pass below does not
                // repeat them.
                for (Category k : kids) used.add(k.id);
                n++;
            }
        }
        for (Category c : topCategories(classes)) {
            if (n >= maxTabs) break;
            if (used.contains(c.id)) continue;
            // A top category whose name maps to a bucket is skipped even when its id is not in
            // used; e.g. a parent "电影" whose children formed the bucket would otherwise add a
            // second 电影 tab.
            boolean dup = false;
            for (String b : BUCKETS) {
                if (b.equals(bucketOf(c.name))) {
                    dup = true;
                    break;
                }
            }
            if (dup) continue;
            e.add(new String[]{c.name, "@type:" + c.id});
            used.add(c.id);
            n++;
        }
        // If nothing was added above, top categories are listed directly without the bucket
        // filter, up to maxTabs.
        if (n == 0) {
            for (Category c : topCategories(classes)) {
                if (n >= maxTabs) break;
                e.add(new String[]{c.name, "@type:" + c.id});
                n++;
            }
        }
        e.add(new String[]{"搜索", "@search"});
        e.add(new String[]{"历史", "@history"});
        e.add(new String[]{"收藏", "@fav"});
        e.add(new String[]{"设置", "@settings"});
        return e;
    }

    // ================= 解析（XML） =================

    private static final Pattern P_LIST_ATTRS = Pattern.compile(
            "<list\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    /**
     * Non-greedy and DOTALL, so each match is one video element's body, even across lines.
     */
    private static final Pattern P_VIDEO = Pattern.compile(
            "<video\\b[^>]*>(.*?)</video>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Only ids made of digits match, with an optional double quote, single quote or space before
     * them; other ty elements are skipped.
     */
    private static final Pattern P_TY = Pattern.compile(
            "<ty\\b[^>]*\\bid\\s*=\\s*[\"' ]?(\\d+)[^>]*>(.*?)</ty>",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the attribute text (read for flag), group 2 the play content.
     */
    private static final Pattern P_DD = Pattern.compile(
            "<dd\\b([^>]*)>(.*?)</dd>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /** 解析 ac=videolist / ac=detail 的 XML 响应 → 与 JSON 同结构 Page */
    public static Page parseXml(String xml) {
        Page p = new Page();
        if (xml == null) return p;
        Matcher lm = P_LIST_ATTRS.matcher(xml);
        if (lm.find()) {
            String attrs = lm.group(1);
            // page is at least 1 and pageCount at least page, so page="3" without pagecount gives
            // pageCount 3.
            p.page = Math.max(1, attrInt(attrs, "page", 1));
            p.pageCount = Math.max(p.page, attrInt(attrs, "pagecount", p.page));
            p.total = attrInt(attrs, "total", 0);
        }
        // ty elements are collected from the whole document, not only inside a class wrapper.
        Matcher tm = P_TY.matcher(xml);
        while (tm.find()) {
            Category c = new Category();
            c.id = tm.group(1).trim();
            c.name = xmlText(tm.group(2));
            if (!c.id.isEmpty() && !c.name.isEmpty()) p.classes.add(c);
        }
        Matcher vm = P_VIDEO.matcher(xml);
        while (vm.find()) {
            String body = vm.group(1);
            Vod v = new Vod();
            v.id = tagText(body, "id");
            v.name = tagText(body, "name");
            // Nameless videos are skipped, matching parseVod.
            if (v.name.isEmpty()) continue;
            v.pic = tagText(body, "pic");
            v.typeName = tagText(body, "type");
            v.lang = tagText(body, "lang");
            v.area = tagText(body, "area");
            v.year = tagText(body, "year");
            v.actor = tagText(body, "actor");
            v.director = tagText(body, "director");
            v.remarks = tagText(body, "note");
            // note is preferred; state is used only when note is empty.
            if (v.remarks.isEmpty()) v.remarks = tagText(body, "state");
            v.content = stripHtml(tagText(body, "des"));
            // dd flag → 播放分组
            StringBuilder froms = new StringBuilder();
            StringBuilder urls = new StringBuilder();
            // Each non-empty dd becomes one group; flags and URLs get "$$$" appended together, so
            // parsePlay sees aligned groups. A missing flag becomes "线路" with no number.
            Matcher dm = P_DD.matcher(body);
            while (dm.find()) {
                String flag = attrStr(dm.group(1), "flag");
                String play = xmlText(dm.group(2));
                if (play.isEmpty()) continue;
                if (froms.length() > 0) {
                    froms.append("$$$");
                    urls.append("$$$");
                }
                froms.append(flag.isEmpty() ? "线路" : flag);
                urls.append(play);
            }
            v.playFrom = froms.toString();
            v.playUrl = urls.toString();
            p.list.add(v);
        }
        // Without a total attribute, the number of parsed videos is used.
        if (p.total == 0) p.total = p.list.size();
        return p;
    }

    private static String tagText(String body, String tag) {
        // Compiled on each call and returns only the first match, case-insensitive; "\\b" after
        // the tag name keeps "id" from matching "<ids>".
        Pattern pt = Pattern.compile("<" + tag + "\\b[^>]*>(.*?)</" + tag + ">",
                Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher m = pt.matcher(body);
        return m.find() ? xmlText(m.group(1)) : "";
    }

    private static String xmlText(String s) {
        if (s == null) return "";
        String t = s.trim();
        // CDATA is unwrapped before entities are decoded; &amp; is decoded last, so "&amp;lt;"
        // yields "&lt;", not "<".
        t = t.replaceAll("(?s)<!\\[CDATA\\[(.*?)\\]\\]>", "$1");
        t = t.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
        return t.trim();
    }

    private static int attrInt(String attrs, String key, int def) {
        String v = attrStr(attrs, key);
        try {
            // A missing or non-numeric value gives def, so page="abc" leaves page at 1.
            return v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String attrStr(String attrs, String key) {
        if (attrs == null) return "";
        // Double-quoted values are tried first, then single-quoted; an unquoted value returns "".
        // The "\\s*=" after the key keeps "page" from matching "pagecount".
        Pattern p = Pattern.compile("\\b" + key + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(attrs);
        if (m.find()) return m.group(1);
        p = Pattern.compile("\\b" + key + "\\s*=\\s*'([^']*)'", Pattern.CASE_INSENSITIVE);
        m = p.matcher(attrs);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Private constructor; the class only offers static members.
     */
    private Cms() {}
}
