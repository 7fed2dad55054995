/*
 * Fetches HTTP resources through one lazily built OkHttpClient and turns each reply into a Result
 * holding status, final URL, raw bytes, detected charset and decoded text. The shared client takes
 * its proxy and DNS behaviour from the strings set by setNetworkExtras, and a change drops the
 * clients so the next calls rebuild them. getResult and getResultOnce send hosts matched by
 * isTmdbHost through getResultTmdb and all other hosts straight to getOk, while get and getBytes
 * turn a Result into a value or an exception. The fast and image variants derive clients with
 * shorter timeouts from the shared one and cache them. Text is decoded through detectCharset,
 * which tries a byte-order mark, then the Content-Type charset, then an in-document declaration,
 * and last a UTF-8 trial.
 */
package com.hg.tvmovie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.catvod.net.OkHttp;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络抓取：共享底层 OkHttpClient，按配置支持 DoH 与 HTTP/SOCKS 代理。
 *
 * <p>Result 由这里把内容字节解码成字符串。</p>
 */
public class Fetcher {

    /**
     * Sent as User-Agent on every request built in this class.
     */
    public static final String UA =
            "Mozilla/5.0 (Linux; Android 9; TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120 Safari/537.36";

    // 请求次数与接收字节计数
    private static final AtomicLong REQ_COUNT = new AtomicLong();
    /**
     * Adds the kept body length once per getOk or getResultFast call, so failed calls add zero;
     * getBytesImage reads touch neither counter.
     */
    private static final AtomicLong RX_BYTES = new AtomicLong();

    /**
     * Built lazily by client() under the class lock and cleared by setNetworkExtras; volatile so
     * the unlocked first read in client() sees a fully built instance.
     */
    private static volatile OkHttpClient sharedClient;
    /**
     * Derived from the shared client on first use by getResultFast, then kept and reused until
     * setNetworkExtras clears it with the shared client.
     */
    private static volatile OkHttpClient fastClient;
    private static volatile OkHttpClient imageClient;
    /**
     * Both hold trimmed values; empty means system DNS in dohLookup and no proxy from parseProxy.
     */
    private static volatile String dohUrl = "";
    private static volatile String proxyUrl = "";

    /**
     * Matches the two exact hosts or any subdomain of the two domains; null, relative or malformed
     * input makes new URL throw and gives false.
     */
    public static boolean isTmdbHost(String url) {
        try {
            String host = new URL(url == null ? "" : url.trim()).getHost().toLowerCase(Locale.US);
            return host.equals("api.themoviedb.org") || host.equals("image.tmdb.org")
                    || host.endsWith(".themoviedb.org") || host.endsWith(".tmdb.org");
        } catch (Exception e) { return false; }
    }

    /**
     * Keeps only IPv4 addresses, but returns the input list itself when it has none, so a host
     * with only IPv6 records still resolves. Example: [v6, v4a, v4b] gives [v4a, v4b]; [v6] gives
     * [v6]; null gives an empty list.
     */
    public static List<InetAddress> filterIpv4(List<InetAddress> all) {
        ArrayList<InetAddress> v4 = new ArrayList<>();
        if (all != null) for (InetAddress a : all) if (a instanceof Inet4Address) v4.add(a);
        if (v4.isEmpty() && all != null) return all;
        return v4;
    }

    public static long requestCount() { return REQ_COUNT.get(); }
    public static long rxBytes() { return RX_BYTES.get(); }

    /** 设置 DoH / 代理地址；变更时丢弃共享客户端。 */
    public static void setNetworkExtras(String doh, String proxy) {
        String d = doh == null ? "" : doh.trim();
        String p = proxy == null ? "" : proxy.trim();
        // Unchanged settings return early, so the pooled client and its open connections survive.
        if (d.equals(dohUrl) && p.equals(proxyUrl)) return;
        dohUrl = d;
        proxyUrl = p;
        // The new values are written before the client is cleared, so a rebuild in client()
        // afterwards reads them.
        synchronized (Fetcher.class) {
            sharedClient = null;   // 下次 client() 以新配置重建
            fastClient = null;
            imageClient = null;
        }
    }

