/*
 * Extends the VideoActivity detail screen with decoration built at runtime. It works out display
 * episode numbers from episode names and shows a loading hint until episodes or lines appear. It
 * fetches title artwork and a synopsis on a background thread, then applies them on the main
 * thread. It also opens a full synopsis dialog and gives episode keys an animated now-playing
 * badge. Base-layout views are found through byName, and each overlay is added to the first child
 * of the content root. Nearly every step catches Throwable, so a failure leaves the screen
 * undecorated instead of crashing.
 */
package com.hg.tvmovie;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tornerix.android.tv.ui.activity.VideoActivity;
import java.util.AbstractMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HgVideoActivity extends VideoActivity {

    /**
     * Background art target; the image calls in applyArt run only when this is non-null.
     */
    private BackdropView bgArtView;
    /**
     * Cleared whenever a poster bitmap arrives, so styleAllRows uses episodePoster instead.
     */
    private Bitmap episodeCoverSrc;
    /**
     * Poster bitmap from the DoubanArt result, kept for styleAllRows to use when styling episode
     * rows.
     */
    private Bitmap episodePoster;
    /**
     * Overlay created by showLoadingHint; checkDetailReady does nothing while this is null.
     */
    private TextView loadingView;
    private ImageView logoView;
    private ImageView overlayLogo;
    private PosterLoader posters;
    /**
     * Bound to the main looper so the art thread can post view updates back to the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set once a logo bitmap has been placed in logoView; syncLogoVisibility reads it.
     */
    private boolean logoReady = false;
    /**
     * Longest-known synopsis text. applyArt fills it and showSynopsis compares it against the
     * other sources.
     */
    private String artOverview = "";
    private String artLogoUrl = "";
    /**
     * Start time for checkDetailReady's waiting messages; it must be set before polling, or the
     * elapsed time counts from zero and the slowest message shows at once.
     */
    private long detailOpenedAt = 0L;
    /**
     * Latches true the first time episodes or lines are seen, so the hint is hidden and rows
     * restyled only once.
     */
    private boolean detailReady = false;
    private boolean revSort = false;

    @Override public boolean customWall() { return false; }

    /** 显示用集号：结合名称里的集号、列表位置、总集数、倒序与重号情况决定 */
    private String episodeDisplayNumber(String raw, View child) {
        // A null child skips the list-position fallback, so num comes only from the name text or
        // is empty.
        String num = episodeNumber(raw, null);
        int total = episodeTotal();
        int pos = -1; boolean dup = false;
        try {
            View rv = byName("episode");
            if (rv instanceof RecyclerView) {
                RecyclerView rvv = (RecyclerView) rv;
                pos = rvv.getChildAdapterPosition(child);
                // The duplicate scan only covers children currently attached to the RecyclerView,
                // not every adapter item.
                if (rv instanceof ViewGroup && !num.isEmpty()) {
                    ViewGroup vg = (ViewGroup) rv;
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        View ch = vg.getChildAt(i);
                        if (ch == child || !(ch instanceof TextView)) continue;
                        String pn = episodeRaw((TextView) ch).trim();
                        // Marks a duplicate when another row's raw name differs from the bare
                        // number but parses to it. Example: this row gives "3" and another row is
                        // "EP03": "EP03" is not "3", yet it parses to "3", so dup is true. A row
                        // named exactly "3" is skipped.
                        if (!pn.equals(num.trim()) && num.equals(episodeNumber(pn, null))) { dup = true; break; }
                    }
                }
            }
        } catch (Throwable ignored) {}
        // detectRevSort runs before pickEpisodeNumber reads revSort, so the sort direction used is
        // current.
        detectRevSort();
        // pos stays -1 if the list lookup fails, and dup stays false if the scan is skipped.
        return pickEpisodeNumber(num, pos, total, revSort, dup);
    }

    /** 第N集 */
    private String episodeLabel(String raw) {
        String n = episodeNumber(raw, null);
        // An empty number yields an empty label instead of a label with no number.
        if (n.isEmpty()) return "";
        return "第" + n + "集";
    }

    /** 从剧集名/位置取集号 */
    private String episodeNumber(String raw, View child) {
        try {
            // The rules are tried in order and the first match wins. Any exception falls through
            // to the empty result.
            String s = raw == null ? "" : raw.trim();
            // 1) 中文 "第N集/话/期"
            Pattern d = Pattern.compile("第\\s*(\\d{1,4})\\s*[集话期]");
            Matcher m = d.matcher(s);
            // Parsing through Integer drops leading zeros: "第 05 集" gives "5".
            if (m.find()) return String.valueOf(Integer.parseInt(m.group(1)));
            // 2) 英文 E10 / EP10 / e10
            Pattern e = Pattern.compile("(?i)(?:^|[^a-z0-9])(?:e|ep)\\s*(\\d{1,4})(?:[^0-9]|$)");
            m = e.matcher(s);
            if (m.find()) return String.valueOf(Integer.parseInt(m.group(1)));
            // 3) 名称是纯数字（"02"）
            if (s.matches("\\d{1,4}")) return s;
            // 4) 再用列表位置
            if (child != null) {
                View rv = byName("episode");
                if (rv instanceof RecyclerView) {
                    int pos = ((RecyclerView) rv).getChildAdapterPosition(child);
                    // Adapter positions are zero-based, so the first row becomes "1". A detached
                    // child gives -1 and falls through.
                    if (pos >= 0) return String.valueOf(pos + 1);
                }
            }
            // 5) 名称末尾的 1~3 位数字
            d = Pattern.compile("(\\d{1,3})\\s*$");
            m = d.matcher(s);
            if (m.find()) return String.valueOf(Integer.parseInt(m.group(1)));
        } catch (Throwable ignored) {}
        return "";
    }

