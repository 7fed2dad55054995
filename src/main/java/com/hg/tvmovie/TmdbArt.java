/*
 * Fetches TMDB metadata for a title and turns the JSON into a Meta record of image URLs, overview,
 * year, rating, genres and logo. The URL builders always target the first relay base.
 * getWithFallback then rotates that prefix across the relay bases. If every relay fails with a
 * transport error, 401, 403, 429 or 5xx, and a real local key exists, it rewrites the request to
 * the official API hosts and adds api_key. The volatile goodProxyBase and goodHost remember the
 * base and host that last succeeded, so later calls try them first. fetchMeta runs the search,
 * scores the hits with pickMeta, then adds optional logo and overview lookups; serializeMetaCache
 * and parseMetaCache store the results as compact JSON.
 */
package com.hg.tvmovie;

import java.net.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * TMDB 元数据（横版剧照、海报、简介、评分、类型、字标）。
 *
 * 请求先走中转反代（免 Key）；反代不通且用户配了本地 Key 时，改写到 TMDB 官方域名直连兜底。
 */
public final class TmdbArt {

    /** 中转反代基址（免 Key）；{@link #PROXY_SENTINEL} 表示未配本地 Key、走中转。 */
    public static final String PROXY_BASE = "https://relay-a.example/3";
    /**
     * Marker key meaning no local key. localKeyOf maps it, like null or blank, to the empty
     * string, and effectiveKey returns it whenever no real key is set.
     */
    public static final String PROXY_SENTINEL = "proxy";
    /** 按序轮询的反代入口，上次成功的排在前面。 */
    public static final String[] PROXY_BASES = new String[] {
        PROXY_BASE, "https://relay-b.example/3"
    };

    /**
     * 直连 TMDB 兜底用的 API 域名：仅当反代不通且有本地 Key 时，
     * 由 {@link #directUrl} 把请求改写过去（同 path+query，补上 api_key）。
     */
    public static final String[] API_HOSTS = new String[] {
        "api.themoviedb.org", "api.tmdb.org"
    };
    /**
     * Last API host that answered without a transport error. getWithFallback and validate write
     * it, and hostsInOrder reads it. It is volatile so a success on one thread reorders the next
     * attempt on another.
     */
    private static volatile String goodHost = API_HOSTS[0];
    /**
     * Last relay base that gave a usable response in getWithFallback; proxyBasesInOrder moves it
     * to the front.
     */
    private static volatile String goodProxyBase = PROXY_BASE;

    /**
     * If the second base last succeeded, a new swapped array comes back. Otherwise the shared
     * PROXY_BASES array itself is returned, so writing into the result would change the declared
     * order.
     */
    public static String[] proxyBasesInOrder() {
        return goodProxyBase.equals(PROXY_BASES[1])
                ? new String[] { PROXY_BASES[1], PROXY_BASES[0] } : PROXY_BASES;
    }

    /**
     * Builds a fresh two-element array on every call with the last good host first; any other
     * goodHost value keeps the declared order.
     */
    public static String[] hostsInOrder() {
        if (goodHost.equals(API_HOSTS[1]))
            return new String[] { API_HOSTS[1], API_HOSTS[0] };
        return new String[] { API_HOSTS[0], API_HOSTS[1] };
    }

    /** URL 的 host 换到指定 API_HOSTS 域名（保留协议与 path+query）。 */
    public static String withHost(String url, String host) {
        // Null maps to empty so callers can chain string operations without checks.
        if (url == null) return "";
        // Only URLs that already point at one of API_HOSTS are rewritten, matched on separator,
        // host and slash together; every occurrence of that segment is replaced. Relay URLs fall
        // through unchanged.
        for (int i = 0; i < API_HOSTS.length; i++) {
            String scheme = "://" + API_HOSTS[i] + "/";
            if (url.contains(scheme))
                return url.replace(scheme, "://" + host + "/");
        }
        return url;
    }

    /**
     * Returns the trimmed user key, or empty when the key is null, blank or the relay marker. For
     * example, " proxy " trims to the marker and yields empty.
     */
    public static String localKeyOf(String key) {
        String v = key == null ? "" : key.trim();
        return v.isEmpty() || PROXY_SENTINEL.equals(v) ? "" : v;
    }

