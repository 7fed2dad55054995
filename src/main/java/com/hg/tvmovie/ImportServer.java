/*
 * Runs a minimal HTTP server on a fixed port so a phone on the same network can submit a source
 * URL, a TMDB key or an APK file, and passes each result to a Callback. start binds the
 * ServerSocket and runs an accept loop on one daemon thread, which handles connections one at a
 * time through handle. stop clears the running flag and then closes the socket, and the resulting
 * exception ends the loop. handle reads the header bytes itself, then either streams a multipart
 * body to disk with saveMultipartFile or reads a small urlencoded body and parses it with
 * parseForm. Every reply is an HTML page built by page and sent by writeResponse, which closes the
 * connection.
 */
package com.hg.tvmovie;

import java.net.URLDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 局域网导入用的网页后台。
 * <p>
 * 用最简单的 Java Socket 起一个本机网页，手机在同一个 Wi-Fi 下打开页面，
 * 提交「接口名称 / 接口地址 / 备注」、TMDB Key 或 APK 文件，服务端收到后回调给界面。
 * </p>
 */
public class ImportServer {

    /**
     * Every method is invoked on the import-server thread inside handle, before the reply is
     * written, so a slow implementation delays the phone's page and blocks the next connection.
     */
    public interface Callback {
        void onImport(String name, String url, String epg);

        /** 推送 TMDB 密钥后回调。 */
        default void onTmdbKey(String key) {
        }

        /** APK 已写入 {@link #apkDir} 的 {@code pushed.apk}。 */
        default void onApk(File apk, String name) {
        }

        /** APK 上传进度（done/total 单位为字节）。 */
        default void onApkProgress(String apkName, long done, long total) {
        }
    }

    /**
     * start returns false if this port cannot be bound, which includes a second instance of this
     * class already listening.
     */
    public static final int PORT = 9528;

    private final Callback callback;
    /**
     * The accept loop reads this field on each iteration rather than keeping a local copy.
     */
    private ServerSocket server;
    private Thread thread;
    /**
     * Volatile so the accept thread sees the write made in stop; this flag is the only thing that
     * ends the loop.
     */
    private volatile boolean running;
    // 接收 APK 的暂存目录，为空时用系统临时目录。
    public static File apkDir;

    public ImportServer(Callback callback) {
        this.callback = callback;
    }