// ===== 加载提示 =====
    /** 在详情页中央盖一个加载提示，详情加载好后由 checkDetailReady 收起 */
    private void showLoadingHint() {
        try {
            View decor = findViewById(android.R.id.content);
            if (!(decor instanceof ViewGroup)) return;
            ViewGroup root = (ViewGroup) decor;
            // The first child of the content root is used as host. Without one, no hint is shown,
            // and checkDetailReady then stays inert because loadingView is null.
            if (root.getChildCount() == 0 || !(root.getChildAt(0) instanceof ViewGroup)) return;
            ViewGroup host = (ViewGroup) root.getChildAt(0);
            loadingView = new TextView(this);
            String nm = getIntent() != null ? getIntent().getStringExtra("name") : "";
            loadingView.setText("正在加载「" + (nm != null ? nm : "") + "」…");
            loadingView.setTextSize(16);
            loadingView.setTextColor(Color.WHITE);
            loadingView.setGravity(Gravity.CENTER);
            loadingView.setPadding(Glass.dp(this, 24), Glass.dp(this, 12), Glass.dp(this, 24), Glass.dp(this, 12));
            loadingView.setBackground(Glass.pill(this, 18));
            // Not focusable or clickable, so remote-control focus and clicks pass to the real
            // detail views.
            loadingView.setClickable(false); loadingView.setFocusable(false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            host.addView(loadingView, lp);
        } catch (Throwable ignored) {}
    }

    /** 有剧集或线路可见即收起提示；迟迟没有则按等待时长更新提示文字 */
    private void checkDetailReady() {
        try {
            if (detailReady || loadingView == null) return;
            View ep = byName("episode");
            // An episode count is only read from a RecyclerView that has an adapter; anything else
            // counts as zero.
            int epCount = (ep instanceof RecyclerView && ((RecyclerView) ep).getAdapter() != null)
                    ? ((RecyclerView) ep).getAdapter().getItemCount() : 0;
            View flag = byName("flag");
            // A visible flag (line) view alone also counts as loaded, even with no episodes.
            boolean flagReady = flag != null && flag.getVisibility() == View.VISIBLE;
            if (epCount > 0 || flagReady) {
                detailReady = true;
                loadingView.setVisibility(View.GONE);
                // Rows are restyled once the content exists, so episode keys pick up current
                // poster and playing state.
                styleAllRows();
                return;
            }
            long dt = System.currentTimeMillis() - detailOpenedAt;
            // Larger threshold first: at 12000 ms elapsed only the 9000 ms message applies; past
            // 20000 ms the slower message replaces it.
            if (dt > 20000) {
                loadingView.setText("加载较慢，稍等一下；一直空着可按返回重试，或换源");
            } else if (dt > 9000) {
                loadingView.setText("还在加载，源站响应慢，正在等它返回…");
            }
        } catch (Throwable ignored) {}
    }

// ===== 影视资料：简介/海报/剧照（TMDB + 豆瓣；按 名称|年份 缓存）=====
    /** 后台线程取影视资料，回主线程填充简介/背景/logo/片源图 */
    private void fetchArtMeta() {
        String title0 = getIntent() != null ? getIntent().getStringExtra("name") : "";
        String year0 = getIntent() != null ? getIntent().getStringExtra("hgYear") : "";
        // Without a title there is nothing to search for, so no thread is started.
        if (title0 == null || title0.trim().isEmpty()) return;
        final String title = title0, year = year0;
        new Thread(() -> {
            try {
                Store store = new Store(this);
                // Cache key is "title|year", with an empty year giving "title|". That form is also
                // the fallback lookup below.
                String ck = title + "|" + (year == null ? "" : year);
                // 先查缓存（名称|年份，再退到 名称|）
                java.util.Map<String, TmdbArt.Meta> cache = TmdbArt.parseMetaCache(store.tmdbMetaCache());
                TmdbArt.Meta cmeta = cache.get(ck); if (cmeta == null) cmeta = cache.get(title + "|");
                // Empty cached entries, and entries whose year TmdbArt.yearCompatible rejects, are
                // dropped so a network fetch can replace them.
                if (cmeta != null && cmeta.isEmpty()) cmeta = null;
                if (cmeta != null && !TmdbArt.yearCompatible(year == null ? "" : year, cmeta.year)) cmeta = null;
                String tkey = TmdbArt.effectiveKey(store.tmdbKey());
                TmdbArt.Meta meta = cmeta;
                // 缓存无 logo 时联网补取（无 key 则跳过），取到后写回缓存
                if ((meta == null || meta.logo.isEmpty()) && !tkey.isEmpty()) {
                    TmdbArt.Meta r2 = TmdbArt.fetchMeta(tkey, title, year == null ? "" : year);
                    // An empty or null fetch result keeps the cached entry instead of replacing
                    // it.
                    if (r2 != null && !r2.isEmpty()) {
                        meta = r2;
                        // Re-reads the stored cache right before writing, so this entry is merged
                        // into the latest stored map. A write failure only loses caching, not the
                        // result.
                        try { AbstractMap<String, TmdbArt.Meta> cc2 = TmdbArt.parseMetaCache(store.tmdbMetaCache()); cc2.put(ck, meta); store.setTmdbMetaCache(TmdbArt.serializeMetaCache(cc2)); } catch (Throwable ignored) {}
                    }
                }
                // 豆瓣：评分/海报/简介；无评分时再用清洗名、去季名重试
                DoubanArt.Info di = DoubanArt.fetchInfo(title, year == null ? "" : year);
                // Up to three DoubanArt lookups in order: raw title, cleaned title, then
                // season-stripped title. Each retry runs only while no rating has been found and
                // the new title is non-empty and different.
                if (di.rating.isEmpty()) {
                    String clr = cleanSearchTitle(title);
                    if (!clr.isEmpty() && !clr.equals(title)) di = DoubanArt.fetchInfo(clr, year == null ? "" : year);
                }
                if (di.rating.isEmpty()) {
                    String st = DoubanArt.stripSeason(title);
                    if (!st.isEmpty() && !st.equals(title)) di = DoubanArt.fetchInfo(st, year == null ? "" : year);
                }
                final String poster = di.poster, posterSummary = di.summary, rating = di.rating;
                final TmdbArt.Meta metaFinal = meta;
                // View work must happen on the UI thread, so both results are posted through the
                // main-looper handler.
                main.post(() -> {
                    applyArt(metaFinal, poster, posterSummary); // logo/剧照/简介/片源图
                    showDoubanRating(rating, metaFinal == null ? "" : metaFinal.rating);
                });
            } catch (Throwable ignored) {}
        }, "hg-art").start();
    }

    /** 不显示评分：隐藏带 hg_rating 标记的视图 */
    private void showDoubanRating(String doubanRating, String tmdbRating) {
        try { View decor = findViewById(android.R.id.content);
            if (decor instanceof ViewGroup && ((ViewGroup) decor).getChildCount() > 0 && ((ViewGroup) decor).getChildAt(0) instanceof ViewGroup) {
                ViewGroup host = (ViewGroup) ((ViewGroup) decor).getChildAt(0);
                // Only direct children of the host are checked; any tagged "hg_rating" is set
                // GONE.
                for (int i = 0; i < host.getChildCount(); i++) { View ch = host.getChildAt(i); if ("hg_rating".equals(ch.getTag())) ch.setVisibility(View.GONE); }
            }
        } catch (Throwable ignored) {}
    }

    /** 应用影视资料：简介/剧照背景/logo/片源图 */
    private void applyArt(TmdbArt.Meta meta, String poster, String doubanSummary) {
        try {
            // Guards against the bitmap work starting after the activity has begun closing.
            if (isFinishing()) return;
            // PosterLoader is created lazily here or in showLogo, whichever runs first.
            if (posters == null) posters = new PosterLoader(this);
            if (meta != null) {
                // 简介优先用 TMDB 的
                if (!meta.overview.isEmpty()) {
                    artOverview = meta.overview;
                    View ct = byName("content"); if (ct instanceof TextView) ((TextView) ct).setText("简介：" + meta.overview);
                }
                // 剧照作背景（无剧照用海报）
                String bd = !meta.backdrop.isEmpty() ? meta.backdrop : meta.poster;
                if (!bd.isEmpty() && bgArtView != null) {
                    String bdBig = TmdbArt.shrinkBackdrop(bd);
                    bgArtView.setAlpha(0.9f);
                    final String bdFinal = bdBig;
                    posters.loadHero(bdFinal, true, b -> {
                        if (b != null && !isFinishing()) bgArtView.setBitmap(b);
                    });
                    posters.prefetchLarge(bdFinal); // 后台预取大图
                }
                // logo：与片名对齐显示
                if (!meta.logo.isEmpty()) { artLogoUrl = meta.logo; showLogo(artLogoUrl); }
            }
            // TMDB 没有简介时用豆瓣简介
            if (artOverview.isEmpty() && doubanSummary != null && !doubanSummary.isEmpty()) {
                artOverview = doubanSummary;
                View ct = byName("content"); if (ct instanceof TextView) ((TextView) ct).setText("简介：" + doubanSummary);
            }
            if (poster != null && !poster.isEmpty()) {
                // Checks only meta.backdrop. When the background came from meta.poster, the poster
                // loaded here still replaces it.
                final boolean hasBackdrop = meta != null && !meta.backdrop.isEmpty(); // 有剧照作背景就不用片源图
                posters.loadBitmap(poster, true, b -> {
                    if (b != null && !isFinishing()) {
                        // Callbacks recheck isFinishing because they can arrive after the activity
                        // closed.
                        episodePoster = b; episodeCoverSrc = null; styleAllRows();
                        // 无剧照时用海报作背景
                        if (!hasBackdrop && bgArtView != null) bgArtView.setBitmap(b);
                    }
                });
            }
        } catch (Throwable ignored) {}
    }

    /** 加载 logo 并显示在片名处，同时填到覆盖层 */
    private void showLogo(String url) {
        try {
            if (posters == null) posters = new PosterLoader(this);
            posters.loadBitmap(url, true, b -> {
                if (b == null || isFinishing()) return;
                try {
                    View decor = findViewById(android.R.id.content);
                    if (decor instanceof ViewGroup && ((ViewGroup) decor).getChildCount() > 0 && ((ViewGroup) decor).getChildAt(0) instanceof ViewGroup) {
                        ViewGroup host = (ViewGroup) ((ViewGroup) decor).getChildAt(0);
                        // The logo view is created and placed once, then reused; later calls only
                        // swap its bitmap.
                        if (logoView == null) {
                            logoView = new ImageView(this);
                            logoView.setScaleType(ImageView.ScaleType.FIT_START);
                            logoView.setAdjustViewBounds(true);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Glass.dp(this, 380), Glass.dp(this, 60));
                            // 优先：与 name 标题起始边、顶边对齐
                            View name = byName("name");
                            // RelativeLayout alignment rules need a real view id. Without one,
                            // fixed margins of 516 dp left and 28 dp top are used.
                            if (name != null && name.getId() != 0) {
                                lp.addRule(RelativeLayout.ALIGN_START, name.getId());
                                lp.addRule(RelativeLayout.ALIGN_TOP, name.getId());
                            } else {
                                // 兜底：固定边距
                                lp.leftMargin = Glass.dp(this, 580 - 64); lp.topMargin = Glass.dp(this, 28);
                            }
                            host.addView(logoView, lp);
                        }
                        logoView.setImageBitmap(b);
                        // logo 就绪，同步显示状态
                        logoReady = true;
                        // Visibility is left to syncLogoVisibility, which reads logoReady, rather
                        // than set here.
                        syncLogoVisibility();
                    }
                } catch (Throwable ignored) {}
                // 覆盖层已创建时也填上 logo
                if (overlayLogo != null) { overlayLogo.setImageBitmap(b); overlayLogo.setVisibility(View.VISIBLE); }
            });
        } catch (Throwable ignored) {}
    }

