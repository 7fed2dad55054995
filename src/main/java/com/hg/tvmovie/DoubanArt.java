/*
 * Looks up Douban subjects for a title and year to supply a poster URL, subject id and rating.
 * fetchInfo cleans the title, queries the suggest endpoint through Fetcher and hands the JSON
 * array to pickInfo. pickInfo scores each candidate with titleScore and yearScore and keeps the
 * best one that has a poster or id. If nothing matches, fetchInfo retries once with the season
 * marker removed; once a subject id is known, it reads the rating from the subject_abstract
 * endpoint. cleanTitle, stripSeason and normalizeTitle prepare titles for comparison, while
 * parseRating and parseSummary extract data from subject page HTML.
 */
package com.hg.tvmovie;

import java.net.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Locates a Douban movie subject by title/year to enrich poster/rating data.
 *
 * Every call is best effort: failures simply leave fields empty.
 */
public final class DoubanArt {
    private DoubanArt() {}

    /**
     * Fields start as empty strings, so callers can test isEmpty without null checks.
     */
    public static final class Info {
        public String poster = "";
        public String rating = "";
        public String subjectId = "";
        public String summary = "";
    }

    /**
     * A null query is sent as an empty one; if UTF-8 encoding is unsupported the URL comes back
     * empty.
     */
    public static String suggestUrl(String query) {
        try {
            return "https://movie.douban.com/j/subject_suggest?q="
                + URLEncoder.encode(query == null ? "" : query.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Upgrade a small/medium poster path (s_/m_ratio_poster) to the large variant. */
    public static String upgradePoster(String poster) {
        if (poster == null) return "";
        // Only these two path segments are rewritten; e.g. .../s_ratio_poster/p1.jpg becomes
        // .../l_ratio_poster/p1.jpg, and other URLs pass through unchanged.
        return poster.replace("/s_ratio_poster/", "/l_ratio_poster/")
            .replace("/m_ratio_poster/", "/l_ratio_poster/");
    }

    /**
     * Scores in tiers: 100 for identical cleaned titles, 88 when they match only after season
     * markers are removed, 62 to 90 when one contains the other, and 58 to 82 when that holds
     * after season removal. Containment needs the shorter title to have at least two characters
     * and scales with the length ratio; abc against abcdef gives 62 + round(28 * 3 / 6) = 76.
     * Anything else scores 0.
     */
    public static int titleScore(String wanted, String actual) {
        String title = normalizeTitle(cleanTitle(wanted));
        String subjectTitle = normalizeTitle(cleanTitle(actual));
        if (title.isEmpty() || subjectTitle.isEmpty()) return 0;
        if (title.equals(subjectTitle)) return 100;
        String noSeasonTitle = normalizeTitle(stripSeason(wanted));
        String noSeasonSubject = normalizeTitle(stripSeason(actual));
        if (!noSeasonTitle.isEmpty() && noSeasonTitle.equals(noSeasonSubject)) return 88;
        if (subjectTitle.contains(title) || title.contains(subjectTitle)) {
            int shorter = Math.min(title.length(), subjectTitle.length());
            int longer = Math.max(title.length(), subjectTitle.length());
            if (shorter >= 2) return 62 + (int) Math.round(28.0 * shorter / longer);
        }
        if (!noSeasonTitle.isEmpty() && !noSeasonSubject.isEmpty()
            && (noSeasonSubject.contains(noSeasonTitle) || noSeasonTitle.contains(noSeasonSubject))) {
            int shorter = Math.min(noSeasonTitle.length(), noSeasonSubject.length());
            int longer = Math.max(noSeasonTitle.length(), noSeasonSubject.length());
            if (shorter >= 2) return 58 + (int) Math.round(24.0 * shorter / longer);
        }
        return 0;
    }

    public static String normalizeTitle(String name) {
        if (name == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // Keeps only letters and digits, lowercased, so punctuation, spacing and case do not
            // affect comparison; "The Movie: 2" becomes "themovie2".
            if (Character.isLetterOrDigit(ch)) out.append(Character.toLowerCase(ch));
        }
        return out.toString();
    }

    /** Strips release tags/parenthetical noise so Douban can match a clean title. */
    public static String cleanTitle(String title) {
        if (title == null) return "";
        String value = title.trim();
        // Replaces any bracketed or parenthesised section, ASCII or full-width, with a space, e.g.
        // a [1080p] tag.
        value = value.replaceAll("[\\[\\u3010(\\uFF08][^\\]\\u3011)\\uFF09]*[\\]\\u3011)\\uFF09]", " ");
        // Quality and release keywords are removed only as whole words.
        value = value.replaceAll("(?i)\\b(4k|8k|1080p|720p|480p|hd|hdr|uhd|bluray|web[- ]?dl|dvd|ts|tc)\\b", " ");
        value = value.replaceAll("(蓝光|高清|超清|标清|国语|粤语|中字|字幕|配音|未删减|完整版|修复版|导演剪辑版|剧场版"
            + "|更新至\\s*\\d+\\s*[集话期]|全\\s*\\d+\\s*[集话期]|第\\s*\\d+\\s*[集话期])", " ");
        // Drops a trailing episode marker such as EP12.
        value = value.replaceAll("(?i)\\b(ep|e)\\s*\\d{1,4}\\b\\s*$", " ");
        // Strips a year after a separator at the end; "Movie [1080p] 2019" ends up as "Movie"
        // after the bracket step and this one.
        value = value.replaceAll("[\\s\\-_/|·:：]+(19|20)\\d{2}\\s*$", "");
        if (value.length() > 6) {
            // A year glued to the title is removed only when the value is longer than six
            // characters and the year follows a character that is neither a digit nor whitespace.
            value = value.replaceAll("(?<=[^0-9\\s])(19|20)\\d{2}\\s*$", "");
        }
        value = value.replaceAll("^(19|20)\\d{2}[\\s\\-_/|·:：]+", "");
        value = value.replaceAll("\\s+", " ").trim();
        value = value.replaceAll("^[\\s\\-_/|·:：,，.。]+|[\\s\\-_/|·:：,，.。]+$", "");
        // If cleaning removes everything, the trimmed original is returned, so a non-blank title
        // never yields an empty result.
        return value.isEmpty() ? title.trim() : value;
    }

    /** Strips Chinese/Western season markers so a title can fall back to its base name. */
    public static String stripSeason(String title) {
        if (title == null) return "";
        // Cleaning first exposes season markers that were followed by tags, so the end-anchored
        // patterns below can find them.
        String value = cleanTitle(title);
        value = value.replaceAll("\\s*第\\s*[0-9一二三四五六七八九十]+\\s*季\\s*$", "");
        value = value.replaceAll("(?i)\\s*season\\s*\\d+\\s*$", "");
        // Handles short forms such as "Show S2", which becomes "Show".
        value = value.replaceAll("(?i)\\s*s\\d{1,2}\\s*$", "");
        return value.trim();
    }

    /** Pulls a four-digit year embedded in the title. */
    public static String yearInTitle(String title) {
        if (title == null) return "";
        // The year must follow the start, a separator, an opening bracket or a non-digit
        // character, and be followed by the end, a separator or a closing bracket, so digits
        // inside a longer number are not taken; "Title (2019)" yields 2019.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(
            "(?:^|[\\s\\-_/|·:：\\[(（]|[^0-9\\s])((?:19|20)\\d{2})(?:$|[\\s\\-_/|·:：\\])）])")
            .matcher(title.trim());
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Compares only the first four characters of each value, so 2019-05 counts as 2019. An exact
     * year adds 20, one year apart adds 10 and any larger gap subtracts 25; a value that is not
     * four digits gives 0.
     */
    public static int yearScore(String wanted, String actual) {
        String one = wanted == null ? "" : wanted.trim();
        if (one.length() > 4) one = one.substring(0, 4);
        String two = actual == null ? "" : actual.trim();
        if (two.length() > 4) two = two.substring(0, 4);
        if (!one.matches("\\d{4}") || !two.matches("\\d{4}")) return 0;
        int distance = Math.abs(Integer.parseInt(one) - Integer.parseInt(two));
        if (distance == 0) return 20;
        if (distance == 1) return 10;
        return -25;
    }

    public static String pickPoster(String raw, String wantedTitle, String wantedYear) {
        return pickInfo(raw, wantedTitle, wantedYear).poster;
    }

    /**
     * Goes through fetchInfo and its network requests; only the poster is kept.
     */
    public static String fetchPoster(String title, String year) {
        return fetchInfo(title, year).poster;
    }

    @SuppressWarnings("unchecked")
    public static Info pickInfo(String raw, String wantedTitle, String wantedYear) {
        Info info = new Info();
        // Returns an empty Info for null input, unparseable JSON, or JSON that is not an array.
        if (raw == null || wantedTitle == null) return info;
        Object parsed;
        try {
            parsed = Json.parse(raw.trim());
        } catch (Exception e) {
            return info;
        }
        if (!(parsed instanceof List)) return info;
        // Without an explicit year, the year embedded in the wanted title is used, so "Show 2019"
        // still constrains matching.
        String wanted = wantedYear == null || wantedYear.trim().isEmpty()
            ? yearInTitle(wantedTitle) : wantedYear.trim();
        int bestScore = -1;
        for (Object item : (List<Object>) parsed) {
            if (!(item instanceof java.util.Map<?, ?>)) continue;
            java.util.Map<String, Object> node = (java.util.Map<String, Object>) item;
            int titleScore = titleScore(wantedTitle, asString(node.get("title")));
            String itemYear = asString(node.get("year"));
            // Candidates whose year TmdbArt.yearCompatible rejects are skipped before scoring.
            if (!TmdbArt.yearCompatible(wanted, itemYear)) continue;
            boolean exactYear = wanted.matches("\\d{4}") && wanted.equals(itemYear.trim());
            // A candidate needs a title score of at least 88, or at least 75 together with an
            // exact four-digit year match.
            if (titleScore < 88 && (titleScore < 75 || !exactYear)) continue;
            int score = titleScore + yearScore(wanted, itemYear);
            Info candidate = new Info();
            candidate.poster = upgradePoster(asString(node.get("img")));
            candidate.subjectId = asString(node.get("id")).trim();
            // Candidates with neither poster nor id are ignored, and the strict comparison keeps
            // the earlier candidate on a tie.
            if ((!candidate.poster.isEmpty() || !candidate.subjectId.isEmpty()) && score > bestScore) {
                bestScore = score;
                info = candidate;
            }
        }
        return info;
    }

    private static String asString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Parses the average rating shown on a subject page; empty when Douban lacks one. */
    public static String parseRating(String html) {
        if (html == null) return "";
        // Tries the rating_num element first, then a ratingValue field; both need a number with
        // exactly one decimal place, such as 8.5.
        java.util.regex.Matcher span = java.util.regex.Pattern
            .compile("rating_num[^>]*>\\s*([0-9]+\\.[0-9])")
            .matcher(html);
        if (span.find()) return span.group(1);
        java.util.regex.Matcher meta = java.util.regex.Pattern
            .compile("\"ratingValue\"\\s*:\\s*\"?([0-9]+\\.[0-9])")
            .matcher(html);
        return meta.find() ? meta.group(1) : "";
    }

    /** Reads the rating from Douban's subject_abstract JSON (empty when none). */
    public static String parseAbstractRate(String json) {
        if (json == null) return "";
        // Only a quoted one-decimal value is accepted, so an empty rate string yields an empty
        // result.
        java.util.regex.Matcher matcher = java.util.regex.Pattern
            .compile("\"rate\"\\s*:\\s*\"([0-9]+\\.[0-9])\"")
            .matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Pulls the plot summary from a subject page; empty when not present. */
    public static String parseSummary(String html) {
        if (html == null) return "";
        java.util.regex.Matcher span = java.util.regex.Pattern
            .compile("property=\"v:summary\"[^>]*>(.*?)</span>", java.util.regex.Pattern.DOTALL)
            .matcher(html);
        // When the v:summary span is missing, a description field is used instead.
        if (!span.find()) {
            java.util.regex.Matcher meta = java.util.regex.Pattern
                .compile("\"description\"\\s*:\\s*\"(.*?)\"", java.util.regex.Pattern.DOTALL)
                .matcher(html);
            if (!meta.find()) return "";
            span = meta;
        }
        // Turns line breaks into newlines, strips the remaining tags, decodes four common entities
        // and collapses runs of spaces and tabs.
        String text = span.group(1)
            .replaceAll("(?i)<br\\s*/?>", "\n")
            .replaceAll("<[^>]+>", "")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replaceAll("[ \\t]+", " ")
            .trim();
        // The summary is capped at 600 characters.
        if (text.length() > 600) text = text.substring(0, 600);
        return text;
    }

    /**
     * Resolves a poster via Douban's suggest endpoint, then the rating from the
     * subject_abstract JSON endpoint. Never throws; returns whatever it found.
     */
    public static Info fetchInfo(String title, String year) {
        Info info = new Info();
        if (title == null || title.trim().isEmpty()) return info;
        try {
            // The cleaned title is used only for the query; pickInfo still scores against the
            // original title.
            String clean = cleanTitle(title);
            Fetcher.Result suggestions = Fetcher.getResultFast(suggestUrl(clean));
            if (suggestions.ok()) info = pickInfo(suggestions.text, title, year);
            // If nothing matched, retry with the title stripped of its season marker.
            if (info.subjectId.isEmpty() && info.poster.isEmpty()) {
                String base = stripSeason(title);
                // The retry is skipped when removing season markers leaves the cleaned title
                // unchanged, which avoids a duplicate request.
                if (!base.isEmpty() && !base.equals(clean)) {
                    Fetcher.Result fallback = Fetcher.getResultFast(suggestUrl(base));
                    if (fallback.ok()) info = pickInfo(fallback.text, title, year);
                }
            }
            // The rating request runs only once a subject id is known; if it fails, the poster and
            // id found so far are kept.
            if (!info.subjectId.isEmpty()) {
                try {
                    Fetcher.Result abstractResult = Fetcher.getResultFast(
                        "https://movie.douban.com/j/subject_abstract?subject_id=" + info.subjectId);
                    if (abstractResult.ok()) info.rating = parseAbstractRate(abstractResult.text);
                } catch (Throwable ignored) {
                }
                // Known subject without a score gets a placeholder text.
                if (info.rating.isEmpty()) info.rating = "暂无评分";
            }
        } catch (Throwable ignored) {
        }
        return info;
    }
}