    /** 用自带 Key 直连 TMDB 的完整 URL：换 host + 把 api_key 补进 query（中转 URL 不带 key）。 */
    public static String directUrl(String url, String host, String key) {
        // Only relay URLs can be rewritten, because the path is cut after the matched base. Any
        // other URL, or a missing real key, yields empty, which callers treat as skip.
        String base = proxyBaseOf(url);
        if (base == null) return "";
        String k = localKeyOf(key);
        if (k.isEmpty()) return "";
        String rest = url.substring(base.length());
        try {
            // The key is URL-encoded and placed first in the query, with existing parameters kept
            // after it. Example: rest /search/multi?query=x with key abc becomes
            // /search/multi?api_key=abc&query=x, and a path without '?' just gains ?api_key=abc.
            String ek = URLEncoder.encode(k, "UTF-8");
            int q = rest.indexOf('?');
            rest = q < 0 ? (rest + "?api_key=" + ek)
                    : (rest.substring(0, q + 1) + "api_key=" + ek + "&" + rest.substring(q + 1));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        // The /3 prefix is added back because the version segment was stripped together with the
        // relay base.
        return "https://" + host + "/3" + rest;
    }

    /** URL 开头的中转反代基址（多备选）；非反代 URL 返回 null。 */
    public static String proxyBaseOf(String url) {
        if (url == null) return null;
        for (int i = 0; i < PROXY_BASES.length; i++)
            if (url.startsWith(PROXY_BASES[i])) return PROXY_BASES[i];
        return null;
    }

    /**
     * 拉元数据：先按序试所有反代（404 等业务码直接返回）；
     * 反代都不通时若用户配了本地 Key，改写到 API_HOSTS 直连兜底，直到有一个能通。
     */
    public static Fetcher.Result getWithFallback(String url, boolean fast, String key) {
        // A null or empty URL, which the URL builders produce for a blank key or query, returns
        // null without any request.
        if (url == null || url.isEmpty()) return null;
        Fetcher.Result r = null;
        String pb = proxyBaseOf(url);
        if (pb != null) {
            // The path after the matched base is kept and replayed on each base, with the last
            // good one first.
            String rest = url.substring(pb.length());
            String[] bs = proxyBasesInOrder();
            for (int i = 0; i < bs.length; i++) {
                r = Fetcher.getResultFast(bs[i] + rest);
                // A response counts as final unless it has a transport error, 401, 403, 429 or
                // 5xx. So a 404 from the first relay returns at once, without trying the other
                // relays or the direct hosts.
                if (r != null && r.error.isEmpty() && r.code != 401 && r.code != 403
                        && r.code != 429 && r.code < 500) {
                    goodProxyBase = bs[i];
                    return r;
                }
            }
        } else {
            // A non-relay URL gets a single fetch. directUrl returns empty for it, so the direct
            // loop below skips every host and this result is returned.
            r = Fetcher.getResultFast(url);
        }
        // r holds the last relay attempt here. The same failure set that moved past each relay
        // decides whether a direct fallback is tried.
        boolean retry = r == null || !r.error.isEmpty()
                || r.code == 401 || r.code == 403 || r.code == 429 || r.code >= 500;
        String localKey = localKeyOf(key);
        // Without a real key (null, blank or the marker), no direct attempt is made and the last
        // relay result, possibly null, is returned.
        if (retry && !localKey.isEmpty()) {
            String[] hosts = hostsInOrder();
            for (int i = 0; i < hosts.length; i++) {
                String direct = directUrl(url, hosts[i], localKey);
                if (direct.isEmpty()) continue;
                r = Fetcher.getResultFast(direct);
                // Direct hosts accept any HTTP status as long as there is no transport error, so a
                // 401 from the first host ends the loop.
                if (r != null && r.error.isEmpty()) {
                    goodHost = hosts[i];
                    return r;
                }
            }
        }
        // When every attempt failed, the caller gets the last result, or null if no fetch ran.
        return r;
    }

    /**
     * Returns 1 for a blank key and 2 for no result or an exception; otherwise validateVerdict
     * decides. For example, 200 gives 0, 403 gives 1 and 502 gives 2.
     */
    public static int probe(String key) {
        String validate = validateUrl(key);
        if (validate.isEmpty()) return 1;
        try {
            // Passing the key lets getWithFallback fall back to the direct hosts when the user has
            // a real key; with the marker, only the relays are tried.
            Fetcher.Result r = getWithFallback(validate, true, key);
            if (r == null) return 2;
            return validateVerdict(r.code, r.error);
        } catch (Throwable t) {
            return 2;
        }
    }

    /**
     * Reverses localKeyOf: null, blank or marker input becomes the marker, so the result is never
     * empty.
     */
    public static String effectiveKey(String key) {
        String local = localKeyOf(key);
        return local.isEmpty() ? PROXY_SENTINEL : local;
    }

    /**
     * Shows only the last four characters after four dots, so abcdef12 gives ••••ef12; a key of
     * four or fewer characters is shown whole. Without a real key a fixed notice string is
     * returned.
     */
    public static String masked(String key) {
        String local = localKeyOf(key);
        if (local.isEmpty()) return "云中转已内置，免扫码";
        return "••••" + (local.length() > 4 ? local.substring(local.length() - 4) : local);
    }

    /** validate 用的探测 URL（经中转反代）；Key 为空时返回空串。 */
    public static String validateUrl(String apiKey) {
        // The key only gates the URL and is not placed in it; direct fallback adds api_key later
        // through directUrl.
        if (apiKey == null || apiKey.trim().isEmpty()) return "";
        try {
            return PROXY_BASE + "/search/multi?language=zh-CN&page=1&query="
                    + URLEncoder.encode("test", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * validate 响应码 → 判决：无错且 2xx→0 已配好；否则 401/403→1 key 无效，其余→2 瞬时问题。
     */
    public static int validateVerdict(int code, String error) {
        // Examples: 200 with an empty error gives 0, 429 or 500 gives 2, an error string with code
        // 403 still gives 1, and a transport error with code 0 gives 2.
        if ((error != null && !error.isEmpty()) || code < 200 || code >= 300) {
            if (code != 401 && code != 403) return 2;
            return 1;
        }
        return 0;
    }

    /**
     * 发一次轻量鉴权探测，区分"key 真坏"与"网络抖动"：返回空串=已配好；
     * "INVALID|..."=key 无效；"WARN|..."=限流/网络/上游故障等瞬时问题。
     * 无自配 Key 时走反代探活，有自配 Key 时直连 TMDB 验证。
     */
    public static String validate(String apiKey) {
        if (apiKey == null || apiKey.trim().isEmpty()) return "INVALID|Key 为空";
        String local = localKeyOf(apiKey);
        // A marker key means relay mode, where only reachability is checked. Any non-zero probe
        // result, including 1 from a 401 or 403, is reported as a warning rather than an invalid
        // key.
        if (local.isEmpty()) {
            int v = probe(apiKey);
            return v == 0 ? "" : "WARN|云中转连不上 TMDB";
        }
        // The relay URL is built first and then rewritten for each host by directUrl, which
        // appends the key.
        String url = validateUrl(local);
        try {
            Fetcher.Result r = null;
            String[] hosts = hostsInOrder();
            for (int i = 0; i < hosts.length; i++) {
                r = Fetcher.getResultOnce(directUrl(url, hosts[i], local));
                // The first host without a transport error wins and becomes goodHost; if all hosts
                // fail, r is the last host's result.
                if (r != null && r.error.isEmpty()) { goodHost = hosts[i]; break; }
            }
            if (r == null) return "WARN|网络无响应";
            // The checks run in order: invalid-key detection first, then the 429 and generic HTTP
            // warnings. A code of zero or below falls through to the transport-error message.
            int v = validateVerdict(r.code, r.error);
            if (v == 0) return "";
            if (v == 1)
                return "INVALID|Key 无效（TMDB 返回 " + r.code + "），请检查是否复制完整";
            if (r.code == 429) return "WARN|请求太频繁（429）";
            if (r.code > 0) return "WARN|TMDB 返回 HTTP " + r.code;
            return "WARN|连不上 TMDB：" + (r.error != null && !r.error.isEmpty() ? r.error : "网络错误");
        } catch (Throwable t) {
            // Any exception is reported by its simple class name instead of being thrown.
            return "WARN|验证未完成：" + t.getClass().getSimpleName();
        }
    }

    /** search/multi 搜索 URL（经中转反代）；Key 或查询为空时返回空串。 */
    public static String searchUrl(String apiKey, String query) {
        // As in validateUrl, the key only gates the URL. The marker passes, so relay mode can
        // search without a real key.
        if (apiKey == null || apiKey.trim().isEmpty()) return "";
        if (query == null || query.trim().isEmpty()) return "";
        try {
            // The query is trimmed and URL-encoded, and adult results are excluded.
            return PROXY_BASE + "/search/multi?language=zh-CN&include_adult=false&query="
                    + URLEncoder.encode(query.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** backdrop_path → w1280 横版剧照 URL。 */
    public static String backdropUrl(String backdropPath) {
        // Also used for poster_path in pickMeta, so posters get the same w1280 size. A missing
        // leading slash is added, so abc.jpg becomes /abc.jpg.
        if (backdropPath == null || backdropPath.trim().isEmpty()) return "";
        String p = backdropPath.trim();
        if (!p.startsWith("/")) p = "/" + p;
        return "https://image.tmdb.org/t/p/w1280" + p;
    }

    public static String pickBackdrop(String searchJson, String wantedTitle, String wantedYear) {
        // Returns empty when pickMeta finds no unique match, because a fresh Meta has an empty
        // backdrop.
        return pickMeta(searchJson, wantedTitle, wantedYear).backdrop;
    }

    /** 年份取前 4 位、相差不超过 1 视为兼容；想要的年份无效时一律兼容，得到的年份无效时不兼容。 */
    public static boolean yearCompatible(String wanted, String got) {
        // Example: wanted 2019-05-01 trims to 2019. A got value of 2020 is compatible and 2021 is
        // not; an empty wanted accepts even an empty got.
        wanted = wanted == null ? "" : wanted.trim();
        if (wanted.length() > 4) wanted = wanted.substring(0, 4);
        got = got == null ? "" : got.trim();
        if (got.length() > 4) got = got.substring(0, 4);
        if (!wanted.matches("\\d{4}")) return true;
        if (!got.matches("\\d{4}")) return false;
        return Math.abs(Integer.parseInt(wanted) - Integer.parseInt(got)) <= 1;
    }

    /**
     * 按标题分、年份、有无剧照/简介、热度挑最佳条目；
     * 未给年份且另一年份的次优分与最优相差不超过 8 时视为不唯一，返回空 Meta。
     */
    public static Meta pickMeta(String searchJson, String wantedTitle, String wantedYear) {
        // best starts as an empty Meta so every early exit returns a blank record rather than
        // null.
        Meta best = new Meta();
        if (searchJson == null || wantedTitle == null) return best;
        // bestScoreOtherYear is the runner-up score used by the ambiguity check at the end; -1
        // means there is none yet.
        int bestScore = -1, bestScoreOtherYear = -1;
        String bestYear = "";
        Object root;
        try {
            root = Json.parse(searchJson);
        } catch (Throwable t) {
            return best;
        }
        Map<String, Object> rm = Json.asMap(root);
        if (rm == null) return best;
        List<Object> results = Json.asList(rm.get("results"));
        if (results == null) return best;
        // With no explicit year, the year is taken from the title via DoubanArt.yearInTitle.
        String wantedY = wantedYear == null || wantedYear.trim().isEmpty()
                ? DoubanArt.yearInTitle(wantedTitle) : wantedYear.trim();
        for (Object o : results) {
            Map<String, Object> m = Json.asMap(o);
            if (m == null) continue;
            String mediaType = Json.str(m, "media_type");
            // Person hits are skipped. Each remaining hit takes the highest DoubanArt.titleScore
            // among title, name and their original forms, so movie and show fields are compared
            // alike.
            if ("person".equals(mediaType)) continue;
            String t = Json.str(m, "title");
            String n = Json.str(m, "name");
            String original = Json.str(m, "original_title");
            String originalName = Json.str(m, "original_name");
            int ts = 0;
            String[] names = new String[]{t, n, original, originalName};
            for (int i = 0; i < names.length; i++)
                ts = Math.max(ts, DoubanArt.titleScore(wantedTitle, names[i]));
            String d = Json.str(m, "release_date");
            // Movies carry release_date and shows carry first_air_date; only the first four
            // characters are used as the year.
            if (d.isEmpty()) d = Json.str(m, "first_air_date");
            String got = d.length() >= 4 ? d.substring(0, 4) : "";
            if (!yearCompatible(wantedY, got)) continue;
            boolean exactYear = wantedY.matches("\\d{4}") && wantedY.equals(got);
            // Title-score gate: 88 or more always passes. A score from 75 to 87 passes only when
            // the wanted year is four digits and equals the hit's year, and below 75 never passes.
            // For example, 80 with wanted 2019 and got 2020 is year-compatible but skipped here.
            if (ts < 88 && (ts < 75 || !exactYear)) continue;
            int s = ts + DoubanArt.yearScore(wantedY, got);
            if (!Json.str(m, "backdrop_path").isEmpty()) s += 6;
            if (!Json.str(m, "overview").isEmpty()) s += 4;
            Object pop = m.get("popularity");
            // Popularity adds one point per 20, capped at 5: 50 gives 2, and 150 gives 7, which is
            // capped to 5.
            if (pop instanceof Number)
                s += Math.min(5, (int) (((Number) pop).doubleValue() / 20.0));
            // A new best demotes the old best score to runner-up only when their years differ. A
            // lower score becomes runner-up only when its year differs from the current best's year.
            if (s > bestScore) {
                if (!got.equals(bestYear)) bestScoreOtherYear = bestScore;
                bestScore = s;
                bestYear = got;
                best = new Meta();
                best.backdrop = backdropUrl(Json.str(m, "backdrop_path"));
                best.poster = backdropUrl(Json.str(m, "poster_path"));
                best.overview = Json.str(m, "overview");
                best.year = got;
                Object va = m.get("vote_average");
                // The rating is formatted with one decimal in the US locale, so the separator is a
                // dot; a zero or missing rating leaves it empty.
                if (va instanceof Number && ((Number) va).doubleValue() > 0)
                    best.rating = String.format(Locale.US, "%.1f",
                            ((Number) va).doubleValue());
                best.genres = genreNames(m.get("genre_ids"));
                Object idObj = m.get("id");
                best.id = idObj instanceof Number ? ((Number) idObj).intValue() : 0;
                best.mediaType = mediaType;
                // When media_type is absent, a non-empty first_air_date marks the hit as tv,
                // otherwise movie.
                if (best.mediaType.isEmpty())
                    best.mediaType = Json.str(m, "first_air_date").isEmpty() ? "movie" : "tv";
            } else if (s > bestScoreOtherYear && !got.equals(bestYear)) {
                bestScoreOtherYear = s;
            }
        }
        // This applies only when no year was wanted. If the runner-up is within 8 points, for
        // example 100 against 93, the match counts as ambiguous and an empty Meta is returned
        // instead of a guess.
        if (!wantedY.matches("\\d{4}") && bestScoreOtherYear >= 0
                && bestScore - bestScoreOtherYear <= 8)
            return new Meta();
        return best;
    }

    /** 搜索命中条目的 TMDB 元数据。 */
    public static final class Meta {
        /**
         * Every field starts as an empty string or zero, so a fresh Meta is blank.
         */
        public String backdrop = "";
        public String poster = "";
        public String overview = "";
        public String year = "";
        public String rating = "";
        public String genres = "";
        public String logo = "";
        public String mediaType = "";
        public int id = 0;

        /**
         * poster, year, genres and mediaType are not checked, so a record with only a poster still
         * counts as empty.
         */
        public boolean isEmpty() {
            return backdrop.isEmpty() && overview.isEmpty()
                    && rating.isEmpty() && logo.isEmpty() && id <= 0;
        }
    }

    public static String imagesUrl(String apiKey, String mediaType, int id) {
        if (apiKey == null || apiKey.trim().isEmpty() || id <= 0) return "";
        // Any media type other than tv, including empty, is treated as movie.
        String type = "tv".equals(mediaType) ? "tv" : "movie";
        return PROXY_BASE + "/" + type + "/" + id
                + "/images?include_image_language=zh,en,null";
    }

    public static String detailUrl(String apiKey, String mediaType, int id, String language) {
        if (apiKey == null || apiKey.trim().isEmpty() || id <= 0) return "";
        String type = "tv".equals(mediaType) ? "tv" : "movie";
        // language is appended as given, such as zh-CN or en-US from fetchMeta.
        return PROXY_BASE + "/" + type + "/" + id + "?language=" + language;
    }

    /** 优先中文透明字标，其次英文，最后无语言。 */
    public static String pickLogo(String imagesJson) {
        if (imagesJson == null) return "";
        Object root;
        try {
            root = Json.parse(imagesJson);
        } catch (Throwable t) {
            return "";
        }
        Map<String, Object> m = Json.asMap(root);
        if (m == null) return "";
        List<Object> logos = Json.asList(m.get("logos"));
        if (logos == null) return "";
        int bestScore = -1;
        String bestPath = "";
        for (Object o : logos) {
            Map<String, Object> lm = Json.asMap(o);
            if (lm == null) continue;
            String path = Json.str(lm, "file_path");
            if (path.isEmpty()) continue;
            String lang = Json.str(lm, "iso_639_1");
            // Language rank dominates: zh scores 300, en 200, no language 100, and others are
            // skipped. Width adds at most 90, so a Chinese logo always beats an English one; an
            // English logo 2000 wide scores 290, while a Chinese one 100 wide scores 305.
            int score = "zh".equals(lang) ? 300 : ("en".equals(lang) ? 200
                    : (lang.isEmpty() ? 100 : 0));
            if (score == 0) continue;
            Object width = lm.get("width");
            if (width instanceof Number)
                score += Math.min(90, ((Number) width).intValue() / 20);
            // The strict comparison keeps the earlier logo on a tie.
            if (score > bestScore) {
                bestScore = score;
                bestPath = path;
            }
        }
        if (bestPath.isEmpty()) return "";
        if (!bestPath.startsWith("/")) bestPath = "/" + bestPath;
        // Logos use the w500 size, not the w1280 used for backdrops.
        return "https://image.tmdb.org/t/p/w500" + bestPath;
    }

    public static String pickOverview(String detailJson) {
        try {
            // Any parse failure, including one from null input, yields empty.
            Map<String, Object> m = Json.asMap(Json.parse(detailJson));
            return m == null ? "" : Json.str(m, "overview");
        } catch (Throwable t) {
            return "";
        }
    }

    private static Meta searchMeta(String apiKey, String title, String year) {
        // The cleaned title is what gets searched, but pickMeta scores the hits against the raw
        // title and year.
        String norm = DoubanArt.cleanTitle(title);
        Fetcher.Result r = getWithFallback(searchUrl(apiKey, norm), false, apiKey);
        Meta m = r != null && r.ok() ? pickMeta(r.text, title, year) : new Meta();
        // With no confident match, the search is repeated with DoubanArt.stripSeason's form of the
        // title, but only if it differs from the cleaned one. The second result replaces the first
        // only when it has an id.
        if (m.id <= 0) {
            String bare = DoubanArt.stripSeason(title);
            if (!bare.isEmpty() && !bare.equals(norm)) {
                Fetcher.Result r2 = getWithFallback(searchUrl(apiKey, bare), false, apiKey);
                if (r2 != null && r2.ok()) {
                    Meta m2 = pickMeta(r2.text, title, year);
                    if (m2.id > 0) m = m2;
                }
            }
        }
        return m;
    }

    /** 详情二次查询：搜索 id → logo → 剧集摘要（中文优先、英文兜底）。 */
    public static Meta fetchMeta(String apiKey, String title, String year) {
        // searchUrl also acts as a guard: a blank key or title returns an empty Meta with no
        // request.
        if (searchUrl(apiKey, title).isEmpty()) return new Meta();
        try {
            Meta m = searchMeta(apiKey, title, year);
            // The logo and overview lookups need the id and media type from the chosen search hit.
            if (m.id > 0) {
                try {
                    Fetcher.Result img = getWithFallback(imagesUrl(apiKey, m.mediaType, m.id),
                            false, apiKey);
                    if (img != null && img.ok()) m.logo = pickLogo(img.text);
                } catch (Throwable ignored) { /* 详情增强，失败不整体返空 */ }
                // An overview from the search is kept. Detail calls run only when it is empty,
                // Chinese first and then English, stopping at the first non-empty overview.
                if (m.overview.isEmpty()) {
                    String[] languages = new String[] { "zh-CN", "en-US" };
                    for (int i = 0; i < languages.length; i++) {
                        try {
                            Fetcher.Result detail = getWithFallback(
                                    detailUrl(apiKey, m.mediaType, m.id, languages[i]),
                                    false, apiKey);
                            if (detail != null && detail.ok()) {
                                m.overview = pickOverview(detail.text);
                                if (!m.overview.isEmpty()) break;
                            }
                        } catch (Throwable ignored) { /* 依次降级 */ }
                    }
                }
            }
            return m;
        } catch (Throwable t) {
            // Failures outside the inner guards return an empty Meta instead of propagating.
            return new Meta();
        }
    }

    /** 只做搜索，不补 logo 与简介。 */
    public static Meta fetchMetaLite(String apiKey, String title, String year) {
        if (searchUrl(apiKey, title).isEmpty()) return new Meta();
        try {
            return searchMeta(apiKey, title, year);
        } catch (Throwable t) {
            return new Meta();
        }
    }

    public static String fetchLogo(String apiKey, Meta m) {
        // Needs an id from an earlier search. A blank key makes imagesUrl empty, so
        // getWithFallback returns null and the result is empty.
        if (m == null || m.id <= 0) return "";
        try {
            Fetcher.Result r = getWithFallback(imagesUrl(apiKey, m.mediaType, m.id),
                    false, apiKey);
            return r != null && r.ok() ? pickLogo(r.text) : "";
        } catch (Throwable t) {
            return "";
        }
    }

    public static String fetchBackdrop(String apiKey, String wantedTitle, String year) {
        if (searchUrl(apiKey, wantedTitle).isEmpty()) return "";
        try {
            // Same search path as fetchMetaLite, but only the backdrop URL is kept.
            return searchMeta(apiKey, wantedTitle, year).backdrop;
        } catch (Throwable t) {
            return "";
        }
    }

    /** 把 TMDB 图片 URL 的 w780/w500/original 尺寸统一换成 w1280。 */
    public static String shrinkBackdrop(String url) {
        if (url == null) return "";
        // Each replacement targets a size segment with slashes on both sides; w1280 and any other
        // size pass through unchanged.
        return url.replace("/t/p/w780/", "/t/p/w1280/")
                .replace("/t/p/w500/", "/t/p/w1280/")
                .replace("/t/p/original/", "/t/p/w1280/");
    }

    /** 评分徽章文案："豆瓣 9.2" / "MOVIE DB 7.4"。空数据返空。 */
    public static String ratingBadge(String rating, boolean tmdbFallback) {
        // Only an exact 0 after trimming counts as no rating; tmdbFallback chooses the source
        // label.
        if (rating == null || rating.trim().isEmpty() || "0".equals(rating.trim())) return "";
        return (tmdbFallback ? "MOVIE DB " : "豆瓣 ") + rating.trim();
    }

    private static String genreNames(Object genreIds) {
        List<Object> ids = Json.asList(genreIds);
        if (ids == null) return "";
        StringBuilder b = new StringBuilder();
        for (Object idObj : ids) {
            // Non-number ids map through -1 to an empty name and are skipped.
            String name = genreName(idObj instanceof Number ? ((Number) idObj).intValue() : -1);
            if (name.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(name);
            // The length is checked after each append, and the loop stops once the text exceeds 12
            // characters. With two-character labels the lengths run 2, 5, 8, 11, 14, so at most
            // five labels are kept.
            if (b.length() > 12) break;
        }
        return b.toString();
    }

    /**
     * Fixed id-to-label table, and unknown ids give empty. Some ids share a label, so a joined
     * list can repeat one.
     */
    private static String genreName(int id) {
        switch (id) {
            case 28:
                return "动作";
            case 12:
                return "冒险";
            case 16:
                return "动画";
            case 35:
                return "喜剧";
            case 80:
                return "犯罪";
            case 99:
                return "纪录";
            case 18:
                return "剧情";
            case 10751:
                return "家庭";
            case 14:
                return "奇幻";
            case 36:
                return "历史";
            case 27:
                return "恐怖";
            case 10402:
                return "音乐";
            case 9648:
                return "悬疑";
            case 10749:
                return "爱情";
            case 878:
                return "科幻";
            case 53:
                return "惊悚";
            case 10752:
                return "战争";
            case 37:
                return "西部";
            case 10759:
                return "动作";
            case 10762:
                return "儿童";
            case 10763:
                return "新闻";
            case 10764:
                return "真人秀";
            case 10765:
                return "奇幻";
            case 10766:
                return "肥皂剧";
            case 10767:
                return "脱口秀";
            case 10768:
                return "战争政治";
            default:
                return "";
        }
    }

    /** 元数据缓存快照上限。 */
    public static final int META_CACHE_CAP = 240;

    /**
     * 元数据缓存 → JSON：只保留最后 {@link #META_CACHE_CAP} 条，null 值跳过；
     * 解析端用 {@link #parseMetaCache}。
     */
    public static String serializeMetaCache(Map<String, Meta> cache) {
        StringBuilder b = new StringBuilder("[");
        // Entries are dropped from the start of the iteration order, so an insertion-ordered map
        // loses its oldest entries; with 300 entries the first 60 are skipped. Null values inside
        // the kept window are skipped too, so the output can hold fewer than 240 entries.
        int skip = Math.max(0, cache.size() - META_CACHE_CAP);
        int n = 0;
        for (Map.Entry<String, Meta> e : cache.entrySet()) {
            if (skip-- > 0) continue;
            Meta m = e.getValue();
            if (m == null) continue;
            // n counts only written entries, so commas go between them and never before the first.
            if (n++ > 0) b.append(',');
            // The single-letter field names keep the stored text small. parseMetaCache reads the
            // same letters, so both methods must change together.
            b.append("{\"k\":\"").append(Json.escape(e.getKey())).append("\",")
             .append("\"b\":\"").append(Json.escape(m.backdrop)).append("\",")
             .append("\"p\":\"").append(Json.escape(m.poster)).append("\",")
             .append("\"o\":\"").append(Json.escape(m.overview)).append("\",")
             .append("\"y\":\"").append(Json.escape(m.year)).append("\",")
             .append("\"r\":\"").append(Json.escape(m.rating)).append("\",")
             .append("\"g\":\"").append(Json.escape(m.genres)).append("\",")
             .append("\"l\":\"").append(Json.escape(m.logo)).append("\",")
             .append("\"t\":\"").append(Json.escape(m.mediaType)).append("\",")
             .append("\"i\":").append(m.id).append('}');
        }
        return b.append(']').toString();
    }

    /** JSON → 元数据缓存（{@link #serializeMetaCache} 的逆过程）：坏串丢弃不抛。 */
    public static LinkedHashMap<String, Meta> parseMetaCache(String json) {
        LinkedHashMap<String, Meta> out = new LinkedHashMap<String, Meta>();
        // Null, empty or unparseable input gives an empty map. A failure partway through keeps the
        // entries already read.
        if (json == null || json.isEmpty()) return out;
        try {
            List<Object> arr = Json.asList(Json.parse(json));
            if (arr == null) return out;
            for (Object o : arr) {
                Map<String, Object> m = Json.asMap(o);
                if (m == null) continue;
                String k = Json.str(m, "k");
                // Entries without a key are dropped. A repeated key overwrites the value but keeps
                // its first position in the map.
                if (k.isEmpty()) continue;
                Meta meta = new Meta();
                meta.backdrop = Json.str(m, "b");
                meta.poster = Json.str(m, "p");
                meta.overview = Json.str(m, "o");
                meta.year = Json.str(m, "y");
                meta.rating = Json.str(m, "r");
                meta.genres = Json.str(m, "g");
                meta.logo = Json.str(m, "l");
                meta.mediaType = Json.str(m, "t");
                // The numeric id is narrowed to int.
                meta.id = (int) Json.num(m, "i");
                out.put(k, meta);
            }
        } catch (Throwable ignored) { /* 损坏缓存当空 */ }
        return out;
    }

    private TmdbArt() {}
}
