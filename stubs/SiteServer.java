/*
 * Stand-in for the outside config host and resource sites (not part of the app).
 * Start: java stubs/SiteServer.java [port]   (port 0 or none picks a free one; prints its address)
 * Serves, on 127.0.0.1:
 *   /config.json  a config listing two sites: "json" (type 1, JSON API) and "xml" (type 0, XML API)
 *   /api/json, /api/xml  a Maccms-style API over stubs/vod.tsv: no ac (home: classes and a
 *                list without posters), ac=list, ac=detail / ac=videolist, with t, pg, ids, wd
 *   /img/ID.png   a plain poster, one solid colour per video
 *   /media/clip.wav  a short tone that a player can open
 * and, from stubs/art.tsv, for the outside https hosts that the app's "hosts" setting sends here
 * as /HOST/PATH (com.github.catvod.net.OkHttp.HOSTS):
 *   /RELAY/3/search/multi?query=, /RELAY/3/TYPE/ID/images, /RELAY/3/TYPE/ID?language=  TMDB-style
 *   /image.tmdb.org/t/p/SIZE/NAME.png  a plain image: b… backdrop, p… poster, l… logo
 *   /movie.douban.com/j/subject_suggest?q=, /movie.douban.com/j/subject_abstract?subject_id=
 *   /updates.example/update/movie.json  an update manifest, and its base64 package pieces
 * Every answer is computed from the data files and the request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class SiteServer {

    static final int PAGE_SIZE = 2;
    static final List<String[]> CLASSES = new ArrayList<>();
    static final List<String[]> VODS = new ArrayList<>();
    static final List<String[]> TMDB = new ArrayList<>();
    static final List<String[]> DOUBAN = new ArrayList<>();
    static String[] update;

    public static void main(String[] args) throws IOException {
        Path dir = Path.of("stubs");
        for (String line : Files.readAllLines(dir.resolve("vod.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            (f[0].equals("class") ? CLASSES : VODS).add(Arrays.copyOfRange(f, 1, f.length));
        }
        for (String line : Files.readAllLines(dir.resolve("art.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            String[] row = Arrays.copyOfRange(f, 1, f.length);
            if (f[0].equals("update")) update = row;
            else (f[0].equals("tmdb") ? TMDB : DOUBAN).add(row);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
        server.createContext("/", SiteServer::handle);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/config.json")) {
                send(ex, 200, "application/json", ("{\"sites\":[" + site("json", "JSON 站", 1, base + "/api/json") + "," + site("xml", "XML 站", 0, base + "/api/xml") + "]}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/json") || path.equals("/api/xml")) {
                boolean xml = path.endsWith("xml");
                send(ex, 200, xml ? "text/xml" : "application/json", api(xml, base, q).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", poster(path.substring(5).replace(".png", "")));
            } else if (path.equals("/media/clip.wav")) {
                send(ex, 200, "audio/wav", wav());
            } else if (path.matches("/[^/]+/3/.+")) {
                String json = tmdb(path.substring(path.indexOf("/3/") + 2), q);
                // An unknown path or id gets a 404 whose body holds only success false, without
                // the status_code and status_message that TMDB sends with it.
                send(ex, json == null ? 404 : 200, "application/json", (json == null ? "{\"success\":false}" : json).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/image.tmdb.org/t/p/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(ex, 200, "image/png", name.startsWith("b") ? image(name, 160, 90) : name.startsWith("l") ? image(name, 200, 60) : image(name, 60, 90));
            } else if (path.equals("/movie.douban.com/j/subject_suggest")) {
                send(ex, 200, "application/json", suggest(base, q.getOrDefault("q", "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/movie.douban.com/j/subject_abstract")) {
                String rate = DOUBAN.stream().filter(d -> d[0].equals(q.get("subject_id"))).map(d -> d[3]).findFirst().orElse("");
                send(ex, 200, "application/json", ("{\"r\":0,\"subject\":{\"rate\":" + str(rate) + "}}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/updates.example/update/movie.json")) {
                send(ex, 200, "application/json", manifest().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/updates.example/update/movie-\\d+\\.b64")) {
                send(ex, 200, "application/octet-stream", piece(Integer.parseInt(path.substring(path.indexOf('-') + 1, path.lastIndexOf('.')))).getBytes(StandardCharsets.US_ASCII));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String site(String key, String name, int type, String api) {
        return "{\"key\":\"" + key + "\",\"name\":\"" + name + "\",\"type\":" + type + ",\"api\":\"" + api + "\",\"searchable\":1}";
    }

    /** Home and ac=list leave out posters and episodes, as Maccms does; detail and videolist give all. */
    static String api(boolean xml, String base, Map<String, String> q) {
        String ac = q.getOrDefault("ac", "");
        boolean full = ac.equals("detail") || ac.equals("videolist");
        Predicate<String[]> match = v -> true;
        if (q.containsKey("ids")) {
            List<String> ids = Arrays.asList(q.get("ids").split(","));
            match = match.and(v -> ids.contains(v[0]));
        }
        if (q.containsKey("t") && !q.get("t").isEmpty()) match = match.and(v -> v[1].equals(q.get("t")));
        if (q.containsKey("wd")) match = match.and(v -> v[2].contains(q.get("wd")));
        List<String[]> all = VODS.stream().filter(match).toList();
        int pageCount = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("pg", "1")));
        List<String[]> list = q.containsKey("ids") ? all : all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
        boolean classes = !full && !q.containsKey("wd");
        return xml ? xml(base, list, full, classes, page, pageCount, all.size()) : json(base, list, full, classes, page, pageCount, all.size());
    }

    static String json(String base, List<String[]> list, boolean full, boolean classes, int page, int pageCount, int total) {
        StringBuilder sb = new StringBuilder("{\"code\":1,\"msg\":\"数据列表\",\"page\":" + page + ",\"pagecount\":" + pageCount + ",\"limit\":\"" + PAGE_SIZE + "\",\"total\":" + total + ",\"list\":[");
        for (int i = 0; i < list.size(); i++) {
            String[] v = list.get(i);
            sb.append(i == 0 ? "" : ",").append("{\"vod_id\":").append(str(v[0])).append(",\"type_id\":").append(v[1]).append(",\"type_name\":").append(str(typeName(v[1])))
                    .append(",\"vod_name\":").append(str(v[2])).append(",\"vod_remarks\":").append(str(v[3]));
            if (full) {
                sb.append(",\"vod_pic\":").append(str(base + "/img/" + v[0] + ".png")).append(",\"vod_year\":").append(str(v[4])).append(",\"vod_area\":").append(str(v[5]))
                        .append(",\"vod_director\":").append(str(v[6])).append(",\"vod_actor\":").append(str(v[7])).append(",\"vod_content\":").append(str(v[8]))
                        .append(",\"vod_play_from\":").append(str(v[9])).append(",\"vod_play_url\":").append(str(urls(base, v[10])));
            }
            sb.append("}");
        }
        sb.append("]");
        if (classes) {
            sb.append(",\"class\":[");
            for (int i = 0; i < CLASSES.size(); i++) sb.append(i == 0 ? "" : ",").append("{\"type_id\":").append(CLASSES.get(i)[0]).append(",\"type_name\":").append(str(CLASSES.get(i)[1])).append("}");
            sb.append("]");
        }
        return sb.append("}").toString();
    }

    static String xml(String base, List<String[]> list, boolean full, boolean classes, int page, int pageCount, int total) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"5.1\"><list page=\"" + page + "\" pagecount=\"" + pageCount + "\" pagesize=\"" + PAGE_SIZE + "\" recordcount=\"" + total + "\">");
        for (String[] v : list) {
            sb.append("<video><id>").append(v[0]).append("</id><tid>").append(v[1]).append("</tid><name>").append(esc(v[2])).append("</name><type>").append(esc(typeName(v[1])))
                    .append("</type><note>").append(esc(v[3])).append("</note>");
            if (full) {
                sb.append("<pic>").append(esc(base + "/img/" + v[0] + ".png")).append("</pic><year>").append(esc(v[4])).append("</year><area>").append(esc(v[5]))
                        .append("</area><director>").append(esc(v[6])).append("</director><actor>").append(esc(v[7])).append("</actor><des>").append(esc(v[8])).append("</des><dl>");
                String[] from = v[9].split("\\$\\$\\$");
                String[] urls = urls(base, v[10]).split("\\$\\$\\$");
                for (int i = 0; i < from.length && i < urls.length; i++) sb.append("<dd flag=\"").append(esc(from[i])).append("\">").append(esc(urls[i])).append("</dd>");
                sb.append("</dl>");
            }
            sb.append("</video>");
        }
        sb.append("</list>");
        if (classes) {
            sb.append("<class>");
            for (String[] c : CLASSES) sb.append("<ty id=\"").append(c[0]).append("\">").append(esc(c[1])).append("</ty>");
            sb.append("</class>");
        }
        return sb.append("</rss>").toString();
    }

    static String typeName(String id) {
        for (String[] c : CLASSES) if (c[0].equals(id)) return c[1];
        return "";
    }

    /** Episode URLs that start with "/" are made absolute on this server. */
    static String urls(String base, String playUrl) {
        return playUrl.replace("$/", "$" + base + "/");
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** TMDB titles whose name holds the query or is held in it, as search/multi results. */
    static boolean matches(String title, String query) {
        return !query.isEmpty() && (title.contains(query) || query.contains(title));
    }

    /** TMDB-style search, images and detail answers; null for an unknown path or id. */
    static String tmdb(String path, Map<String, String> q) {
        // Unlike TMDB, which pages its search results and adds total_pages and total_results, this
        // gives every match on a single page with no totals.
        if (path.equals("/search/multi")) {
            StringBuilder sb = new StringBuilder("{\"page\":1,\"results\":[");
            for (String[] t : TMDB) {
                if (!matches(t[2], q.getOrDefault("query", ""))) continue;
                boolean tv = t[1].equals("tv");
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"id\":").append(t[0]).append(",\"media_type\":").append(str(t[1]))
                        .append(tv ? ",\"name\":" : ",\"title\":").append(str(t[2])).append(tv ? ",\"first_air_date\":" : ",\"release_date\":").append(str(t[3]))
                        .append(",\"vote_average\":").append(t[4]).append(",\"genre_ids\":[").append(t[5]).append("],\"overview\":").append(str(t[6]))
                        .append(",\"backdrop_path\":\"/b").append(t[0]).append(".png\",\"poster_path\":\"/p").append(t[0]).append(".png\"}");
            }
            return sb.append("]}").toString();
        }
        for (String[] t : TMDB) {
            String item = "/" + t[1] + "/" + t[0];
            if (path.equals(item + "/images")) return "{\"id\":" + t[0] + ",\"logos\":[{\"file_path\":\"/l" + t[0] + ".png\",\"iso_639_1\":\"zh\",\"width\":500}]}";
            if (path.equals(item)) return "{\"id\":" + t[0] + ",\"overview\":" + str(q.getOrDefault("language", "").equals("zh-CN") ? t[6] : t[7]) + "}";
        }
        return null;
    }

    /** Douban-style subject suggestions for the query, with small posters on this server. */
    static String suggest(String base, String query) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] d : DOUBAN) {
            if (!matches(d[1], query)) continue;
            sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(str(d[0])).append(",\"title\":").append(str(d[1])).append(",\"year\":").append(str(d[2]))
                    .append(",\"type\":\"movie\",\"img\":").append(str(base + "/img/s_ratio_poster/d" + d[0] + ".png")).append("}");
        }
        return sb.append("]").toString();
    }

    /** The update package: text naming its version, sent base64-encoded in update[3] pieces. */
    static String packageBase64() {
        return Base64.getEncoder().encodeToString(("TV Movie update package " + update[1] + "\n").repeat(40).getBytes(StandardCharsets.UTF_8));
    }

    static String piece(int index) {
        String all = packageBase64();
        int pieces = Integer.parseInt(update[3]);
        int size = (all.length() + pieces - 1) / pieces;
        return all.substring(Math.min(all.length(), index * size), Math.min(all.length(), (index + 1) * size));
    }

    static String manifest() throws IOException {
        StringBuilder parts = new StringBuilder();
        for (int i = 0; i < Integer.parseInt(update[3]); i++) parts.append(i == 0 ? "" : ",").append(str("https://updates.example/update/movie-" + i + ".b64"));
        String all = packageBase64();
        try {
            byte[] sha = MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(all));
            return "{\"versionCode\":" + update[0] + ",\"versionName\":" + str(update[1]) + ",\"notes\":" + str(update[2]) + ",\"encoding\":\"base64\",\"b64Size\":" + all.length()
                    + ",\"sha256\":\"" + HexFormat.of().formatHex(sha) + "\",\"parts\":[" + parts + "]}";
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** A solid poster whose colour follows the id. */
    static byte[] poster(String id) throws IOException {
        return image(id, 60, 90);
    }

    /** A solid image of the size, its colour following the name. */
    static byte[] image(String id, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second of a 440 Hz tone, 8 kHz mono 16-bit PCM. */
    static byte[] wav() {
        int rate = 8000, samples = rate;
        byte[] b = new byte[44 + samples * 2];
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) buf.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