// ===== 简介弹窗（点标题/内容看全）=====
    /** 挂简介弹窗：content(内容标签)/desc(标题) 点开全卡 */
    private void hookDescDialog() {
        View desc = byName("desc"); if (desc != null) desc.setOnClickListener(v -> showSynopsis());
        // The content label is made clickable explicitly so it can receive the click listener.
        View content = byName("content"); if (content != null) { content.setClickable(true); content.setOnClickListener(v -> showSynopsis()); }
    }
    /** 简介弹窗：可滚动 + 圆角 + 大字号 + 按返回关闭 */
    private void showSynopsis() {
        try {
            String txt = "";
            View content0 = byName("content");
            if (content0 instanceof TextView) {
                // 剥掉"简介："前缀（applyArt 写入时带了），提取纯文本
                txt = String.valueOf(((TextView) content0).getText()).replaceFirst("^简介[:：]\\s*", "").trim();
            }
            // 多个来源取最长的
            if (artOverview != null && artOverview.trim().length() > txt.length()) txt = artOverview.trim();
            if (getIntent() != null) {
                String ie = getIntent().getStringExtra("hgContent");
                if (ie != null && ie.trim().length() > txt.length()) txt = ie.trim();
            }
            if (txt == null || txt.trim().isEmpty()) txt = "暂无简介";
            Dialog dialog = new Dialog(this);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL); root.setPadding(Glass.dp(this, 36), Glass.dp(this, 28), Glass.dp(this, 36), Glass.dp(this, 28));
            // 大圆角 + 半透明深色渐变 + 细描边
            GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xF21B2A44, 0xF20B1626});
            bg.setCornerRadius(Glass.dp(this, 22)); bg.setStroke(Glass.dp(this, 1), 0x664FC3F7);
            root.setBackground(bg);
            TextView title = new TextView(this);
            String nm = getIntent() != null ? getIntent().getStringExtra("name") : "";
            title.setText(nm == null ? "简介" : nm);
            title.setTypeface(artFont()); title.setTextSize(28); title.setTextColor(0xFFFFE9C4);
            root.addView(title);
            ScrollView sv = new ScrollView(this);
            TextView body = new TextView(this);
            body.setText(txt.trim()); body.setTextSize(17); body.setTextColor(0xFFDCE9FA); body.setLineSpacing(0, 1.35f);
            body.setPadding(0, Glass.dp(this, 16), 0, 0);
            sv.addView(body);
            // Fixed 720×300 dp area; longer text scrolls inside it.
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(Glass.dp(this, 720), Glass.dp(this, 300));
            root.addView(sv, slp);
            TextView hint = new TextView(this);
            hint.setText("按返回关闭"); hint.setTextSize(13); hint.setTextColor(0xFF8FA8C4); hint.setGravity(Gravity.END);
            hint.setPadding(0, Glass.dp(this, 14), 0, 0);
            root.addView(hint);
            dialog.setContentView(root);
            // A transparent window background lets the rounded gradient corners show, while the
            // 0.55 dim shades the screen behind.
            if (dialog.getWindow() != null) { dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); dialog.getWindow().setDimAmount(0.55f); }
            dialog.show();
        } catch (Throwable ignored) {}
    }

    /** "正在播放"角标：文字 + 左侧三色竖条波动动画 */
    public final class PlayingBadge extends TextView {
        private final android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        public PlayingBadge() {
            super(HgVideoActivity.this);
            setText("正在播放");
            setTextColor(0xFFFFFFFF);
            setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            setGravity(Gravity.CENTER_VERTICAL);
            setSingleLine(true); setFocusable(false); setClickable(false);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xE606283D); // 深蓝
            bg.setCornerRadius(Glass.dp(HgVideoActivity.this, 11));
            bg.setStroke(Math.max(1, Glass.dp(HgVideoActivity.this, 1)), 0xFF4FC3F7); // 亮蓝描边
            setBackground(bg);
            setElevation(Glass.dp(HgVideoActivity.this, 4)); // 抬高，盖在剧集键上
        }
        @Override public void onDraw(android.graphics.Canvas canvas) {
            super.onDraw(canvas);
            // With a 22 dp badge, base is 17 dp and maxH is 12 dp. Bars start at 7, 14 and 21 dp
            // (each 3.6 dp wide plus a 3.4 dp gap).
            float dp = Glass.dp(HgVideoActivity.this, 1);
            long t = android.os.SystemClock.uptimeMillis();
            float w = 3.6f * dp, gap = 3.4f * dp, x0 = 7f * dp, base = getHeight() - 5f * dp;
            float maxH = getHeight() - 10f * dp;
            int[] cols = {0xFF35B6FF, 0xFF4FC3F7, 0xFF8FE3FF}; // 亮蓝三色
            p.setStyle(android.graphics.Paint.Style.FILL);
            for (int i = 0; i < 3; i++) {
                // Height swings between 30% and 100% of maxH. The 2.1-radian phase offsets keep
                // the three bars out of step.
                float h = maxH * (0.3f + 0.7f * (float) Math.abs(Math.sin(t / 240.0 + i * 2.1)));
                p.setColor(cols[i]);
                float x = x0 + i * (w + gap);
                canvas.drawRoundRect(x, base - h, x + w, base, w / 2f, w / 2f, p);
            }
            // Redraws every 84 ms only while visible; when hidden the loop stops, and setPlaying
            // restarts it with invalidate.
            if (getVisibility() == VISIBLE) postInvalidateDelayed(84);
        }
    }

    /** 剧集键：文字 TextView + 左侧"正在播放"角标（独立 View，确保始终盖住文字） */
    public final class EpButton extends FrameLayout {
        final TextView label;
        final PlayingBadge badge;
        boolean playing = false, chipMode = false;
        public EpButton() {
            super(HgVideoActivity.this); setClipChildren(false); setClipToPadding(false);
            label = new TextView(HgVideoActivity.this);
            label.setFocusable(false); label.setClickable(false);
            // Label fills the whole frame (-1 is MATCH_PARENT); the badge is added after it, so it
            // sits on top.
            addView(label, new FrameLayout.LayoutParams(-1, -1));
            badge = new PlayingBadge();
            badge.setVisibility(GONE);
            addView(badge, new FrameLayout.LayoutParams(Glass.dp(HgVideoActivity.this, 60), Glass.dp(HgVideoActivity.this, 22)));
        }
        public void setPlaying(boolean p, boolean isChip) {
            chipMode = isChip; playing = p;
            // Turning playing off only hides the badge; layout and text size are redone on the
            // next setPlaying(true).
            if (!p) { badge.setVisibility(GONE); return; }
            // 竖卡：封面左下、大些 / 条形键：左侧垂直居中
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Glass.dp(HgVideoActivity.this, chipMode ? 60 : 76), Glass.dp(HgVideoActivity.this, 22));
            if (chipMode) { lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL; lp.leftMargin = Glass.dp(HgVideoActivity.this, 4); }
            else { lp.gravity = Gravity.START | Gravity.BOTTOM; lp.leftMargin = Glass.dp(HgVideoActivity.this, 6); lp.bottomMargin = Glass.dp(HgVideoActivity.this, 58); }
            badge.setLayoutParams(lp); badge.setTextSize(chipMode ? 8f : 11.5f);
            // Left padding reserves room inside the badge for the animated bars before the text.
            badge.setPadding(Glass.dp(HgVideoActivity.this, chipMode ? 20 : 26), 0, Glass.dp(HgVideoActivity.this, 4), 0);
            // bringToFront keeps the badge above the label, and invalidate restarts the onDraw
            // animation loop.
            badge.setVisibility(VISIBLE); badge.bringToFront(); badge.invalidate();
        }
        // 委托给文字 TextView
        public void setText(CharSequence s) { label.setText(s); }
        public CharSequence getText() { return label.getText(); }
        public void setTextColor(int c) { label.setTextColor(c); }
        public void setTypeface(android.graphics.Typeface tf) { label.setTypeface(tf); }
        public void setGravity(int g) { label.setGravity(g); }
        public void setSingleLine(boolean s) { label.setSingleLine(s); }
        public void setEllipsize(android.text.TextUtils.TruncateAt t) { label.setEllipsize(t); }
        public void setTextSize(float s) { label.setTextSize(s); }
        public void setShadowLayer(float r, float dx, float dy, int c) { label.setShadowLayer(r, dx, dy, c); }
        public void setMaxLines(int n) { label.setMaxLines(n); }
        public void setMarqueeRepeatLimit(int n) { label.setMarqueeRepeatLimit(n); }
        /**
         * Padding goes to the label, not the frame, so the badge keeps its position regardless of
         * text padding.
         */
        @Override public void setPadding(int l, int t, int r, int b) { label.setPadding(l, t, r, b); }
        /**
         * Selection is passed to the label as well, which a marquee ellipsize needs in order to
         * scroll.
         */
        @Override public void setSelected(boolean s) { super.setSelected(s); label.setSelected(s); }
    }
}
