/*
 * Restyles and extends the inherited video screen by reaching into its views through byName and
 * reflection. It adds a floating overlay on the player, a preview poster behind it, and poster
 * cards in the quick source list. buildPlayerOverlay creates the overlay once and starts
 * overlayTick, a main-thread loop that reruns every 400 ms and drives most other methods, some of
 * them only on every third tick. hookOverlaySync adds a pre-draw listener that keeps the overlay's
 * visibility and alpha equal to the control bar's. State such as playerOverlay, previewPoster,
 * posters, episodePoster, epButtons, playingEpPos and controlWasVisible lives in fields, and most
 * methods swallow every Throwable so that a missing view or a reflection failure leaves the screen
 * as it was.
 */
package com.hg.tvmovie;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HgVideoActivity extends VideoActivity {

    /**
     * All delayed work, including the 400 ms tick loop and the focus requests, is posted here so
     * it runs on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private FrameLayout playerOverlay;
    private TextView overlayTitle, overlayEpisode, overlayClock, overlayRes;
    private ImageView overlayLogo;
    private ImageView previewPoster;
    private PosterLoader posters;
    /**
     * Serves as the last cover fallback and as the first preview image, and is checked with
     * isRecycled before each use.
     */
    private Bitmap episodePoster; // 本集海报
    /**
     * Set when the tick loop is first posted, so a later path through buildPlayerOverlay cannot
     * start a second, parallel loop.
     */
    private boolean overlayLoopOn = false;
    private boolean originalMode = false;  // 原画模式
    /**
     * Becomes true only once the control view is found, so overlayTick keeps retrying
     * hookOverlaySync until then and the listener is added at most once.
     */
    private boolean overlaySyncHooked = false;
    private final java.util.List<EpButton> epButtons = new java.util.ArrayList<>();
    private boolean quickPopupWanted = false;
    /**
     * Index into epButtons of the playing episode; -1 means none, and overlayTick marks buttons
     * only when the index is in range.
     */
    private int playingEpPos = -1;
    /**
     * Counts ticks so that heavier layout work runs on every third one, about every 1200 ms.
     */
    private int tickCount = 0;

    /** 通过反射取快速换源列表中该项对应的数据 bean */
    private Object quickBean(View item) {
        // Maps the card to its adapter position, then reads the private mAdapter field of the
        // list's adapter to get the inner adapter; a negative position, a missing adapter or any
        // failure yields null.
        try {
            View quick = byName("quick");
            if (!(quick instanceof RecyclerView)) return null;
            RecyclerView list = (RecyclerView) quick;
            int pos = list.getChildAdapterPosition(item);
            if (pos < 0 || list.getAdapter() == null) return null;
            Field adapterField = list.getAdapter().getClass().getDeclaredField("mAdapter");
            adapterField.setAccessible(true);
            Object adapter = adapterField.get(list.getAdapter());
            if (adapter == null) return null;
            try {
                // Prefers a public get(int); if that method is absent or throws, this falls back
                // to indexing the private mItems list, bounded by its size.
                return adapter.getClass().getMethod("get", int.class).invoke(adapter, pos);
            } catch (Throwable e) {
                // 无 get(int) 时退回读 mItems
                Field itemsField = adapter.getClass().getDeclaredField("mItems");
                itemsField.setAccessible(true);
                Object items = itemsField.get(adapter);
                if (items instanceof List && pos < ((List<?>) items).size()) return ((List<?>) items).get(pos);
                return null;
            }
        } catch (Throwable ignore) { }
        return null;
    }

    /** 反射调用 bean 的无参 getter，取不到返回空串 */
    private String beanStr(Object bean, String getter) {
        // Returning an empty string rather than null lets callers concatenate and test isEmpty
        // directly; a getter that is missing or throws also gives an empty string.
        if (bean == null) return "";
        try {
            Object value = bean.getClass().getMethod(getter).invoke(bean);
            return value == null ? "" : value.toString().trim();
        } catch (Throwable e) {
            return "";
        }
    }

    /** 快速换源卡片：竖排封面 + 站点名 + 片名 */
    private void styleQuickItem(View item) {
        try {
            if (!(item instanceof LinearLayout)) return;
            LinearLayout card = (LinearLayout) item;
            View quick = byName("quick");
            // Row height is reset on every call so the rows can fit the added cover plus the
            // labels.
            if (quick instanceof HorizontalGridView) ((HorizontalGridView) quick).setRowHeight(Glass.dp(this, 276));
            Object bean = quickBean(item);
            String pic = beanStr(bean, "getPic");
            String site = beanStr(bean, "getSiteName");
            String name = beanStr(bean, "getName");
            // Identity of the card's data, e.g. pic "a.jpg", site "S" and name "N" give
            // "a.jpg|S|N"; it is stored in the card tag to detect recycled cards that now show
            // another item.
            String key = pic + "|" + site + "|" + name;
            ImageView cover = null;
            for (int i = 0; i < card.getChildCount(); i++) {
                View child = card.getChildAt(i);
                // Finds a cover added by an earlier call through its tag; if several match, the
                // last one wins.
                if ("hg_cover".equals(child.getTag()) && child instanceof ImageView) cover = (ImageView) child;
            }
            // 同一数据已套过样式且封面已加载：跳过
            if (cover != null && key.equals(card.getTag()) && card.getLayoutParams() != null
                    && card.getLayoutParams().width == Glass.dp(this, 152) && cover.getDrawable() != null) return;
            card.setTag(key);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            card.setPadding(Glass.dp(this, 8), Glass.dp(this, 8), Glass.dp(this, 8), Glass.dp(this, 10));
            card.setBackground(HgStyle.focusBg(this));
            ViewGroup.LayoutParams cardLp = card.getLayoutParams();
            if (cardLp != null) {
                cardLp.width = Glass.dp(this, 152);
                card.setLayoutParams(cardLp);
            }
            if (cover == null) {
                cover = new ImageView(this);
                cover.setTag("hg_cover");
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.setBackgroundColor(0xFF1B2A44);
                cover.setClipToOutline(true);
                // Inserted at index 0 so the cover sits above the existing text labels in the
                // vertical layout.
                card.addView(cover, 0, new LinearLayout.LayoutParams(Glass.dp(this, 136), Glass.dp(this, 180)));
            }
            // One loader is created lazily and shared with the preview poster.
            if (posters == null) posters = new PosterLoader(this);
            String fallback = getIntent() != null ? getIntent().getStringExtra("pic") : "";
            // 封面优先用该源自己的图，其次用本片海报，最后用本集海报
            if (!pic.isEmpty()) {
                // The content description records the URL last requested, so repeated passes over
                // the same card don't restart the load; the intent's pic is passed as a second
                // URL.
                if (!pic.equals(cover.getContentDescription())) {
                    cover.setContentDescription(pic);
                    posters.load(cover, pic, fallback);
                }
            } else if (fallback != null && !fallback.isEmpty()) {
                if (!fallback.equals(cover.getContentDescription())) {
                    cover.setContentDescription(fallback);
                    posters.load(cover, fallback);
                }
            } else if (episodePoster != null && !episodePoster.isRecycled()) {
                cover.setImageBitmap(episodePoster);
            }
            List<TextView> labels = new ArrayList<>();
            for (int i = 0; i < card.getChildCount(); i++) {
                if (card.getChildAt(i) instanceof TextView) labels.add((TextView) card.getChildAt(i));
            }
            // Labels are rewritten only when the card has at least two of them and a site name
            // exists; the name goes into the second label only if it is non-empty.
            if (labels.size() >= 2 && !site.isEmpty()) {
                labels.get(0).setText(site);
                if (!name.isEmpty()) labels.get(1).setText(name);
            }
            int index = 0;
            for (int i = 0; i < card.getChildCount(); i++) {
                View child = card.getChildAt(i);
                if (!(child instanceof TextView)) continue;
                TextView label = (TextView) child;
                label.setGravity(Gravity.CENTER);
                // Styles by position: the first label is bold, 14sp, white and single-line; the
                // second allows two lines at 12sp; any later labels use 11sp. All get an END
                // ellipsis and full width.
                label.setSingleLine(index != 1);
                label.setMaxLines(index == 1 ? 2 : 1);
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setTextSize(index == 0 ? 14f : index == 1 ? 12f : 11f);
                label.setLineSpacing(0f, 1.1f);
                label.setTypeface(index == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                label.setTextColor(index == 0 ? 0xFFFFFFFF : 0xFFB9CBE4);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.topMargin = Glass.dp(this, 4);
                label.setLayoutParams(lp);
                index++;
            }
        } catch (Throwable ignore) { }
    }

    /** 控制条内文字项加宽加内边距（进度条除外） */
    private void widenControlItems(View view) {
        // Recursive walk; any view whose class name contains "Seek" is skipped along with its
        // whole subtree, so the progress bar keeps its size.
        if (view == null || view.getClass().getName().contains("Seek")) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setPadding(Glass.dp(this, 18), Glass.dp(this, 8), Glass.dp(this, 18), Glass.dp(this, 8));
            text.setMinWidth(Glass.dp(this, 84));
            text.setGravity(Gravity.CENTER);
            if (text.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
                // Only margins already above zero are normalized, which leaves items that sit
                // flush against a neighbour unchanged.
                if (lp.rightMargin > 0) lp.rightMargin = Glass.dp(this, 16);
                text.setLayoutParams(lp);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) widenControlItems(group.getChildAt(i));
        }
    }

    private Typeface artFont() {
        // A new Typeface is read from the asset on each call; if the asset is missing or
        // unreadable, the bold default is used.
        try { return Typeface.createFromAsset(getAssets(), "artfont.ttf"); }
        catch (Throwable t) { return Typeface.DEFAULT_BOLD; }
    }

    /** 在播放器上建悬浮层：左上清晰度，左下片源logo + 片名 + 集数，右上计时 */
    private void buildPlayerOverlay() {
        try {
            View video = byName("video");
            // Requires the video container to be a ViewGroup and returns if the overlay already
            // exists, so the layers are built at most once.
            if (!(video instanceof ViewGroup) || playerOverlay != null) return;
            playerOverlay = new FrameLayout(this);
            playerOverlay.setClickable(false);
            playerOverlay.setFocusable(false);
            // Starts hidden; the pre-draw listener later copies the control bar's visibility onto
            // it.
            playerOverlay.setVisibility(View.GONE);

            // 左上：清晰度
            LinearLayout status = new LinearLayout(this);
            status.setOrientation(LinearLayout.VERTICAL);
            overlayRes = new TextView(this);
            overlayRes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            overlayRes.setTextColor(0xFFDCE9FA);
            overlayRes.setGravity(Gravity.CENTER);
            overlayRes.setPadding(Glass.dp(this, 16), Glass.dp(this, 7), Glass.dp(this, 16), Glass.dp(this, 7));
            overlayRes.setBackground(Glass.pill(this, 12));
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(-2, -2);
            rp.topMargin = 0;
            status.addView(overlayRes, rp);
            FrameLayout.LayoutParams sp = new FrameLayout.LayoutParams(-2, -2);
            sp.gravity = Gravity.START | Gravity.TOP;
            // The large right margin limits how far the resolution chip can extend toward the
            // clock in the top-right corner.
            sp.setMargins(Glass.dp(this, 36), Glass.dp(this, 24), Glass.dp(this, 220), 0);
            playerOverlay.addView(status, sp);

            // 底栏：片源logo + 标题（同排）+ 集数
            LinearLayout bar = new LinearLayout(this);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            overlayLogo = new ImageView(this);
            overlayLogo.setScaleType(ImageView.ScaleType.FIT_START);
            overlayLogo.setVisibility(View.GONE); // 默认不显示
            bar.addView(overlayLogo, new LinearLayout.LayoutParams(Glass.dp(this, 220), Glass.dp(this, 44)));
            // 片名用 artfont 字体，带阴影
            overlayTitle = new TextView(this);
            overlayTitle.setTypeface(artFont());
            overlayTitle.setTextSize(30);
            overlayTitle.setTextColor(0xFFFFE9C4);
            overlayTitle.setSingleLine(true);
            overlayTitle.setEllipsize(TextUtils.TruncateAt.END);
            overlayTitle.setShadowLayer(8f, 0f, 2f, 0xE6000000);
            bar.addView(overlayTitle);
            // 集数
            overlayEpisode = new TextView(this);
            overlayEpisode.setTextSize(16);
            overlayEpisode.setTextColor(0xFFDCE9FA);
            overlayEpisode.setSingleLine(true);
            overlayEpisode.setShadowLayer(8f, 0f, 2f, 0xE6000000);
            LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams(-2, -2);
            ep.leftMargin = Glass.dp(this, 14);
            bar.addView(overlayEpisode, ep);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            lp.setMargins(Glass.dp(this, 20), 0, Glass.dp(this, 48), Glass.dp(this, 152));
            playerOverlay.addView(bar, lp);

            // 右上：播放计时
            overlayClock = new TextView(this);
            overlayClock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            overlayClock.setSingleLine(true);
            overlayClock.setGravity(Gravity.CENTER);
            overlayClock.setMinWidth(0);
            overlayClock.setEllipsize(null);
            overlayClock.setTextColor(0xFFDCE9FA);
            overlayClock.setPadding(Glass.dp(this, 16), Glass.dp(this, 7), Glass.dp(this, 16), Glass.dp(this, 7));
            overlayClock.setBackground(Glass.pill(this, 16));
            FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(-2, -2);
            cp.gravity = Gravity.END | Gravity.TOP;
            cp.setMargins(0, Glass.dp(this, 24), Glass.dp(this, 36), 0);
            playerOverlay.addView(overlayClock, cp);

            ((ViewGroup) video).addView(playerOverlay, new ViewGroup.LayoutParams(-1, -1));
            hookOverlaySync();                    // 与控制条显隐同步
            // The first tick runs after 400 ms; overlayTick then reposts itself.
            if (!overlayLoopOn) { overlayLoopOn = true; main.postDelayed(this::overlayTick, 400); }
        } catch (Throwable ignore) { }
    }

    private void ensurePreviewPoster() {
        try {
            // Built once; later calls only return.
            if (previewPoster != null) return;
            View video = byName("video");
            if (!(video instanceof ViewGroup)) return;
            // The view is inserted at child index min(2, count). With one existing child it goes
            // on top; with five it becomes the third child, so the later children draw above it.
            previewPoster = new ImageView(this);
            previewPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewPoster.setBackgroundColor(0xFF0B1626);
            previewPoster.setClickable(false);
            previewPoster.setFocusable(false);
            ((ViewGroup) video).addView(previewPoster, Math.min(2, ((ViewGroup) video).getChildCount()),
                    new FrameLayout.LayoutParams(-1, -1));
            // 背景预览优先用剧照，无剧照才用海报
            String pic = getIntent() != null ? getIntent().getStringExtra("pic") : null;
            String bg = getIntent() != null ? getIntent().getStringExtra("hgBackdrop") : null;
            // A backdrop URL, shrunk through TmdbArt, wins over the poster; the poster URL is
            // still passed to the loader as a second URL.
            String preview = bg != null && !bg.isEmpty() ? TmdbArt.shrinkBackdrop(bg) : pic;
            // 先用本集已取到的海报作预览，再用剧照/海报异步覆盖
            if (episodePoster != null && !episodePoster.isRecycled()) previewPoster.setImageBitmap(episodePoster);
            if (preview != null && !preview.isEmpty()) {
                if (posters == null) posters = new PosterLoader(this);
                posters.load(previewPoster, preview, pic);
            }
        } catch (Throwable ignore) { }
    }

    /**
     * Forces visibility directly; syncPreviewPoster may override it on the next tick based on the
     * player state.
     */
    private void showPreviewPoster(boolean show) {
        ensurePreviewPoster();
        if (previewPoster != null) previewPoster.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 播放就绪前显示预览海报，就绪后让出给视频。 */
    private void syncPreviewPoster() {
        try {
            ensurePreviewPoster();
            if (previewPoster == null) return;
            // Fills an empty preview with the episode poster when that poster arrives after the
            // view was built.
            if (episodePoster != null && !episodePoster.isRecycled()
                    && previewPoster.getDrawable() == null) {
                previewPoster.setImageBitmap(episodePoster);
            }
            int state = -1;
            try {
                View exo = byName("exo");
                // Reads the player reflectively through getPlayer and getPlaybackState; on any
                // failure the state stays -1.
                Object player = exo.getClass().getMethod("getPlayer").invoke(exo);
                if (player != null) state = (Integer) player.getClass().getMethod("getPlaybackState").invoke(player);
            } catch (Throwable ignore) { }
            // 播放状态：1 空闲，2 缓冲，3 就绪
            if (state == 3) previewPoster.setVisibility(View.GONE);
            else if (state == 1 || state == 2) {
                previewPoster.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignore) { }
    }

    /** 把悬浮层绑到控制条：观察控制条可见性→同步悬浮层 + 隐藏原顶栏 */
    private void hookOverlaySync() {
        if (overlaySyncHooked) return;
        try {
            View control = byName("control");
            if (control == null) return;
            overlaySyncHooked = true;
            // Runs before every draw of the control's tree, so the overlay follows show, hide and
            // fade animations frame by frame; returning true lets each draw proceed.
            control.getViewTreeObserver().addOnPreDrawListener(() -> {
                try {
                    View c = byName("control");
                    // Looks the control up again each time rather than using a captured reference.
                    if (c == null || playerOverlay == null) return true;
                    int vis = c.getVisibility();
                    if (playerOverlay.getVisibility() != vis) playerOverlay.setVisibility(vis);
                    playerOverlay.setAlpha(c.getAlpha());
                    if (vis == View.VISIBLE) {
                        View top = byName("top");
                        if (top != null && top.getVisibility() == View.VISIBLE) top.setVisibility(View.GONE);
                        // 全屏控制条刚显示时，把焦点落到进度条 timeBar（只触发一次）
                        boolean full = c.getWidth() > Glass.dp(this, 700);
                        if (full && !controlWasVisible) {
                            controlWasVisible = true;
                            main.post(() -> { View tb = byName("timeBar"); if (tb != null) { tb.setFocusable(true); tb.requestFocus(); } });
                        }
                    } else controlWasVisible = false; // 控制条隐藏→下次显示再给焦点
                } catch (Throwable ignore) { }
                return true;
            });
        } catch (Throwable ignore) { }
    }

    /** 每 400ms 轮询：同步详情页、选集、控制条与悬浮层 */
    private long danmakuDialogPollUntil = 0;
    private boolean controlWasVisible = false;
    private void overlayTick() {
        // Called only through the main handler; each pass reposts itself 400 ms later unless the
        // activity is finishing or destroyed, which ends the loop.
        tickCount++;
        syncSectionLabels();
        checkDetailReady();
        // Every step in this block shares one catch, so a Throwable in an early step skips the
        // remaining steps for this tick only.
        try {
            hookDescDialog();
            hidePartRow();
            syncPreviewPoster();
            syncPreviewFrame();
            moveArrayPartAboveEpisode();
            if (tickCount % 3 == 0) {
                styleArrayRow();
                updateChangeLabel();
                fixDetailLayout();
            }
            syncLogoVisibility();
            syncCurrentEpisode(); syncPlayerBar(); refreshEpisodeGrid(false);
            // Marks only the button at playingEpPos as playing, passing originalMode, and
            // refreshes the custom label from that button.
            if (playingEpPos >= 0 && playingEpPos < epButtons.size()) {
                for (int i = 0; i < epButtons.size(); i++)
                    if (epButtons.get(i) instanceof EpButton) ((EpButton) epButtons.get(i)).setPlaying(i == playingEpPos, originalMode);
                syncCustomEpLabel(epButtons.get(playingEpPos));
            }
            if (quickPopupWanted) updateQuickPopup();
        } catch (Throwable ignore) { }
        try {
            // This return skips the repost at the end, which stops the loop.
            if (isFinishing() || isDestroyed()) return;
            View control = byName("control");
            boolean show = control != null && control.getVisibility() == View.VISIBLE;
            // Retried on each tick in case the control view didn't exist when the overlay was
            // built.
            hookOverlaySync();
            // 控制条显示时刷新悬浮层并隐藏原顶栏
            if (playerOverlay != null && show) {
                updateOverlay();
                View top = byName("top");
                if (top != null) top.setVisibility(View.GONE);
            }
        } catch (Throwable ignore) { }
        main.postDelayed(this::overlayTick, 400);
    }

    private void collectOptions(View view, java.util.List<View> out) {
        // Keeps only TextViews that are visible, focusable, laid out with a width above zero and
        // carrying non-blank text; children are still scanned when their parent doesn't qualify.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.isFocusable()
                && view.getWidth() > 0 && !String.valueOf(((TextView) view).getText()).trim().isEmpty()) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectOptions(group.getChildAt(i), out);
        }
    }

    /** 焦点在全屏控制条选项的首/尾时，按方向循环到另一端；已处理返回 true。 */
    private boolean wrapPlayerOption(boolean forward) {
        View target;
        try {
            View control = byName("control");
            View focus = getCurrentFocus();
            if (control == null || focus == null || control.getVisibility() != View.VISIBLE
                    || control.getWidth() <= Glass.dp(this, 700) || !isDescendant(focus, control)) return false;
            List<View> options = new ArrayList<>();
            ViewParent parent = focus.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof TextView && child.getVisibility() == View.VISIBLE && child.isFocusable()
                            && !String.valueOf(((TextView) child).getText()).trim().isEmpty()) options.add(child);
                }
            }
            // 同排不足两项：退回整个控制条里收集小尺寸选项
            if (options.size() < 2 || !options.contains(focus)) {
                options.clear();
                collectOptions(control, options);
                // Drops views more than 320 wide or 90 tall, in Glass.dp units, so that only
                // chip-sized options remain.
                options.removeIf(v -> v.getWidth() > Glass.dp(this, 320) || v.getHeight() > Glass.dp(this, 90));
            }
            if (options.size() < 2 || !options.contains(focus)) return false;
            // Orders options left to right, then top to bottom. Example: with options at left 10,
            // 120 and 240, focus on 240 and forward true wraps to 10, backward from 10 goes to
            // 240, and focus on 120 returns false.
            options.sort((a, b) -> a.getLeft() != b.getLeft() ? a.getLeft() - b.getLeft() : a.getTop() - b.getTop());
            if (forward) {
                if (focus != options.get(options.size() - 1)) return false;
                target = options.get(0);
            } else {
                if (focus != options.get(0)) return false;
                target = options.get(options.size() - 1);
            }
        } catch (Throwable e) {
            return false;
        }
        try {
            // The target is made focusable first in case it was not; the key still counts as
            // handled even if requestFocus throws.
            target.setFocusable(true);
            target.requestFocus();
        } catch (Throwable ignore) { }
        return true;
    }

    /** 控制条整理：片头/片尾改名，隐藏上一集/下一集/换源，全屏显示时焦点给进度条 */
    private void syncPlayerBar() {
        try {
            View control = byName("control");
            if (control == null) return;
            // Fullscreen means the control is visible and wider than the same 700 threshold used
            // in the pre-draw listener.
            boolean full = control.getVisibility() == View.VISIBLE && control.getWidth() > Glass.dp(this, 700);
            renameSkipChip("opening", "片头", "跳过片头");
            renameSkipChip("ending", "片尾", "跳过片尾");
            hideControlChip(control, "next");
            hideControlChip(control, "prev");
            hideControlChip(control, "change2");
            spaceControlOptions(control);
            hookDanmakuButton(control);
            // Focus moves to the time bar only on the change into the visible fullscreen state;
            // controlWasVisible then records this tick's state.
            if (full && !controlWasVisible) {
                main.post(() -> { View tb = byName("timeBar"); if (tb != null) { tb.setFocusable(true); tb.requestFocus(); } });
            }
            controlWasVisible = full;
            // Danmaku dialog fixes run only while the poll deadline lies in the future.
            if (System.currentTimeMillis() < danmakuDialogPollUntil) fixDanmakuDialog();
        } catch (Throwable ignore) { }
    }

    private void hideControlChip(View control, String name) {
        View chip = byName(name);
        // Hides only a view found inside the control, so a view of the same name elsewhere stays
        // visible.
        if (chip != null && isDescendant(chip, control)) {
            chip.setVisibility(View.GONE);
            chip.setFocusable(false);
        }
    }

    private void renameSkipChip(String name, String from, String to) {
        View view = byName(name);
        if (!(view instanceof TextView)) return;
        TextView chip = (TextView) view;
        // Text changes only on an exact match, so later ticks leave the renamed text alone, while
        // width and margin are reapplied each time.
        if (from.equals(String.valueOf(chip.getText()).trim())) chip.setText(to);
        chip.setSingleLine(true);
        chip.setMinWidth(Glass.dp(this, 104));
        if (chip.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) chip.getLayoutParams();
            // Raises the right margin to at least 12 but never lowers a larger one.
            if (lp.rightMargin < Glass.dp(this, 12)) {
                lp.rightMargin = Glass.dp(this, 12);
                chip.setLayoutParams(lp);
            }
        }
    }
}
