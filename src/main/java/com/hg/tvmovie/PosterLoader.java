/*
 * Loads poster images into ImageViews and callbacks through two caches: an LruCache of decoded
 * bitmaps keyed by url (with "#L" for large and "#B" for blurred entries) and a disk directory of
 * raw bytes named by the url's MD5. View requests go through load, which coalesces callers on the
 * same key and runs fetch on the foreground pool; hero requests coalesce the same way in loadHero.
 * fetchRaw tries the disk copy, then each url from urlAttempts, and decode downsamples to bounded
 * sizes. Results are posted to the main thread and applied only to views whose tag still equals
 * the request key. Failed urls enter a 45 s negative cache, load then retries or switches to a
 * fallback url, and cancelPending bumps a generation counter that makes queued prefetch and blur
 * tasks return early.
 */
package com.hg.tvmovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lightweight image loader: fixed thread pools, disk + memory cache.
 * All posters decode at a bounded resolution.
 *
 * Crash hardening — a poster failure must never take the app down:
 *  - every worker body catches Throwable (OutOfMemoryError inclusive);
 *  - results are only applied to views whose tag still matches the request;
 *  - decode sample size is chosen from the bounds before any pixels are allocated.
 */
public final class PosterLoader {

    /**
     * Foreground lane with 8 fixed threads and a 256-slot queue; once the queue is full,
     * AbortPolicy throws, submit returns false, and load reschedules itself.
     */
    private final ThreadPoolExecutor pool;
    /**
     * Keyed by request key; sizeOf counts kilobytes, so the capacity from memCapKb is in the same
     * unit.
     */
    private final LruCache<String, Bitmap> mem;
    private final File dir;
    /**
     * Each Object[] holds {ImageView, reqKey}. The first caller for a key starts the fetch and
     * later callers only append; the entry is removed before results are posted.
     */
    private final Map<String, List<Object[]>> loadInflight =
            new java.util.concurrent.ConcurrentHashMap<>(); // in-flight coalesce: request key → waiting views
    /**
     * Used by prefetch, prefetchLarge, prefetchHero and loadBlurred; submitBg drops rejected tasks
     * without any signal.
     */
    private final ThreadPoolExecutor bgPool;  // prefetch/blur queue — off the critical path
    /**
     * An empty list for a url means no hero fetch is running, so the caller that finds it empty
     * starts one.
     */
    private final Map<String, List<BitmapCallback>> heroInflight = // url → coalesced callbacks
            new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Every view update and callback delivery from a worker is posted through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Background tasks capture this value when submitted and compare it again when they run; a
     * mismatch means cancelPending was called in between. Foreground load tasks do not check it.
     */
    private final AtomicInteger generation = new AtomicInteger();

    // Negative cache: url → timestamp of last total failure (back pressure).
    private final Map<String, Long> failAt = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * negativeCached uses a strict less-than, so a failure at t=1,000 ms blocks the url while now
     * is below 46,000 ms.
     */
    private static final long NEG_TTL_MS = 45_000L;   // 45 s backoff