    public static Proxy parseProxy(String s) {
        try {
            if (s == null || s.trim().isEmpty()) return null;
            URI u = new URI(s.trim());
            // Any scheme starting with socks, such as socks4 or socks5, selects SOCKS; any other
            // scheme, or none, means HTTP.
            Proxy.Type type = (u.getScheme() == null ? "" : u.getScheme().toLowerCase(Locale.US))
                .startsWith("socks") ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
            // A missing port defaults to 80, so socks5 with host h and no port gives h:80.
            int port = u.getPort() > 0 ? u.getPort() : 80;
            if (u.getHost() == null) return null;
            return new Proxy(type, new InetSocketAddress(u.getHost(), port));
        } catch (Exception e) { return null; }
    }

    /** 解析 host → 地址列表。配置 DoH 时走 DoH JSON 解析，失败回落系统 DNS。 */
    private static List<InetAddress> dohLookup(String host) throws UnknownHostException {
        String doh = dohUrl;
        if (doh.isEmpty()) return Dns.SYSTEM.lookup(host);
        try {
            // Appends query parameters after any the endpoint already has; only A records are
            // asked for, so DoH answers give IPv4 addresses only.
            String sep = doh.contains("?") ? "&" : "?";
            String reqUrl = doh + sep + "name=" + host + "&type=A";
            // A fresh plain client, so the lookup uses neither the Dns built in client() nor the
            // proxy from proxyUrl.
            OkHttpClient dc = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
            try (Response resp = dc.newCall(new Request.Builder().url(reqUrl)
                    .header("Accept", "application/dns-json").build()).execute()) {
                String body = resp.body() == null ? "" : resp.body().string();
                ArrayList<InetAddress> out = new ArrayList<>();
                // 兼容 DNS JSON 的 Answer[].data
                Matcher m = Pattern.compile("\"data\"\\s*:\\s*\"(\\d+\\.\\d+\\.\\d+\\.\\d+)\"").matcher(body);
                while (m.find()) out.add(InetAddress.getByName(m.group(1)));
                // An empty match, a non-JSON body or any exception falls through to the system
                // resolver below.
                if (!out.isEmpty()) return out;
            }
        } catch (Throwable ignored) { /* DoH 失败回落系统 DNS */ }
        return Dns.SYSTEM.lookup(host);
    }