    /**
     * A second call while running returns true without opening another socket. It returns false
     * only when binding fails, and in that case running stays false.
     */
    public synchronized boolean start() {
        if (running) {
            return true;
        }
        try {
            server = new ServerSocket(PORT);
        } catch (IOException e) {
            return false;
        }
        running = true;
        thread = new Thread(() -> {
            // Any Throwable from accept or handle is swallowed and the loop keeps going, unless
            // running was cleared. Closing the socket in stop makes the blocked accept throw,
            // which is how the loop wakes up and exits.
            while (running) {
                try {
                    handle(server.accept());
                } catch (Throwable e) {
                    if (!running) {
                        break;
                    }
                }
            }
        }, "import-server");
        // Daemon, so a server that is never stopped does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /**
     * The order matters: running is cleared before close, so the exception from the interrupted
     * accept is treated as shutdown rather than as a failure to retry.
     */
    public synchronized void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        server = null;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Serves exactly one request per connection. The socket is closed either in writeResponse or
     * in the catch block.
     */
    private void handle(Socket socket) {
        try {
            // The timeout applies to each blocking read, not to the whole request, so a slow but
            // steady APK upload is not cut off.
            socket.setSoTimeout(120_000);
            InputStream in = socket.getInputStream();
            // 读取 HTTP 头部直到空行（按字节粗读到 \r\n\r\n，最多 64KB）
            ByteArrayOutputStream headBuf = new ByteArrayOutputStream();
            // matched counts how much of CRLF CRLF has been seen: 1 is \r, 2 is \r\n, 3 is \r\n\r
            // and 4 is done. A wrong byte resets the count to 1 if it is \r, since it may start a
            // new terminator, and to 0 otherwise. For example, the bytes \r\n\r\r\n\r\n step
            // through 1,2,3,1,2,3,4.
            int matched = 0;
            int c;
            // Reading one byte at a time stops exactly at the blank line, which leaves the body
            // unread in the stream for the code below.
            while ((c = in.read()) >= 0) {
                headBuf.write(c);
                if ((matched == 0 || matched == 2) && c == '\r') {
                    matched++;
                } else if ((matched == 1 || matched == 3) && c == '\n') {
                    matched++;
                    if (matched == 4) {
                        break;
                    }
                } else {
                    matched = c == '\r' ? 1 : 0;
                }
                // Caps the header at just over 64KB. If the cap is hit, parsing continues with a
                // truncated header.
                if (headBuf.size() > 65536) {
                    break;
                }
            }
            String head = new String(headBuf.toByteArray(), StandardCharsets.UTF_8);
            // The request line, for example POST /import?mode=tmdb HTTP/1.1. The mode is found by
            // substring search on this line, not by parsing the query.
            String firstLine = head.split("\r\n")[0];
            long contentLength = 0;
            String contentType = "";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                // Matched on the lowercased line, and substring(15) skips content-length:. A
                // malformed number leaves the length at 0, so no body is read.
                if (lower.startsWith("content-length:")) {
                    try {
                        contentLength = Long.parseLong(lower.substring(15).trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                if (lower.startsWith("content-type:")) {
                    // Taken from the original line rather than the lowercased one, so the boundary
                    // keeps its case.
                    contentType = line.substring(13).trim();
                }
            }
            // mode=tmdb 时展示 TMDB 密钥表单；mode=apk 时展示上传安装 APK 表单；
            // 否则展示接口导入表单。
            boolean tmdbMode = firstLine.contains("mode=tmdb");
            boolean apkMode = firstLine.contains("mode=apk");
            // Any multipart POST is treated as an APK upload, whatever the mode parameter says.
            if (firstLine.startsWith("POST") && contentType.toLowerCase().contains("multipart/form-data")) {
                // APK 上传：multipart 直接把文件写盘，跳过字符串解析，避免大包 OOM。
                String boundary = "";
                for (String part : contentType.split(";")) {
                    if (part.trim().startsWith("boundary=")) {
                        // Quotes are stripped, so boundary="abc" yields abc. Without a boundary
                        // parameter the value stays empty.
                        boundary = part.trim().substring("boundary=".length()).replace("\"", "");
                    }
                }
                File dir = apkDir != null ? apkDir : new File(System.getProperty("java.io.tmpdir"));
                dir.mkdirs();
                // The file name is fixed, so each upload overwrites the previous file.
                File apk = new File(dir, "pushed.apk");
                // A one-element array that serves as an out-parameter for the uploaded file's
                // name.
                String[] nameHolder = new String[1];
                boolean ok = saveMultipartFile(in, contentLength, boundary, apk, nameHolder);
                String body;
                // An upload counts only if the end boundary was found and the file is larger than
                // 1024 bytes. Otherwise the failure page is sent and no callback fires.
                if (ok && apk.length() > 1024) {
                    if (callback != null) {
                        callback.onApk(apk, nameHolder[0] != null ? nameHolder[0] : "pushed.apk");
                    }
                    body = page("已推送到电视，正在打开安装，请看电视画面确认。", true, false, true);
                } else {
                    body = page("上传失败或文件太小，请选择 APK 文件重试。", false, false, true);
                }
                writeResponse(socket, body);
                return;
            }
            String body = "";
            if (contentLength > 0) {
                // At most 64KB of body is read. If the stream ends early, only the bytes that
                // arrived are decoded.
                int toRead = (int) Math.min(contentLength, 65536);
                byte[] buf = new byte[toRead];
                int read = 0;
                while (read < toRead) {
                    int r = in.read(buf, read, toRead - read);
                    if (r < 0) {
                        break;
                    }
                    read += r;
                }
                body = new String(buf, 0, read, StandardCharsets.UTF_8);
            }

            String response;
            if (firstLine.startsWith("POST")) {
                Map<String, String> form = parseForm(body);
                String tmdb = nz(form.get("tmdbkey"));
                // A non-empty tmdbkey field takes the TMDB path even without mode=tmdb. With
                // mode=tmdb and an empty key, the error page is shown and the import fields are
                // never examined.
                if (tmdbMode || !tmdb.isEmpty()) {
                    if (tmdb.isEmpty()) {
                        response = page("没有填 TMDB Key，请返回重试。", false, true);
                    } else {
                        if (callback != null) {
                            callback.onTmdbKey(tmdb);
                        }
                        response = page("已发送到电视，正在验证 TMDB Key，请看电视画面。", true, true);
                    }
                } else {
                    String url = nz(form.get("url"));
                    String name = nz(form.get("name"));
                    String epg = nz(form.get("epg"));
                    if (url.isEmpty()) {
                        response = page("没有填接口地址，请返回重试。", false, false);
                    } else {
                        if (name.isEmpty()) {
                            name = "我的接口";
                        }
                        if (callback != null) {
                            callback.onImport(name, url, epg);
                        }
                        response = page("已发送到电视，正在导入「" + escapeHtml(name) + "」，请看电视画面。",
                                true, false);
                    }
                }
            } else {
                // A GET, or any other non-POST method, just renders the form for the detected mode
                // with no message.
                response = page(null, true, tmdbMode, apkMode);
            }
            writeResponse(socket, response);
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 把 multipart 请求里的文件字节流式写到 dst。按字节扫描起始边界取出文件名，
     * 再用滑动缓冲找结束边界，保证大文件不会整块进内存。onApkProgress 持续回报进度。
     */
    private boolean saveMultipartFile(InputStream in, long contentLength, String boundary,
                                      File dst, String[] nameOut) {
        FileOutputStream fos = null;
        try {
            // The end delimiter is CRLF, then --, then the boundary. The CRLF before it belongs to
            // the delimiter, so it is not written into the file.
            byte[] endBnd = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
            // 先读到空行的 part 头，取出文件名
            ByteArrayOutputStream headBuf = new ByteArrayOutputStream();
            // This uses the same CRLF CRLF tracker as handle, but repeatedly: a header block
            // without filename= is discarded and scanning continues, so fields that come before
            // the file part are skipped. skipped counts every byte consumed, including the opening
            // boundary line.
            int matched = 0;
            int c;
            long skipped = 0;
            String partHead = "";
            while ((c = in.read()) >= 0) {
                skipped++;
                headBuf.write(c);
                if ((matched == 0 || matched == 2) && c == '\r') {
                    matched++;
                } else if ((matched == 1 || matched == 3) && c == '\n') {
                    matched++;
                    if (matched == 4) {
                        partHead = new String(headBuf.toByteArray(), StandardCharsets.UTF_8);
                        if (partHead.contains("filename=")) {
                            break;
                        }
                        headBuf.reset();
                        matched = 0;
                    }
                } else {
                    matched = c == '\r' ? 1 : 0;
                }
                // Gives up if the file part's header is not found within 256KB.
                if (skipped > 256 * 1024) {
                    return false;
                }
            }
            // fi + 10 skips the ten characters of filename=" , so filename="a.apk" yields a.apk. A
            // name written without quotes is not extracted, and the callbacks fall back to a
            // default label.
            int fi = partHead.indexOf("filename=\"");
            if (fi >= 0) {
                int fe = partHead.indexOf('"', fi + 10);
                if (fe > fi) {
                    nameOut[0] = partHead.substring(fi + 10, fe);
                }
            }
            if (callback != null) {
                callback.onApkProgress(nameOut[0] != null ? nameOut[0] : "软件", skipped, contentLength);
            }
            // 写文件：滑动缓冲直到找到结束边界
            fos = new FileOutputStream(dst);
            byte[] chunk = new byte[65536];
            byte[] buffer = new byte[0];
            // remaining is what the declared Content-Length leaves after the part headers. With a
            // zero or missing length the loop never runs, found stays false and the upload fails.
            long remaining = contentLength - skipped;
            boolean found = false;
            long lastProgressAt = 0;
            while (remaining > 0 && !found) {
                int read = in.read(chunk, 0, (int) Math.min(chunk.length, remaining));
                if (read < 0) {
                    break;
                }
                remaining -= read;
                long now = System.currentTimeMillis();
                // Progress is reported at most about every 200 ms. done counts bytes of the whole
                // request, so it climbs toward contentLength rather than toward the file size.
                if (callback != null && now - lastProgressAt > 200) {
                    callback.onApkProgress(nameOut[0] != null ? nameOut[0] : "软件",
                            contentLength - remaining, contentLength);
                    lastProgressAt = now;
                }
                // The carried-over tail is joined with the new chunk so that a delimiter split
                // across two reads is still found.
                byte[] combined = new byte[buffer.length + read];
                System.arraycopy(buffer, 0, combined, 0, buffer.length);
                System.arraycopy(chunk, 0, combined, buffer.length, read);
                int idx = indexOf(combined, endBnd);
                if (idx >= 0) {
                    fos.write(combined, 0, idx);
                    found = true;
                    break;
                }
                // A delimiter starting before the last endBnd.length - 1 bytes would lie wholly
                // inside combined and would already have matched, so only that tail needs to be
                // carried. For example, boundary XYZ gives the 7-byte delimiter \r\n--XYZ, so 6
                // bytes are carried into the next round.
                int keep = Math.min(endBnd.length - 1, combined.length);
                int flush = combined.length - keep;
                fos.write(combined, 0, flush);
                buffer = new byte[keep];
                System.arraycopy(combined, flush, buffer, 0, keep);
            }
            fos.flush();
            fos.close();
            // Returns false when the stream or the declared length runs out before the delimiter
            // appears; the partial file stays on disk.
            return found;
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * A plain search that returns the start of the first match, or -1. Here hay is at most the
     * carried tail plus one 64KB chunk.
     */
    private static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Splits urlencoded text on & and then on the first =, so a=b=c gives key a with value b=c.
     * Pairs without = are dropped, a later duplicate key overwrites an earlier one, and a pair
     * that fails to decode, such as one with a bad % escape, is skipped.
     */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        if (body == null) {
            return map;
        }
        for (String pair : body.split("&")) {
            int idx = pair.indexOf('=');
            if (idx < 0) {
                continue;
            }
            try {
                String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                map.put(key, value);
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    /**
     * Null becomes empty and values are trimmed, so a field containing only spaces counts as
     * missing.
     */
    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Applied to the user-supplied name before it goes into the message, because page appends the
     * message as raw HTML.
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Always answers 200, with Content-Length counted in UTF-8 bytes rather than chars because the
     * pages contain Chinese text. It closes the socket itself, so callers must not use the socket
     * afterwards.
     */
    private void writeResponse(Socket socket, String html) throws IOException {
        byte[] data = html.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 200 OK\r\n");
        head.append("Content-Type: text/html; charset=utf-8\r\n");
        head.append("Content-Length: ").append(data.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.flush();
        socket.close();
    }

    /**
     * Shorthand for the TMDB and source-import pages.
     */
    private String page(String message, boolean ok, boolean tmdbMode) {
        return page(message, ok, tmdbMode, false);
    }

    /**
     * The title, heading and form are chosen with APK taking priority over TMDB, and the source
     * form as the default. ok only changes the colour of the message box.
     */
    private String page(String message, boolean ok, boolean tmdbMode, boolean apkMode) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">");
        html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">");
        html.append("<title>星幕 · ").append(apkMode ? "推送安装软件" : (tmdbMode ? "导入 TMDB Key" : "添加接口"))
                .append("</title><style>");
        html.append("body{font-family:sans-serif;background:#0b1220;color:#eef4ff;margin:0;padding:24px}");
        html.append("h1{font-size:22px}label{display:block;margin:18px 0 6px;color:#9fb6d8}");
        html.append("input{width:100%;box-sizing:border-box;padding:14px;font-size:16px;border-radius:10px;border:1px solid #33507e;background:#12203c;color:#fff}");
        html.append("button{width:100%;margin-top:26px;padding:16px;font-size:18px;border:0;border-radius:12px;background:#1f7ac0;color:#fff}");
        html.append(".msg{padding:14px;border-radius:10px;margin-bottom:8px;background:")
                .append(ok ? "#123d2a" : "#4a1f24").append("}");
        html.append("</style></head><body>");
        html.append("<h1>星幕 · ").append(apkMode ? "推送安装软件" : (tmdbMode ? "导入 TMDB Key" : "添加接口")).append("</h1>");
        if (message != null) {
            html.append("<div class=\"msg\">").append(message).append("</div>");
        }
        if (apkMode) {
            html.append("<label>选择手机里的 APK 软件文件</label>");
            html.append("<input type=\"file\" id=\"f\" accept=\".apk,application/vnd.android.package-archive\">");
            html.append("<div style=\"height:16px;background:#22354f;border-radius:8px;margin-top:20px;overflow:hidden\">");
            html.append("<div id=\"bar\" style=\"height:100%;width:0;background:#35b6ff\"></div></div>");
            html.append("<p id=\"st\" style=\"color:#9fb6d8\"></p>");
            html.append("<button id=\"btn\">推送到电视安装</button>");
            html.append("<script>");
            // The APK page posts through script rather than a plain form so it can show upload
            // progress. The file field is named apk, but the server accepts any part that has a
            // filename.
            html.append("document.getElementById('btn').onclick=function(){var f=document.getElementById('f').files[0];if(!f){alert('先选择 APK 文件');return;}");
            html.append("var fd=new FormData();fd.append('apk',f);var x=new XMLHttpRequest();x.open('POST','/import?mode=apk');");
            html.append("x.upload.onprogress=function(e){if(e.lengthComputable){var p=Math.round(e.loaded*100/e.total);document.getElementById('bar').style.width=p+'%';document.getElementById('st').textContent='正在上传 '+p+'%';}};");
            html.append("x.onload=function(){document.getElementById('bar').style.width='100%';document.getElementById('st').textContent='已推送到电视，请看电视确认安装';};");
            html.append("x.onerror=function(){document.getElementById('st').textContent='上传失败，请重试';};x.send(fd);};");
            html.append("</script>");
            html.append("<p style=\"color:#7d93b5\">手机和电视要在同一个 Wi-Fi 下。推送后电视会打开系统安装器，请在电视上确认安装。</p>");
            html.append("</body></html>");
        } else if (tmdbMode) {
            // The action carries mode=tmdb, so a POST with an empty key still gets the TMDB page
            // back.
            html.append("<form method=\"post\" action=\"/import?mode=tmdb\">");
            html.append("<label>TMDB API Key（粘贴你申请的 v3 密钥）</label>");
            html.append("<input name=\"tmdbkey\" autocomplete=\"off\" placeholder=\"粘贴 Key\">");
            html.append("<button type=\"submit\">发送到电视</button></form>");
            html.append("<p style=\"color:#7d93b5\">Key 只保存在电视本机，不会上传。手机和电视要在同一个 Wi-Fi 下。</p>");
            html.append("</body></html>");
        } else {
            html.append("<form method=\"post\" action=\"/import\">");
            html.append("<label>名称（随便起）</label><input name=\"name\" placeholder=\"我的接口\">");
            html.append("<label>接口地址（苹果CMS/采集站 JSON 接口链接）</label><input name=\"url\" placeholder=\"https://...\">");
            html.append("<label>备注（可不填）</label><input name=\"epg\" placeholder=\"https://...xml 或 .gz\">");
            html.append("<button type=\"submit\">发送到电视</button></form>");
            html.append("<p style=\"color:#7d93b5\">手机和电视要在同一个 Wi-Fi 下。</p>");
            html.append("</body></html>");
        }
        return html.toString();
    }

    /** 取本机局域网 IPv4 地址，取不到返回 null。 */
    public static String lanIp() {
        // Walks the interfaces that are up and not loopback, and returns the first IPv4 address
        // starting with 192.168., 10. or 172. Otherwise it returns the last other IPv4 address
        // seen, or null if there is none or enumeration fails.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            String fallback = null;
            while (interfaces.hasMoreElements()) {
                NetworkInterface nic = interfaces.nextElement();
                if (!nic.isUp() || nic.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = nic.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress addr = addresses.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        String ip = addr.getHostAddress();
                        // 优先返回局域网网段（192.168 / 10.x 等），其余兜底
                        if (ip.startsWith("192.168.") || ip.startsWith("10.") || ip.startsWith("172.")) {
                            return ip;
                        }
                        // Any later address that does not match a preferred prefix overwrites this
                        // fallback.
                        fallback = ip;
                    }
                }
            }
            return fallback;
        } catch (Exception e) {
            return null;
        }
    }
}