    // Self-recovery: up to 3 re-attempts for views still waiting on a failed load.
    private final Map<String, Integer> retryCount = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Time of the last scheduled retry per request key; a retry count older than 90 s is treated
     * as zero.
     */
    private final Map<String, Long> retryAt = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Both pools use daemon threads. Tasks submitted here swallow their own errors, so a worker
     * thread is never lost to a failed poster.
     */
    public PosterLoader(Context ctx) {
        // 8 network workers for on-screen posters.
        pool = new ThreadPoolExecutor(8, 8, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(256),
                r -> { Thread t = new Thread(r, "poster"); t.setDaemon(true); return t; },
                new ThreadPoolExecutor.AbortPolicy());
        // Prefetch/blur lane: 4 workers. Bounded queue = natural back pressure.
        bgPool = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(96),
                r -> { Thread t = new Thread(r, "poster-bg"); t.setDaemon(true); return t; },
                new ThreadPoolExecutor.AbortPolicy());
        // The mkdirs result is ignored; if the directory is missing, disk writes fail inside
        // fetchRaw's catch and fetches still return the decoded bitmap.
        dir = new File(ctx.getFilesDir(), "posters");
        if (!dir.exists()) dir.mkdirs();
        // RAM-adaptive: roughly an eighth of maxMemory, floored at 10 MB and capped at 32 MB.
        mem = new LruCache<String, Bitmap>(memCapKb(Runtime.getRuntime().maxMemory())) {
            @Override public int sizeOf(String key, Bitmap b) {
                // Floored at 1 so tiny bitmaps still count. Example: 384x576 at ARGB_8888 is
                // 884,736 bytes, which gives 864 KB.
                return Math.max(1, b.getByteCount() / 1024);
            }
        };
    }

    static final int MEM_CAP_MIN_KB = 10 * 1024;   // 10 MB floor
    static final int MEM_CAP_MAX_KB = 32 * 1024;   // 32 MB cap

    /** RAM-adaptive LruCache budget in KB: maxMemory/8, clamped [10 MB, 32 MB]. */
    public static int memCapKb(long maxMemory) {
        // Example: maxMemory of 128 MB gives 131,072 KB / 8 = 16,384 KB, returned as is; 64 MB
        // gives 8,192 KB, raised to 10,240; 512 MB gives 65,536 KB, lowered to 32,768.
        long kb = maxMemory / 1024L / 8L;
        if (kb < MEM_CAP_MIN_KB) return MEM_CAP_MIN_KB;
        if (kb > MEM_CAP_MAX_KB) return MEM_CAP_MAX_KB;
        return (int) kb;
    }

    // Rejection-safe submit: swallow everything at the boundary, in the task and on rejection.
    private boolean submit(Runnable r)      { try { pool.execute(() -> { try { r.run(); } catch (Throwable ignored) { } });   return true; } catch (Throwable t) { return false; } }
    /**
     * Same wrapping as submit, but a rejection is discarded, so a prefetch or blur request can
     * silently not run.
     */
    private void    submitBg(Runnable r)    { try { bgPool.execute(() -> { try { r.run(); } catch (Throwable ignored) { } }); }             catch (Throwable t) { }            }
    /** Drop pending (not yet started) work — focus/selection has moved on. */
    public void cancelPending() { generation.incrementAndGet(); }

    /**
     * Hashes the url exactly as given, so it matches fetchRaw's file only for a url that is
     * already normalized, as load passes it.
     */
    public boolean isDiskCached(String url) {
        if (url == null || url.isEmpty()) return false;
        File f = new File(dir, md5(url));
        return f.exists() && f.length() > 0;
    }

    /**
     * Called on the main thread after a fetch; loadBitmap calls it directly on the caller's thread
     * when the memory cache already holds the bitmap.
     */
    public interface BitmapCallback { void onBitmap(Bitmap b); }

    // Decode bounds (max width / max height) per use.
    public static final int BANNER_MAX_W = 1280, BANNER_MAX_H = 720;
    /**
     * Bounds used by fetch for small, non-large decodes.
     */
    public static final int SMALL_MAX_W   = 384, SMALL_MAX_H   = 576;   // 2:3 cards
    /**
     * Bounds used by fetch for large decodes, including the largerVariant attempt.
     */
    public static final int LARGE_MAX_W = 1080, LARGE_MAX_H = 1620;
    public static final int SHARP_MAX_W = 720, SHARP_MAX_H = 1080;

    /** At UI-hidden level or above the memory cache is emptied, otherwise halved. */
    public void trimMemory(int level) {
        try {
            // UI_HIDDEN and every higher level clear the whole cache. Lower levels halve it;
            // because trimToSize uses maxSize, a cache already under half its capacity is left as
            // it is. decode also calls this with UI_HIDDEN on OutOfMemoryError.
            if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) mem.evictAll();
            else mem.trimToSize(mem.maxSize() / 2);
        } catch (Throwable ignored) { }
    }

    /**
     * Negative-cache decision: true while a failure recorded at {@code failedAtMs}
     * is still inside the 45 s back-off window at {@code nowMs}.
     */
    public static boolean negativeCached(long failedAtMs, long nowMs) {
        // A timestamp of 0 or less counts as never failed. Example: a failure at 10,000 ms is
        // still cached at 50,000 (40,000 < 45,000) and has expired at 55,000.
        return failedAtMs > 0L && nowMs - failedAtMs < NEG_TTL_MS;
    }

    /**
     * Cleans up a raw poster url: trims, cuts a trailing "@...=..." or "|..." suffix,
     * encodes spaces, adds a scheme to "//" urls and repairs single-slash schemes.
     */
    public static String normalizeUrl(String raw) {
        // Callers treat the empty result as "nothing to load".
        if (raw == null) return "";
        String u = raw.trim();
        int at = u.indexOf('@');
        if (at > 8 && u.substring(at + 1).contains("=")) u = u.substring(0, at);
        int pipe = u.indexOf('|');
        if (pipe > 8) u = u.substring(0, pipe);
        // Only spaces are encoded; every other character passes through unchanged.
        u = u.replace(" ", "%20");
        // A protocol-relative url gets https and skips the scheme repair below.
        if (u.startsWith("//")) return "https:" + u;
        // Collapse the malformed single-slash scheme ("http:/x", "https:/x").
        if (u.startsWith("http:/") && !u.startsWith("http://")) u = "http://" + u.substring(6);
        else if (u.startsWith("https:/") && !u.startsWith("https://")) u = "https://" + u.substring(7);
        // Relative paths and non-http schemes come back trimmed but otherwise unchanged.
        return u;
    }

    /** The normalized url, followed by the same url with the other scheme. */
    public static List<String> urlAttempts(String rawUrl) {
        // The order matters: fetchRaw tries the entries in turn and stops at the first one that
        // decodes.
        List<String> out = new ArrayList<>();
        String n = normalizeUrl(rawUrl);
        // An empty input yields an empty list, so no network attempt is made.
        if (n.isEmpty()) return out;

        out.add(n);
        if (n.startsWith("http://")) out.add("https://" + n.substring(7));
        else if (n.startsWith("https://")) out.add("http://" + n.substring(8));

        return out;
    }

    /**
     * No fallback: the empty fallback string disables every fallback branch in the full load.
     */
    public void load(final ImageView target, final String url) {
        load(target, url, false);
    }

    public void load(final ImageView target, final String url, final String fallbackUrlOrNull) {
        // An empty URL falls back to the fallback URL directly. Both paths use
        // the normal (non-large) poster decode size.
        if (url == null || url.trim().isEmpty()) {
            if (fallbackUrlOrNull != null && !fallbackUrlOrNull.trim().isEmpty()) {
                // The fallback is loaded with no fallback of its own. If both urls are empty, the
                // view's image and tag are left untouched.
                load(target, fallbackUrlOrNull, false);
            }
            return;
        }
        // The fallback is passed raw and normalized inside the full load.
        load(target, url, false, fallbackUrlOrNull);
    }

    /**
     * Like {@link #load(ImageView, String)} but decodes at large-poster size and
     * caches under `url + "#L"` so it never collides with the small-card entry.
     */
    public void loadLarge(final ImageView target, final String url) {
        // Large loads keep the view's current image until the new bitmap arrives.
        load(target, url, true);
    }

    /** {@code preferMirror=true}: decode bounded to 1280x720 first, then the large
     *  poster path as fallback. {@code preferMirror=false}: large poster path only.
     *  Concurrent requests for the same url share one fetch. */
    public void loadHero(final String url, final boolean preferMirror,
                         final BitmapCallback cb) {
        // With no callback there is nothing to deliver, so nothing is fetched.
        if (cb == null) return;
        // Delivered synchronously on the caller's thread, not posted.
        if (url == null || url.isEmpty()) { cb.onBitmap(null); return; }
        // The caller that adds to an empty list starts the fetch; later callers for the same url
        // only wait in the list.
        List<BitmapCallback> waiting =
                heroInflight.computeIfAbsent(url, k -> new CopyOnWriteArrayList<>());
        boolean first = waiting.isEmpty();
        waiting.add(cb);
        if (!first) return;                            // coalesced onto in-flight load
        boolean queued = submit(() -> {
            // The mirror path decodes the requested url at 1280x720; the other path uses fetch,
            // which tries largerVariant first. Neither result is put into the memory cache.
            Bitmap b = preferMirror ? fetchSized(url, 1280, 720) : fetch(url, true);
            if (b == null && preferMirror) b = fetch(url, true);
            final Bitmap out = b;
            // Removed before posting, so a caller arriving after this point starts a new fetch
            // instead of joining a list that is already being delivered.
            final List<BitmapCallback> batch = heroInflight.remove(url);
            // Every waiting callback gets the same bitmap, or null when all attempts failed.
            main.post(() -> {
                if (batch != null) for (BitmapCallback c : batch) {
                    try { c.onBitmap(out); } catch (Throwable ignored) {}
                }
            });
        });
        // Pool rejected the fetch: free the url for the next caller and answer the waiting ones
        // with null.
        if (!queued) {
            final List<BitmapCallback> batch = heroInflight.remove(url);
            main.post(() -> {
                if (batch != null) for (BitmapCallback c : batch) {
                    try { c.onBitmap(null); } catch (Throwable ignored) {}
                }
            });
        }
    }

    /** Synchronous memory-cache probe (no task). Null == not cached or recycled. */
    public Bitmap cachedBitmap(String url, boolean large) {
        if (url == null || url.isEmpty()) return null;
        // Uses the url string as given, so it only hits entries stored under that exact string;
        // load stores entries under the normalized url.
        Bitmap out = mem.get(large ? url + "#L" : url);
        // A recycled bitmap is reported as a miss.
        return (out != null && !out.isRecycled()) ? out : null;
    }

    /** Delivers the bitmap from the memory cache or after a fetch; nothing is delivered on failure. */
    public void loadBitmap(final String url, final boolean large, final BitmapCallback cb) {
        if (url == null || url.isEmpty() || cb == null) return;
        Bitmap cached = cachedBitmap(url, large);
        // A hit is delivered synchronously; a miss is delivered later on the main thread.
        if (cached != null) { cb.onBitmap(cached); return; }
        submit(() -> {
            Bitmap b = fetch(url, large);
            // On failure the callback is never called, so callers must not wait on it.
            if (b == null) return;
            // Stored under the same key cachedBitmap reads, so the next call for this url is a
            // hit.
            mem.put(large ? url + "#L" : url, b);
            main.post(() -> { try { cb.onBitmap(b); } catch (Throwable ignored) {} });
        });
    }

    /** Warms the disk cache on the bg lane; the decoded bitmap is recycled right away. */
    public void prefetchHero(final String url, final boolean preferMirror) {
        if (url == null || url.isEmpty()) return;
        // The bg queue holds up to 96 tasks; dropping hero prefetches beyond 20 queued leaves room
        // for blur and prefetchLarge work.
        if (bgPool.getQueue().size() > 20) return;      // back pressure
        // fetch never stores into the memory cache, so the only lasting effect is the disk copy
        // fetchRaw writes; the recycled bitmap is referenced nowhere else.
        submitBg(() -> recycleQuiet(preferMirror ? fetchSized(url, 1280, 720)
                : fetch(url, true)));
    }
    public static void recycleQuiet(Bitmap b) {
        try { if (b != null && !b.isRecycled()) b.recycle(); } catch (Throwable ignored) {}
    }

    /** Rewrites known size markers in a poster url to their large variant. */
    public static String largerVariant(String url) {
        if (url == null || url.isEmpty()) return url;
        // Example: "/t/p/w342/abc.jpg" becomes "/t/p/w1280/abc.jpg"; the s and m ratio segments
        // become l.
        String u = url.replace("/s_ratio_poster/", "/l_ratio_poster/")
                .replace("/m_ratio_poster/", "/l_ratio_poster/")
                .replaceAll("/t/p/w\\d+/", "/t/p/w1280/");
        // Parameters are only raised: "?w=300&h=450" becomes "?w=1080&h=1620", while "?w=2000"
        // stays as it is.
        u = bumpParam(u, "w", 1080);
        u = bumpParam(u, "width", 1080);
        u = bumpParam(u, "h", 1620);
        u = bumpParam(u, "height", 1620);
        // "_thumb." and "-thumb." are removed entirely, "@300w" becomes "@1080w" and "!200x300"
        // becomes "!1080x1620". If nothing changed, fetch skips the extra attempt.
        return u.replace("_small.", "_large.").replace("-small.", "-large.")
                .replace("/small/", "/large/").replace("_thumb.", ".").replace("-thumb.", ".")
                .replaceAll("@\\d+w", "@1080w").replaceAll("!\\d+x\\d+", "!1080x1620");
    }

    /** Raises every numeric query parameter {@code name} to at least {@code min}. */
    private static String bumpParam(String url, String name, int min) {
        // The [?&] prefix anchors the name to the start of a parameter, so "w" does not match
        // inside "&sw=10"; the names passed in are plain letters and need no escaping.
        Matcher m = Pattern.compile("([?&]" + name + "=)(\\d+)").matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int value = Integer.parseInt(m.group(2));
            // The replacement holds only the "?" or "&", the name, "=" and digits, so
            // appendReplacement has no '$' or '\' to interpret.
            m.appendReplacement(sb, m.group(1) + Math.max(value, min));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Shows a tiny (28 px wide) downscale of the poster; stretched by the view it reads as a blur. */
    public void loadBlurred(final ImageView target, final String url) {
        // Clearing the tag makes any pending result for this view's earlier key skip it.
        if (url == null || url.isEmpty()) { target.setImageBitmap(null); target.setTag(null); return; }
        // The "#B" suffix keeps the blurred entry apart from the small and large entries of the
        // same url.
        final String key = url + "#B";
        target.setTag(key);
        Bitmap cached = mem.get(key);
        if (cached != null) { target.setImageBitmap(cached); return; }
        // If cancelPending runs before the worker finishes, the result is neither cached nor
        // shown.
        final int gen = generation.get();
        submitBg(() -> {
            Bitmap src = fetch(url, false);
            if (src == null || gen != generation.get()) return;
            final Bitmap small;
            try {
                // The width is fixed at 28 and the height follows the aspect ratio with a floor of
                // 16. Example: 384x576 gives 576*28/384 = 42, so 28x42; 384x200 gives 14, raised
                // to 16.
                small = Bitmap.createScaledBitmap(src, 28,
                        Math.max(16, src.getHeight() * 28 / Math.max(1, src.getWidth())), true);
            } catch (Throwable t) {
                return;
            }
            // Cached even when the view has moved on, so a later request for this key is served
            // from memory.
            mem.put(key, small);
            main.post(() -> {
                if (key.equals(target.getTag())) target.setImageBitmap(small);
            });
        });
    }

    /** Warms the memory cache with the large variant on the bg lane. */
    public void prefetchLarge(final String url) {
        if (url == null || url.isEmpty()) return;
        // This check uses the raw url, while load keys large entries by the normalized url.
        if (mem.get(url + "#L") != null) return;
        final int gen = generation.get();
        submitBg(() -> {
            // Checked before the fetch to skip network work for cancelled requests, and again
            // after it so a cancelled result is not cached.
            if (gen != generation.get()) return;
            Bitmap b = fetch(url, true);
            if (b != null && gen == generation.get()) mem.put(url + "#L", b);
        });
    }

    /**
     * An empty fallback means no fallback.
     */
    private void load(final ImageView target, final String rawUrl, final boolean large) {
        load(target, rawUrl, large, "");
    }

    private void load(final ImageView target, final String rawUrl, final boolean large, final String fallbackUrlOrNull) {
        // Normalizing first makes the request key, the negative cache and the disk file name use
        // the same form.
        final String url = normalizeUrl(rawUrl);
        // Clearing the tag also makes earlier in-flight results for this view skip it.
        if (url.isEmpty()) { target.setImageBitmap(null); target.setTag(null); return; }
        final String fallbackUrl = (fallbackUrlOrNull == null) ? "" : normalizeUrl(fallbackUrlOrNull);
        final String reqKey = large ? url + "#L" : url;
        // The tag is set before any asynchronous work; every posted result compares the view's tag
        // with its own key, so on a recycled view only the latest request is shown.
        target.setTag(reqKey);
        Bitmap cached = mem.get(reqKey);
        if (cached != null && !cached.isRecycled()) { target.setImageBitmap(cached); return; }
        // Large loads keep the previous image until the replacement arrives.
        if (!large) target.setImageBitmap(null);        // neutral placeholder background until ready
        // Coalesce: N views → 1 network fetch per request key.
        List<Object[]> waiters = loadInflight.computeIfAbsent(reqKey, k -> new CopyOnWriteArrayList<>());
        boolean first = waiters.isEmpty();
        waiters.add(new Object[]{ target, reqKey });
        // This caller is not first, so the running task delivers to it as well.
        if (!first) return;

        // Preemptive: url failed recently and has no disk copy → go straight to fallback.
        Long skipTs = failAt.get(url);
        if (!fallbackUrl.isEmpty() && !fallbackUrl.equals(url)
                && skipTs != null && negativeCached(skipTs, System.currentTimeMillis())
                && !isDiskCached(url)) {
            loadInflight.remove(reqKey);
            // The fallback is loaded without a further fallback, so the chain stops after one
            // step.
            load(target, fallbackUrl, large);
            return;
        }

        Runnable burst = () -> {
            List<Object[]> panels = loadInflight.get(reqKey);
            boolean liveTargetPresent = false;
            // A view that was rebound since joining now carries a different tag and does not count
            // as waiting.
            if (panels != null) for (Object[] pe : panels) {
                ImageView p = (ImageView) pe[0];
                if (reqKey.equals(p.getTag())) { liveTargetPresent = true; break; }
            }
            // No waiting view still shows this key: skip the fetch. A view that joined after the
            // check is loaded again from the main thread.
            if (!liveTargetPresent) {
                List<Object[]> late = loadInflight.remove(reqKey);
                if (late != null) main.post(() -> {
                    for (Object[] e : late) {
                        ImageView p = (ImageView) e[0];
                        if (reqKey.equals(p.getTag())) load(p, url, large, fallbackUrl);
                    }
                });
                return;
            }
            // May block for the disk read and several network attempts on this pool thread.
            Bitmap bmp = fetch(url, large);
            if (bmp == null) {
                // Do not strand the entry on failure.
                List<Object[]> stale = loadInflight.remove(reqKey);
                if (!fallbackUrl.isEmpty() && !fallbackUrl.equals(url)) {
                    main.post(() -> {
                        if (stale != null) {
                            for (Object[] e : stale) {
                                ImageView p = (ImageView) e[0];
                                if (reqKey.equals(p.getTag())) load(p, fallbackUrl, large);
                            }
                        } else if (reqKey.equals(target.getTag())) {
                            load(target, fallbackUrl, large);
                        }
                    });
                    return;
                }
                // Self-recovery: waiting views retry by themselves, capped at 3 tries
                // within 90 s; after that the placeholder stays.
                long nowMs = System.currentTimeMillis();
                Long last = retryAt.get(reqKey);
                // Retries within 90 s of the previous one add up. Example: the first failure
                // schedules a retry at 600 ms, the second at 1,200 ms, the third at 1,800 ms; a
                // fourth failure within 90 s finds r = 3 and schedules nothing.
                int r = (last != null && nowMs - last < 90_000)
                        ? retryCount.getOrDefault(reqKey, 0) : 0;
                if (r < 3) {                                  // delays 0.6 s / 1.2 s / 1.8 s
                    retryCount.put(reqKey, r + 1);
                    retryAt.put(reqKey, nowMs);
                    // Without this, the retried load would hit fetchRaw's negative cache and
                    // return null at once whenever no disk copy exists.
                    failAt.remove(url);                       // negative cache no longer blocks the retry
                    main.postDelayed(() -> {
                        if (stale != null) {
                            for (Object[] e : stale) {
                                ImageView p = (ImageView) e[0];
                                // The retry re-enters load, which coalesces the views again under
                                // the same key.
                                if (reqKey.equals(p.getTag())) load(p, url, large, fallbackUrl);
                            }
                        } else if (reqKey.equals(target.getTag())) {
                            load(target, url, large, fallbackUrl);
                        }
                    }, 600L * (r + 1));
                    return;
                }
                if (!fallbackUrl.isEmpty() && !fallbackUrl.equals(url)) {
                    main.post(() -> {
                        if (reqKey.equals(target.getTag()))
                            load(target, fallbackUrl, large);
                    });
                }
                return;
            }
            // Success resets the retry budget for this key.
            retryCount.remove(reqKey);
            retryAt.remove(reqKey);
            // Cached before the entry is removed, so a load that arrives in between either joins
            // the list or hits the cache.
            mem.put(reqKey, bmp);
            List<Object[]> drained = loadInflight.remove(reqKey);
            main.post(() -> {
                // Whoever recycles the bitmap before this runs makes the delivery a no-op.
                if (bmp.isRecycled()) return;           // recycled-guard
                // When the entry was already removed, only the view that started the task is
                // considered.
                List<Object[]> us = (drained == null)
                        ? Collections.singletonList(new Object[]{ target, reqKey })
                        : drained;
                for (Object[] e : us) {
                    ImageView p = (ImageView) e[0];
                    if (!reqKey.equals(p.getTag())) continue;
                    // Cancelling a running animation and restoring full alpha keeps a fade from
                    // leaving the new image transparent.
                    p.animate().cancel();
                    p.setAlpha(1f);
                    p.setImageBitmap(bmp);
                }
            });
        };
        if (!submit(burst)) {
            // Pool rejected the task: drain the entry and retry once the view still wants it.
            loadInflight.remove(reqKey);
            // Retried after 600 ms only if the view still shows this key; the retry coalesces
            // again from scratch.
            main.postDelayed(() -> {
                if (reqKey.equals(target.getTag())) load(target, url, large, fallbackUrl);
            }, 600L);
        }
    }

    /** Warm the memory cache for a future view on the background lane. */
    public void prefetch(final String url) {
        // The normalized url is the same key load uses for small entries, so load can hit this
        // prefetch.
        final String u = normalizeUrl(url);
        if (u.isEmpty()) return;
        if (mem.get(u) != null) return;
        // Excess prefetches are dropped rather than queued.
        if (bgPool.getQueue().size() > 20) return;   // back pressure: drop excess prefetches
        final int gen = generation.get();
        submitBg(() -> {
            if (gen != generation.get()) return;
            Bitmap b = fetch(u, false);
            // A result that arrives after cancelPending is discarded.
            if (b != null && gen == generation.get()) mem.put(u, b);
        });
    }

    /**
     * Fetch (disk → net) and decode a sized bitmap, WITHOUT touching the
     * mem cache (caller decides caching).
     */
    private Bitmap fetch(String url, boolean large) {
        if (large) {
            // Try the larger url variant first, then the requested url.
            String bigUrl = largerVariant(url);
            // When largerVariant changes nothing, only one attempt is made.
            if (bigUrl != null && !bigUrl.equals(url)) {
                Bitmap b = fetchRaw(bigUrl, LARGE_MAX_W, LARGE_MAX_H);
                if (b != null) return b;
            }
            return fetchRaw(url, LARGE_MAX_W, LARGE_MAX_H);
        }
        return fetchRaw(url, SMALL_MAX_W, SMALL_MAX_H);
    }

    private Bitmap fetchSized(String rawUrl, int maxW, int maxH) {
        return fetchRaw(rawUrl, maxW, maxH);
    }

    /**
     * fetch and fetchSized both end here.
     */
    private Bitmap fetchRaw(String rawUrl, int maxW, int maxH) {
        String url = normalizeUrl(rawUrl);
        if (url.isEmpty()) return null;

        // Negative cache: a recently failed url is skipped unless a disk copy exists.
        Long lastFail = failAt.get(url);
        // With a disk copy present, the request goes on to read it below.
        if (lastFail != null && negativeCached(lastFail, System.currentTimeMillis())) {
            File neg = new File(dir, md5(url));
            if (!neg.exists() || neg.length() == 0) return null;
        }

        // The name depends only on the url, so small, large and banner decodes of one url share
        // the same stored bytes.
        File f = new File(dir, md5(url));
        try {
            // Bounded read: disk copies over 8 MB are ignored.
            if (f.exists() && f.length() > 0 && f.length() <= 8_388_608L) {
                // If the bytes do not decode, the network path runs and overwrites the file.
                Bitmap b = decode(readFileCapped(f, 8_388_608), maxW, maxH);
                if (b != null) return b;
            }
        } catch (Throwable ignored) { }

        // Network: urlAttempts order; an attempt slower than 3 s stops further attempts.
        Bitmap decoded = null;
        byte[] raw = null;
        try {
            for (String attempt : urlAttempts(url)) {
                long tStart = System.currentTimeMillis();
                decoded = null;
                try {
                    raw = Fetcher.getBytesImage(attempt, 8_388_608);
                    decoded = decode(raw, maxW, maxH);
                } catch (Throwable ignored) { }
                if (decoded != null) break;
                // Example: an https attempt that fails after 4 s ends the loop before http is
                // tried; a quick failure moves on to the next attempt.
                if (System.currentTimeMillis() - tStart > 3_000) break;
            }
            // raw holds the bytes of the attempt that decoded.
            if (decoded != null && raw != null) {
                failAt.remove(url);
                // A failed disk write does not affect the decoded result.
                // Every 50th successful fetch trims the disk cache.
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                    // Written under the normalized url's name, not the attempt's, so a bitmap
                    // fetched over the other scheme fills the same disk slot.
                    out.write(raw);
                } catch (Throwable ignored) { }
                try { if (fetchOkCount.incrementAndGet() % 50 == 0) trimDisk(); }
                catch (Throwable ignored) { return null; }
            } else if (decoded == null) {
                // Recorded only when every attempt failed to decode.
                failAt.put(url, System.currentTimeMillis());   // only on total failure
            }
            return decoded;
        } catch (Throwable t) {
            // A single failed poster may never kill the process.
            return null;
        }
    }

    /**
     * Counts successful network fetches only; disk hits return before reaching the counter.
     */
    private final AtomicInteger fetchOkCount = new AtomicInteger();

    /** Reads the file in chunks, stopping once more than {@code max} bytes were read. */
    private static byte[] readFileCapped(File f, int max) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
                // The loop can overshoot max by up to one buffer, 16,383 bytes; fetchRaw only
                // passes files of at most max bytes, so for those the whole file is read.
                if (bos.size() > max) break;     // hard bound
            }
        }
        return bos.toByteArray();
    }

    /** Number of newest cache files kept by trimDisk. */
    private static final int DISK_CACHE_KEEP = 1500;

    private void trimDisk() {
        try {
            File[] fs = dir.listFiles();
            // listFiles returns null when the directory is missing or unreadable.
            if (fs == null || fs.length <= DISK_CACHE_KEEP) return;
            // Oldest first by modification time. Only writes update it, so a file read from disk
            // does not move later in the order.
            java.util.Arrays.sort(fs, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            // Example: 1,520 files means the 20 oldest are deleted.
            for (int i = 0; i < fs.length - DISK_CACHE_KEEP; i++) fs[i].delete();
        } catch (Throwable ignored) { }
    }

    /**
     * Guarded decode: reads the bounds first (inJustDecodeBounds, no pixels),
     * picks a power-of-2 sample size, then decodes.
     * OutOfMemoryError → evicts the memory cache and retries at half the target
     * size, up to 3 attempts in total.
     */
    private Bitmap decode(byte[] raw, int maxW, int maxH) {
        if (raw == null || raw.length == 0) return null;
        // Bounds below 32 are raised to 32.
        int outW = Math.max(32, maxW), outH = Math.max(32, maxH);
        for (int attempt = 0; attempt < 3; attempt++) {
            try {
                // Pass 1 — bounds-only, NO pixels allocated. True intrinsic size.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(raw, 0, raw.length, bounds);
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
                // Largest power-of-2 sample that still covers the target box.
                int sample = 1;
                // Example: a 2000x3000 source with the large bounds 1080x1620 keeps sample 1
                // because 2000/2 = 1000 is below 1080.
                while (bounds.outWidth / (sample * 2) >= outW
                        && bounds.outHeight / (sample * 2) >= outH) {
                    sample *= 2;
                }
                // Keep each side within 5/4 of the target.
                while (bounds.outWidth / sample > outW * 5 / 4
                        || bounds.outHeight / sample > outH * 5 / 4) {
                    sample *= 2;
                }
                // Pass 2 — the actual decode.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                // Four bytes per pixel, matching the byte count sizeOf measures.
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap b = BitmapFactory.decodeByteArray(raw, 0, raw.length, opts);
                if (b == null) return null;
                return b;
            } catch (OutOfMemoryError oom) {
                // The whole memory cache is evicted before retrying. Example: 384x576 becomes
                // 192x288, then 96x144.
                trimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
                outW = Math.max(32, outW / 2);
                outH = Math.max(32, outH / 2);
            } catch (Throwable t) {
                // Any other decode failure collapses to null; the pool lives on.
                return null;
            }
        }
        // Reached only after three OutOfMemoryErrors in a row.
        return null;
    }

    public void clear() {
        mem.evictAll();
        // The memory cache is cleared at once, and the disk files are deleted later on the pool.
        // The result of submit is ignored, so if the pool rejects the task the files stay.
        submit(() -> {
            try {
                File[] fs = dir.listFiles();
                if (fs != null) for (File f : fs) f.delete();
            } catch (Throwable ignored) { }
        });
    }

    public static String md5(String s) {
        try {
            // The 16-byte digest becomes 32 lowercase hex characters, used as the disk file name.
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Throwable t) { return String.valueOf(s.hashCode()); }
    }
}