    private static OkHttpClient client() {
        // Double-checked: the volatile read skips the lock once built, and the second read inside
        // the lock stops two threads from both building after a reset.
        OkHttpClient c = sharedClient;
        if (c == null) {
            synchronized (Fetcher.class) {
                c = sharedClient;
                if (c == null) {
                    OkHttpClient.Builder b = new OkHttpClient.Builder().addInterceptor(OkHttp.HOSTS);
                    Proxy px = parseProxy(proxyUrl);
                    if (px != null) b.proxy(px);
                    // Resolver for every connection of the shared client: DoH or system lookup
                    // first, then IPv4-only for the same hosts isTmdbHost accepts.
                    b = b.dns(new Dns() {
                        @Override public List<InetAddress> lookup(String host) throws UnknownHostException {
                            List<InetAddress> all = dohLookup(host);
                            String h = host.toLowerCase(Locale.US);
                            if (h.endsWith(".themoviedb.org") || h.endsWith(".tmdb.org")
                                || h.equals("api.themoviedb.org") || h.equals("image.tmdb.org")) {
                                return filterIpv4(all);
                            }
                            return all;
                        }
                    });
                    // Keeps up to 12 idle connections, each closed after 2 idle minutes.
                    b = b.connectionPool(new ConnectionPool(12, 2, TimeUnit.MINUTES));
                    c = b
                        .connectTimeout(6, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();
                    sharedClient = c;
                }
            }
        }
        return c;
    }

    /**
     * Performs one GET with the shared client and returns a Result in every case, with failures
     * recorded in error rather than thrown. finalUrl starts as the requested URL and becomes the
     * post-redirect URL once a reply arrives.
     */
    private static Result getOk(String finalUrl) {
        Result r = new Result();
        long t0 = System.currentTimeMillis();
        r.finalUrl = finalUrl;
        REQ_COUNT.incrementAndGet();
        try {
            Request.Builder b = new Request.Builder().url(finalUrl)
                    .header("User-Agent", UA)
                    .header("Accept", "image/webp,image/png,image/jpeg,image/gif,*/*;q=0.8,application/json,text/xml,text/html")
                    .header("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.6");
            String referer = originOf(finalUrl);
            if (!referer.isEmpty()) b.header("Referer", referer);

            try (Response resp = client().newCall(b.build()).execute()) {
                r.code = resp.code();
                r.finalUrl = resp.request().url().toString();
                String ct = resp.header("Content-Type");
                r.contentType = ct == null ? "" : ct;
                if (resp.body() != null) {
                    InputStream in = resp.body().byteStream();
                    // Keeps the body up to about 8 MiB; readCapped explains how far past the cap
                    // it may read.
                    r.body = readCapped(in, 8 * 1024 * 1024);
                    in.close();
                }
            }
        } catch (Throwable e) {
            // Error text is the exception's simple class name plus ": message" when a message
            // exists; a non-2xx status is not an error here, only code records it.
            r.error = e.getClass().getSimpleName() + (e.getMessage() != null ? ": " + e.getMessage() : "");
        }
        RX_BYTES.addAndGet(r.body == null ? 0 : r.body.length);
        r.ms = System.currentTimeMillis() - t0;
        // Runs even after a failure: an empty body gives charset UTF-8 and empty text.
        r.charset = detectCharset(r.body, r.contentType);
        r.text = decodeText(r.body, r.contentType);
        return r;
    }

    private static Result getResultTmdb(String url) {
        return getResultTmdb(url, 2);
    }
    /**
     * Repeats the GET up to tries times and stops at the first Result with no error; a non-2xx
     * status counts as success and is not retried. A tries value below 1 returns null.
     */
    private static Result getResultTmdb(String url, int tries) {
        Result last = null;
        for (int i = 0; i < tries; i++) {
            last = getOk(url);
            if (last.error.isEmpty()) return last;
        }
        return last;
    }

    public static Result getResultOnce(String url) {
        // Same routing as getResult, but matched hosts get a single attempt; a null url goes to
        // getResult, which treats it as empty.
        if (isTmdbHost(url)) return getResultTmdb(url.trim(), 1);
        return getResult(url);
    }

    /** 短超时轻量请求。 */
    public static Result getResultFast(String url) {
        // Mirrors getOk with the cached fast client, a narrower Accept header and a 4 MiB cap, and
        // no retry for matched hosts; the 8 second call timeout bounds the whole call, body read
        // included.
        String finalUrl = url == null ? "" : url.trim();
        Result r = new Result();
        long t0 = System.currentTimeMillis();
        r.finalUrl = finalUrl;
        REQ_COUNT.incrementAndGet();
        try {
            OkHttpClient c = fastClient;
            if (c == null) {
                // Built from client() so it shares the pool, Dns and proxy, with only the timeouts
                // changed.
                c = client().newBuilder()
                    .connectTimeout(4, TimeUnit.SECONDS)
                    .readTimeout(6, TimeUnit.SECONDS)
                    .callTimeout(8, TimeUnit.SECONDS)
                    .build();
                fastClient = c;
            }
            Request.Builder b = new Request.Builder().url(finalUrl)
                .header("User-Agent", UA)
                .header("Accept", "application/json,text/html,*/*;q=0.8")
                .header("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.6");
            String referer = originOf(finalUrl);
            if (!referer.isEmpty()) b.header("Referer", referer);
            try (Response resp = c.newCall(b.build()).execute()) {
                r.code = resp.code();
                r.finalUrl = resp.request().url().toString();
                String ct = resp.header("Content-Type");
                r.contentType = ct == null ? "" : ct;
                if (resp.body() != null) {
                    InputStream in = resp.body().byteStream();
                    r.body = readCapped(in, 4 * 1024 * 1024);
                    in.close();
                }
            }
        } catch (Throwable e) {
            r.error = e.getClass().getSimpleName() + (e.getMessage() != null ? ": " + e.getMessage() : "");
        }
        RX_BYTES.addAndGet(r.body == null ? 0 : r.body.length);
        r.ms = System.currentTimeMillis() - t0;
        r.charset = detectCharset(r.body, r.contentType);
        r.text = decodeText(r.body, r.contentType);
        return r;
    }

    public static Result getResult(String url) {
        // Trims the URL, then gives matched hosts up to two attempts and all other hosts one
        // getOk.
        String finalUrl = url == null ? "" : url.trim();
        if (isTmdbHost(finalUrl)) return getResultTmdb(finalUrl);
        return getOk(finalUrl);
    }

    public static String get(String url) throws Exception {
        // Turns the Result into text or an exception: a transport error message first, then any
        // status outside 200..299 as "HTTP code".
        Result r = getResult(url);
        if (!r.error.isEmpty()) throw new Exception(r.error);
        if (r.code < 200 || r.code >= 300) throw new Exception("HTTP " + r.code);
        return r.text;
    }

    public static byte[] getBytesImage(String url, int maxBytes) throws Exception {
        // Uses its own tighter-timeout client and throws on a non-2xx status or a missing body;
        // unlike getOk it neither updates the counters nor decodes text.
        OkHttpClient c = imageClient;
        if (c == null) {
            c = client().newBuilder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .callTimeout(7, TimeUnit.SECONDS)
                .build();
            imageClient = c;
        }
        Request.Builder b = new Request.Builder().url(url)
                .header("User-Agent", UA)
                .header("Accept", "image/webp,image/png,image/jpeg,image/gif,*/*;q=0.8");
        String referer = originOf(url);
        if (!referer.isEmpty()) b.header("Referer", referer);
        try (Response resp = c.newCall(b.build()).execute()) {
            if (resp.code() < 200 || resp.code() >= 300) throw new Exception("HTTP " + resp.code());
            if (resp.body() == null) throw new Exception("empty");
            InputStream in = resp.body().byteStream();
            byte[] out = readCapped(in, maxBytes);
            in.close();
            return out;
        }
    }

    public static byte[] getBytes(String url, int maxBytes) throws Exception {
        // The body was already read under the 8 MiB cap in getOk; a longer body is cut to its
        // first maxBytes, so 10000 bytes with maxBytes 4096 return bytes 0..4095.
        Result r = getResult(url);
        if (!r.error.isEmpty()) throw new Exception(r.error);
        if (r.code < 200 || r.code >= 300) throw new Exception("HTTP " + r.code);
        if (r.body.length <= maxBytes) return r.body;
        byte[] out = new byte[maxBytes];
        System.arraycopy(r.body, 0, out, 0, maxBytes);
        return out;
    }

    /**
     * Reads 16 KiB chunks until read returns 0 or -1, and stops once the total passes maxBytes, so
     * the result may exceed maxBytes by up to one chunk: with maxBytes 20000, totals of 16384 then
     * 32768 stop there and return 32768 bytes.
     */
    private static byte[] readCapped(InputStream in, int maxBytes) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int r;
        while ((r = in.read(buf)) > 0) {
            os.write(buf, 0, r);
            if (os.size() > maxBytes) break;
        }
        return os.toByteArray();
    }

    public static String originOf(String url) {
        try {
            URL u = new URL(url);
            StringBuilder sb = new StringBuilder();
            sb.append(u.getProtocol()).append("://").append(u.getHost());
            if (u.getPort() > 0) sb.append(':').append(u.getPort());
            sb.append('/');
            return sb.toString();
        } catch (Exception e) { return ""; }
    }

    public static String detectCharset(byte[] data, String contentType) {
        // Order matters: empty data gives UTF-8, then a UTF-8, UTF-16LE or UTF-16BE byte-order
        // mark wins, then the header charset, then an in-body declaration, then the UTF-8 trial.
        if (data == null || data.length == 0) return "UTF-8";
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) return "UTF-8";
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) return "UTF-16LE";
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) return "UTF-16BE";

        String header = charsetFrom(contentType);
        if (!header.isEmpty()) return normalizeCharset(header);

        // Sniffs the first 2048 bytes for an encoding= or charset= declaration, trying encoding=
        // first; the value runs to the first character that is not a letter, digit, '-' or '_'.
        // Example: charset="gbk" gives gbk, which normalises to GB18030.
        int limit = Math.min(data.length, 2048);
        String head = new String(data, 0, limit, StandardCharsets.US_ASCII).toLowerCase(Locale.US);
        for (String key : new String[]{"encoding=", "charset="}) {
            int i = head.indexOf(key);
            if (i < 0) continue;
            String tail = head.substring(i + key.length()).replaceAll("^[\"'\\s]+", "");
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < tail.length(); j++) {
                char c = tail.charAt(j);
                if (Character.isLetterOrDigit(c) || c == '-' || c == '_') sb.append(c);
                else break;
            }
            if (sb.length() > 0) return normalizeCharset(sb.toString());
        }

        // 若按 UTF-8 解出较多替换符，用 GB18030 兜底。
        String probe = new String(data, StandardCharsets.UTF_8);
        int bad = 0;
        for (int i = 0; i < Math.min(probe.length(), 8000); i++) if (probe.charAt(i) == 0xFFFD) bad++;
        if (bad > 3) return "GB18030";
        return "UTF-8";
    }

    private static String charsetFrom(String contentType) {
        // Returns the lowercased token after the first charset= in the header, with leading quotes
        // and spaces stripped, or empty when absent; text/html; charset="GBK" gives gbk.
        if (contentType == null) return "";
        String lower = contentType.toLowerCase(Locale.US);
        int i = lower.indexOf("charset=");
        if (i < 0) return "";
        String tail = lower.substring(i + 8).replaceAll("^[\"'\\s]+", "");
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < tail.length(); j++) {
            char c = tail.charAt(j);
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_') sb.append(c);
            else break;
        }
        return sb.toString();
    }

    private static String normalizeCharset(String name) {
        // Maps the GBK and GB2312 spellings, and also iso-8859-1 and latin1, to GB18030, maps utf8
        // to UTF-8, and otherwise asks Charset.forName for the canonical name; an unknown or
        // illegal name gives UTF-8.
        String n = name.trim().toLowerCase(Locale.US);
        if (n.equals("gbk") || n.equals("gb2312") || n.equals("gb-2312") || n.equals("gb_2312") || n.equals("x-gbk")) return "GB18030";
        if (n.equals("utf8")) return "UTF-8";
        if (n.equals("iso-8859-1") || n.equals("latin1")) return "GB18030";
        try { return Charset.forName(name).name(); }
        catch (Exception e) { return "UTF-8"; }
    }

    public static String decodeText(byte[] data, String contentType) {
        // Decodes with the detected charset and drops a leading U+FEFF left by a byte-order mark;
        // if the charset cannot be loaded it decodes as UTF-8.
        if (data == null || data.length == 0) return "";
        String cs = detectCharset(data, contentType);
        try {
            String text = new String(data, Charset.forName(cs));
            if (text.startsWith("\ufeff")) text = text.substring(1);
            return text;
        } catch (Exception e) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * Outcome of one fetch; fields start empty rather than null, so callers can test
     * error.isEmpty() and body.length directly, and ok() needs both no error and a 2xx code.
     */
    public static final class Result {
        public int code = 0;
        public byte[] body = new byte[0];
        public String text = "";
        public String finalUrl = "";
        public String contentType = "";
        public String charset = "";
        public String error = "";
        public long ms = 0;
        public int bytes() { return body == null ? 0 : body.length; }
        public boolean ok() { return error.isEmpty() && code >= 200 && code < 300; }
    }
}
