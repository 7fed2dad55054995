/*
 * Extends the parent video screen with a dark, restyled detail layout, TV remote key routing and
 * helpers for finding other sources. Launches go through start, which packs the title, picture and
 * extra metadata into Intent extras that polish later reads. Views belonging to the parent layout
 * are looked up at runtime by resource name through byName, so a missing id yields null and each
 * styling step skips it. initView restyles after the parent builds the views, and initEvent
 * rewires buttons after the parent attaches its listeners. Delayed checks and tip timeouts all run
 * on the one main-thread Handler and share the activity's state fields.
 */
package com.hg.tvmovie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import com.tornerix.android.tv.api.config.VodConfig;
import com.tornerix.android.tv.ui.activity.VideoActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HgVideoActivity extends VideoActivity {

    /**
     * Short form that passes empty year, backdrop and content, so the extras start out blank.
     */
    public static void start(Activity activity, String key, String id, String name, String pic) {
        start(activity, key, id, name, pic, "", "", "");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller's context start the screen as a new task entry. Null
     * year, backdrop or content become "", so later getStringExtra reads return empty strings and
     * never null. Name, pic, key and id are stored exactly as given, including null.
     */
    public static void start(Activity activity, String key, String id, String name, String pic, String year, String backdrop, String content) {
        Intent intent = new Intent(activity, HgVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("collect", false);
        intent.putExtra("cast", false);
        intent.putExtra("name", name);
        intent.putExtra("pic", pic);
        intent.putExtra("key", key);
        intent.putExtra("id", id);
        intent.putExtra("hgYear", year == null ? "" : year);
        intent.putExtra("hgBackdrop", backdrop == null ? "" : backdrop);
        intent.putExtra("hgContent", content == null ? "" : content);
        activity.startActivity(intent);
    }

    // 按地址启动：地址同时作为 id 与标题
    public static void startUrl(Activity activity, String url) {
        // The key is fixed to push_agent and pic is null, so polish finds neither a pic nor an
        // hgBackdrop URL and loads no hero image.
        start(activity, "push_agent", url, url, null);
    }

    // ============ 启动与窗口 ============

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 在 super.onCreate 之前先把窗口底色设为深色
        try {
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(0xFF0B1626));
            }
        } catch (Throwable e) {
            // ignore
        }
        // The dark colour is applied again to the decor view after super.onCreate, so the window
        // stays dark whatever the parent set. Both steps catch Throwable, so a missing window
        // cannot abort creation.
        super.onCreate(savedInstanceState);
        try {
            getWindow().getDecorView().setBackgroundColor(0xFF0B1626);
        } catch (Throwable e) {
            // ignore
        }
    }

    // ============ 轻提示（置顶） ============

    private TextView tipView;

    /**
     * All delayed restyle passes post here so they run on the UI thread; each posted pass checks
     * isFinishing before touching views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Creates one TextView on first use, adds it to the decor view at the bottom centre 56dp up,
     * and reuses it after that. Each call brings it to the front, replaces the text and restarts a
     * 2600 ms hide timer. Any failure is swallowed.
     */
    private void showTip(String message) {
        try {
            if (tipView == null) {
                tipView = new TextView(this);
                tipView.setTextColor(0xFFFFFFFF);
                tipView.setTextSize(16f);
                tipView.setGravity(Gravity.CENTER);
                int padX = Glass.dp(this, 22);
                int padY = Glass.dp(this, 10);
                tipView.setPadding(padX, padY, padX, padY);
                tipView.setBackground(Glass.pill(this, 24));
                tipView.setVisibility(View.GONE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                lp.bottomMargin = Glass.dp(this, 56f);
                ((ViewGroup) getWindow().getDecorView()).addView(tipView, lp);
            }
            tipView.bringToFront();
            tipView.setText(message);
            tipView.setVisibility(View.VISIBLE);
            // Removes the hide timer of an earlier tip. Without this, a tip shown 2 s after
            // another would vanish after 0.6 s instead of 2.6 s.
            main.removeCallbacksAndMessages("hgtip");
            main.postAtTime(() -> {
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
            }, "hgtip", SystemClock.uptimeMillis() + 2600);
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * Time of the last accepted change-source press, used to debounce onChangePressed.
     */
    private long lastChangeAt = 0;
    /**
     * Set when the tick loop is first posted, so a later path through buildPlayerOverlay cannot
     * start a second, parallel loop.
     */
    private boolean overlayLoopOn = false;
    /**
     * Decides whether syncLogoVisibility acts and whether fixDetailLayout forces the name view
     * visible.
     */
    private boolean logoReady = false;

    /**
     * Poster shared by every episode card background; while it is null or recycled, episodeBg
     * draws a gradient placeholder instead.
     */
    private Bitmap episodePoster;
    /**
     * Marks which poster instance episodeCoverCropped was cut from, so assigning a different
     * bitmap to episodePoster makes the cached crop stale by identity comparison.
     */
    private Bitmap episodeCoverSrc;
    private Bitmap episodeCoverCropped;
    /**
     * Longest-known synopsis text. applyArt fills it and showSynopsis compares it against the
     * other sources.
     */
    private String artOverview = "";
    private String artLogoUrl = "";
    /**
     * Set to "第N集" from the activated item's number when a card is styled, or to empty when that
     * number is empty.
     */
    private String currentEpisode = "";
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
    /**
     * Flipped by toggleOriginalMode. When true, items are wide text entries; when false, they are
     * poster cards. syncEpisodeLabel also formats labels differently per mode.
     */
    private boolean originalMode = false;
    private LinearLayout fixedRow;    // 固定栏：竖列/原始切换 + 选集分组
    private LinearLayout epBox;        // 剧集网格容器
    private LinearLayout rangeRow;    // 选集分组行（每 20 集一组）
    private TextView chipOrig;        // 原始 / 封面

    private TextView chipRev;

    private boolean revSort = false;
    /**
     * Set only when detection succeeds, so detectRevSort keeps retrying until the order is known
     * and then stops.
     */
    private boolean revSortKnown = false;
    /**
     * Keeps the array-row listener from being added more than once; it stays false if the
     * reflective step throws, so the next call tries again.
     */
    private boolean arrayListenerHooked = false;
    private boolean quickFocusDone = false;

    private boolean quickSearchTriggered = false;
    private LinearLayout quickChipsBox;
    private LinearLayout quickGridBox;
    /**
     * The row that receives the next visible card; a fresh row starts once quickLastRowCount
     * reaches 5.
     */
    private LinearLayout quickLastRow;
    private Dialog quickDialog;

    private TextView layoutToggle;

    /**
     * Used here only for sizes: 300 versus 400 dp wide text entries, and 88x148 versus 96x180 dp
     * cards.
     */
    private boolean verticalMode = false;
    /**
     * Built by ensurePreviewFrame and built again whenever its parent is no longer the video view.
     */
    private View previewFrame;
    private ImageView previewPoster;
    private FrameLayout playerOverlay;
    private ImageView overlayLogo;
    private TextView overlayTitle;
    private TextView overlayEpisode;
    private TextView overlayRes;

    private TextView overlayClock;
    /**
     * Becomes true only once the control view is found, so overlayTick keeps retrying
     * hookOverlaySync until then and the listener is added at most once.
     */
    private boolean overlaySyncHooked = false;

    private final Set<View> epFocusHooked =
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    // 选集项 → {原文, 上次显示的文本}
    private final WeakHashMap<View,String[]> epStyled = new WeakHashMap<>();
    /**
     * Cleared by an episode click so that the next rebuild cannot be skipped.
     */
    private String epGridSig = ""; // 上次构建网格的签名，内容没变就不重建（防播放时聚焦乱跳）
    /**
     * An empty value means no filter, so every card is shown.
     */
    private String quickFilterSite = "";

    private boolean quickPopupWanted = false;
    /**
     * Holds the sites that already have a chip, so each refresh adds chips only for new sites; the
     * empty string marks the "all" chip.
     */
    private final Set<String> quickChipSites = new HashSet<>();
    /**
     * Identities of cards already built; only the keys matter, and every value put is 1.
     */
    private final Map<String, Integer> quickCardKeys = new HashMap<>();
    /**
     * Holds every card built for this popup in creation order, hidden ones included, capped at
     * 120; layoutQuickCards re-lays the grid from this list.
     */
    private final List<View> quickAllCards = new ArrayList<>();
    private int quickLastRowCount = 0;
    private long quickLastUpdateAt = 0L;
    private boolean quickSwitching = false;

    private String ratingBadgeText = "";

    private TextView quickStatus;
    /**
     * Overlay created by showLoadingHint; checkDetailReady does nothing while this is null.
     */
    private TextView loadingView;
    /**
     * Counts ticks so that heavier layout work runs on every third one, about every 1200 ms.
     */
    private int tickCount = 0;
    /**
     * Set by focusEpButton, by each button's focus listener and by clicks; it is the target when
     * pressing down from the fixed row and a fallback when no playing item is found.
     */
    private int selectedEpPos = -1; // 当前聚焦的集全局下标

    /**
     * Keeps hookEpisodeSelection from adding a second listener across the repeated styleAllRows
     * passes.
     */
    private boolean epSelHooked = false;
    /**
     * Index into epButtons of the playing episode; -1 means none, and overlayTick marks buttons
     * only when the index is in range.
     */
    private int playingEpPos = -1;
    /**
     * Parallel to epNumbers: both are cleared and refilled together during a rebuild, so index i
     * in each refers to the same adapter item.
     */
    private final List<EpButton> epButtons = new ArrayList<>(); // 每集一个按钮
    private int appliedEpRows = -1;
    /**
     * Cleared by hideControlNow whenever it forces the control layer away.
     */
    private boolean controlWasVisible;
    /**
     * Toggle state that the button label mirrors; the click handler sets it true before firing the
     * "(牛)" click and resets it when no click path ran.
     */
    private boolean danmakuOn;
    /**
     * Label prefix: it stays empty until hookDanmakuButton adopts a button, and is then "弹幕".
     */
    private String danmakuBtnBase = "";

    /** 每 400ms 轮询：同步详情页、选集、控制条与悬浮层 */
    private long danmakuDialogPollUntil = 0;
    private View danmakuNiuBtn;
    private View.OnClickListener danmakuNiuClick;
    /**
     * Root of the dialog window already patched. Null lets the next fixDanmakuDialog pass patch a
     * dialog; the field is reset on each turn-on.
     */
    private View danmakuDialogRoot;

    private boolean emptyWatchStarted = false;
    private final List<String> epNumbers = new ArrayList<>(); // 每集的集数字符串（按下标）
    /**
     * Visible toggle currently hooked. It is compared by identity, so its click listener is
     * installed once per view instance.
     */
    private View danmakuBtn;

    private PosterLoader posters;

    /**
     * Presses less than 800 ms apart are ignored. For example, with presses at 1000, 1500 and 1900
     * ms, the first is accepted, the second is dropped (500 ms later) and the third is accepted
     * (900 ms after 1000). An accepted press shows a tip, clears quickFocusDone and records the
     * current title for a check 15 s later.
     */
    private void onChangePressed() {
        long now = System.currentTimeMillis();
        if (now - lastChangeAt < 800) {
            return;
        }
        lastChangeAt = now;
        showTip("正在搜索更多源…");
        quickFocusDone = false;
        scrollToQuickSoon();
        View name = byName("name");
        // The title is captured now so the delayed check can tell whether a source switch changed
        // it.
        String before = name instanceof TextView ? String.valueOf(((TextView) name).getText()) : "";
        // 15 秒后标题未变且仍没有其他源时再提示一次
        main.postDelayed(() -> {
            try {
                if (isFinishing()) {
                    return;
                }
                View quick = byName("quick");
                int count = 0;
                if (quick instanceof RecyclerView && ((RecyclerView) quick).getAdapter() != null) {
                    count = ((RecyclerView) quick).getAdapter().getItemCount();
                }
                boolean sameTitle = (name instanceof TextView ? String.valueOf(((TextView) name).getText()) : "")
                        .equals(before);
                // Other sources count only when the quick list is visible and its adapter has at
                // least one item.
                boolean hasQuick = quick != null && quick.getVisibility() == View.VISIBLE && count > 0;
                if (sameTitle && !hasQuick) {
                    showTip("还没找到其他源，可稍后再按换源");
                }
            } catch (Throwable ignored) {
            }
        }, 15000);
    }

    /**
     * Returns 0 when the quick view is missing, is not a RecyclerView or has no adapter.
     */
    private int quickCount() {
        View quick = byName("quick");
        if (quick instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) quick;
            if (rv.getAdapter() != null) {
                return rv.getAdapter().getItemCount();
            }
        }
        return 0;
    }

    /**
     * Marks the popup as wanted and shows it. A search starts only when the quick list is still
     * empty. The keyword is the cleaned drama title, passed to the parent's initSearch(String,
     * boolean) with false. Polling then starts at step 0 whether or not the search call succeeded.
     */
    private void openOtherSources() {
        quickPopupWanted = true;
        showQuickPopup();
        if (quickCount() == 0) {
            String keyword = cleanSearchTitle(dramaTitle());
            try {
                // 父类的搜索入口不公开，反射调用
                Method initSearch = getClass().getSuperclass()
                        .getDeclaredMethod("initSearch", String.class, boolean.class);
                initSearch.setAccessible(true);
                initSearch.invoke(this, keyword, Boolean.FALSE);
            } catch (Throwable ignored) {
            }
        }
        pollQuickPopup(0);
    }

    /**
     * Prefers the trimmed title shown on screen, then the launch "name" extra, then "".
     */
    private String dramaTitle() {
        View name = byName("name");
        if (name instanceof TextView) {
            String title = String.valueOf(((TextView) name).getText()).trim();
            if (!title.isEmpty()) {
                return title;
            }
        }
        String extra = getIntent() != null ? getIntent().getStringExtra("name") : null;
        return extra == null ? "" : extra;
    }

    // 去掉括号内容、年份、季/集数和画质语言等标记，留下便于搜索的片名
    public static String cleanSearchTitle(String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("[\\[【(（].*?[\\]】)）]", " ")
                .replaceAll("(?i)\\b(19|20)\\d{2}\\b", " ")
                .replaceAll("(第[一二三四五六七八九十\\d]+[季部]|全\\d+集|更新至.*|HD|4K|蓝光|国语|中字)", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * Only the first call schedules the check, because emptyWatchStarted stays true. After 9 s, if
     * both the flag (line) list and the quick list are empty, it shows a tip and opens other
     * sources.
     */
    private void watchEmptyDetail() {
        if (emptyWatchStarted) {
            return;
        }
        emptyWatchStarted = true;
        main.postDelayed(() -> {
            try {
                if (isFinishing()) {
                    return;
                }
                View flag = byName("flag");
                int flagCount = flag instanceof RecyclerView && ((RecyclerView) flag).getAdapter() != null
                        ? ((RecyclerView) flag).getAdapter().getItemCount() : 0;
                if (flagCount == 0 && quickCount() == 0) {
                    showTip("当前源暂无线路，正在搜索其他源…");
                    openOtherSources();
                }
            } catch (Throwable ignored) {
            }
        }, 9000);
    }

    // 仅小窗预览（未全屏）时算作预览获得焦点
    private boolean isPreviewFocused() {
        View focus = getCurrentFocus();
        View video = byName("video");
        if (focus != null && video != null) {
            if (video.getWidth() > Glass.dp(this, 700)) {
                return false;
            }
            if (focus == video) {
                return true;
            }
        }
        return false;
    }

    /**
     * Views without an id report View.NO_ID (-1), so they never match these resolved ids.
     */
    private boolean isChangeFocused() {
        View focus = getCurrentFocus();
        if (focus == null) {
            return false;
        }
        int id = focus.getId();
        return id == getResources().getIdentifier("change1", "id", getPackageName())
                || id == getResources().getIdentifier("change2", "id", getPackageName());
    }

    /**
     * Handlers run in a fixed order, and one that returns true stops the rest. The order is:
     * confirm on the danmaku button, the preview poster for confirm in the flag or quality rows or
     * the episode box, left/right wrapping, fixed-row episode keys, left/right from the preview,
     * up/down detail moves, then the Esc/B remap. Confirm actions use firstDown, so holding the
     * key does not repeat them. Direction handlers use down, so auto-repeat keeps moving.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean firstDown = down && event.getRepeatCount() == 0;
        boolean confirm = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
        if (firstDown && confirm && isChangeFocused()) {
            onChangePressed();
        }
        if (firstDown && confirm && danmakuBtn != null) {
            if (getCurrentFocus() == danmakuBtn) {
                // Clicks the button directly and consumes the event, so the parent never sees this
                // confirm.
                danmakuBtn.performClick();
                return true;
            }
        }
        // Unlike confirm above, this check leaves out NUMPAD_ENTER.
        if (firstDown && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && (focusedInRow("flag", "quality") || epBox != null && isDescendant(getCurrentFocus(), epBox))) {
            showPreviewPoster(true);
        }
        if (down && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && wrapPlayerOption(true)) {
            return true;
        }
        if (down && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && wrapPlayerOption(false)) {
            return true;
        }
        if (down && handleFixedEpKeys(keyCode)) {
            return true;
        }
        // Left is consumed without action, so focus cannot leave the small preview that way. Right
        // sends focus to the desc button.
        if (down && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                && isPreviewFocused()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View desc = byName("desc");
                if (desc != null) {
                    desc.requestFocus();
                }
            }
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) && down
                && moveDetailFocus(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true;
        }
        // Esc / B 键按返回键处理
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            // Keeps the original times, action, repeat count and meta state, so the down and up
            // events both become a matching BACK pair.
            return super.dispatchKeyEvent(new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(),
                    KeyEvent.KEYCODE_BACK, event.getRepeatCount(), event.getMetaState()));
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs after the parent's wiring so these listeners replace the parent's. change1 now opens
     * other sources. change2 is only made focusable and clickable and keeps any listener it
     * already had. The video focus listener dims previewFrame to 0.55 alpha when focus leaves.
     */
    @Override
    public void initEvent() {
        super.initEvent();
        hookDescDialog();
        moveArrayPartAboveEpisode();
        clearFlagAutoSelect();
        attachRowStylers();
        View c1 = byName("change1");
        if (c1 != null) {
            c1.setFocusable(true);
            c1.setClickable(true);
            c1.setOnClickListener(vv -> openOtherSources());
        }
        View c2 = byName("change2");
        if (c2 != null) {
            c2.setFocusable(true);
            c2.setClickable(true);
        }
        View vw = byName("video");
        if (vw != null) {
            vw.setFocusable(true);
            vw.setOnFocusChangeListener((v,
                    hasFocus) -> {
                if (previewFrame != null)
                    previewFrame.setAlpha(hasFocus ? 1f : 0.55f);
            });

        }
        // The episode layout choice is read from preferences "hg", key "epVertical" (default
        // false). It is loaded before ensureLayoutToggle is called.
        verticalMode = getSharedPreferences("hg", MODE_PRIVATE).getBoolean("epVertical", false);
        ensureLayoutToggle();

    }

    /**
     * super.initView must come first, because the styling below looks up views the parent creates.
     */
    @Override
    public void initView() {
        super.initView();
        HgStyle.apply(this);
        polish();
    }

    /**
     * Immersive mode is reapplied every time the window regains focus, for example after a dialog
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            HgStyle.immersive(this);
    }

    // ============ 视频皮肤 ============

    private View byName(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /**
     * Background art target; the image calls in applyArt run only when this is non-null.
     */
    private BackdropView bgArtView;

    /**
     * Shown or hidden only while logoReady is true; fixDetailLayout lays it over the name view's
     * slot.
     */
    private ImageView logoView;
    /**
     * The first child of the content root gets a dark background, a full-size BackdropView at
     * index 0 and a gradient scrim at index 1, so both sit behind the existing layout. It then
     * styles the title, metadata, action buttons, the video frame, the list rows and the control
     * bar, and finally builds the overlay, the poster, the loading hint and the art metadata.
     */
    private void polish() {
        View root = findViewById(android.R.id.content);
        try {
            if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0
                    && ((ViewGroup) root).getChildAt(0) instanceof ViewGroup) {
                ViewGroup content = (ViewGroup) ((ViewGroup) root).getChildAt(0);
                content.setBackgroundColor(0xFF0B1626);
                String heroUrl = getIntent() != null ? getIntent().getStringExtra("pic") : null;
                String hdUrl = getIntent() != null ? getIntent().getStringExtra("hgBackdrop") : null;

                BackdropView art = new BackdropView(this);
                bgArtView = art;
                art.setAlpha(0.90f);
                // Index 0 with -1 (MATCH_PARENT) sizes puts the artwork behind every existing
                // child.
                content.addView(art, 0, new ViewGroup.LayoutParams(-1, -1));
                if (posters == null)
                    posters = new PosterLoader(this);
                // The backdrop extra wins over pic. For example, pic "a.jpg" with hgBackdrop
                // "b.jpg" loads TmdbArt.shrinkBackdrop("b.jpg").
                if (hdUrl != null && !hdUrl.isEmpty())
                    heroUrl = TmdbArt.shrinkBackdrop(hdUrl);
                if (heroUrl != null && !heroUrl.isEmpty()) {
                    posters.loadHero(heroUrl, true, hero -> {
                        // The callback can arrive after the screen closes, so the bitmap is set
                        // only while the activity is not finishing.
                        if (hero != null && !isFinishing())
                            art.setBitmap(hero);
                    });
                }
                View scrim = new View(this);
                GradientDrawable lr = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] { 0xE60B1626, 0x990B1626, 0x590B1626 });
                scrim.setBackground(lr);
                content.addView(scrim, 1, new ViewGroup.LayoutParams(-1, -1));
            }
        } catch (Throwable ignored) {
        }
        View name = byName("name");
        if (name instanceof TextView) {
            TextView t = (TextView) name;
            t.setTextSize(36);
            t.setTypeface(artFont());
            t.setTextColor(0xFFFFE9C4);
            t.setShadowLayer(6f, 0, 2f, 0xCC000000);
        }
        String[] metaIds = { "remark", "site", "year", "area", "type", "director", "actor", "content" };
        for (int i = 0; i < metaIds.length; i++) {
            View v = byName(metaIds[i]);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                t.setTextColor(0xFFDCE9FA);
                t.setShadowLayer(4f, 0, 1f, 0xCC000000);
            }
        }
        View c = byName("content");
        if (c instanceof TextView)
            ((TextView) c).setMaxLines(2);

        styleAction("desc", "简介");
        styleAction("keep", "收藏");
        styleAction("change1", "当前源");
        View ch2 = byName("change2");
        if (ch2 instanceof TextView)
            ((TextView) ch2).setText("换源");

        fixDetailLayout();
        View video = byName("video");
        if (video != null) {
            video.setBackgroundColor(0xFF000000);
            final int frameR = Glass.dp(this, 18);
            // The rounded outline together with setClipToOutline clips the video and its children
            // to 18dp corners.
            video.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), frameR);
                }
            });
            video.setClipToOutline(true);
            ensurePreviewFrame();

            ViewGroup.LayoutParams vlp = video.getLayoutParams();
            if (vlp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) vlp;
                mp.leftMargin = Glass.dp(this, 48);
                mp.topMargin = Glass.dp(this, 36);
                video.setLayoutParams(mp);
            }
            if (video instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) video;
                for (int vi = 0; vi < vg.getChildCount(); vi++) {
                    View ch = vg.getChildAt(vi);
                    // The player child is matched by class-name text, not by type, and only its
                    // background is blackened.
                    if (ch.getClass().getName().contains("PlayerView")) {
                        ch.setBackgroundColor(0xFF000000);
                    }
                }
            }
        }
        View exo = byName("exo");
        if (exo != null)
            exo.setBackgroundColor(0xFF000000);
        // Each row gets 48dp horizontal padding and keeps its vertical padding.
        String[] rowIds = { "flag", "quality", "episode", "array", "part", "quick" };
        for (int i = 0; i < rowIds.length; i++) {
            View v = byName(rowIds[i]);
            if (v != null) {
                v.setBackground(null);
                v.setPadding(Glass.dp(this, 48), v.getPaddingTop(), Glass.dp(this, 48), v.getPaddingBottom());
            }
        }
        addSectionLabels();
        styleRowItemsSoon();
        View control = byName("control");
        if (control != null) {
            control.setBackground(Glass.pill(this, 20));
            if (control.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) control.getLayoutParams();
                lp.leftMargin = lp.rightMargin = Glass.dp(this, 48);
                lp.bottomMargin = Glass.dp(this, 28);
                control.setLayoutParams(lp);
            }
            HgStyle.styleTree(this, control);
            if (ch2 instanceof TextView)
                ((TextView) ch2).setText("换源");
            widenControlItems(control);
        }
        View widget = byName("widget");
        if (widget != null)
            HgStyle.styleTree(this, widget);
        buildPlayerOverlay();
        loadEpisodePoster();

        detailOpenedAt = System.currentTimeMillis();

        showLoadingHint();

        fetchArtMeta();

        hookDescDialog();
    }

    /**
     * Walks up the parents until one is not a View, such as the view root, or is null. The
     * ancestor itself counts as a match, and a null view returns false.
     */
    private boolean isDescendant(View view, View ancestor) {
        while (view != null) {
            if (view == ancestor) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    // 固定行里的按钮：排版切换、原序、集数范围
    private List<TextView> fixedChips() {
        List<TextView> list = new ArrayList<>();
        if (layoutToggle != null) {
            list.add(layoutToggle);
        }
        if (chipOrig != null) {
            list.add(chipOrig);
        }
        if (rangeRow != null) {
            for (int i = 0; i < rangeRow.getChildCount(); i++) {
                if (rangeRow.getChildAt(i) instanceof TextView) {
                    list.add((TextView) rangeRow.getChildAt(i));
                }
            }
        }
        return list;
    }

    /*
     * Replaces the parent video screen's episode list with a custom episode area built from the
     * parent's private episode adapter, which is read by reflection through its size() and get(int)
     * methods. The parent's "array" and "episode" views are hidden; a fixed row with two mode chips
     * and a scrollable row of 20-episode range chips goes above the episode view, and a grid of
     * episode buttons goes right after it. refreshEpisodeGrid rebuilds the grid only when a signature
     * of the content and modes changes. Clicking a button calls the parent's private
     * setEpisodeActivated by reflection and schedules a rebuild. handleFixedEpKeys moves D-pad focus
     * between the fixed row and the grid.
     */

    /**
     * 固定栏与剧集网格的方向键处理：在固定栏内左右切换、向下进入剧集、向上回到线路；
     * 在剧集网格内逐个左右移动、按行上下移动，顶部向上回到固定栏。
     */
    private boolean handleFixedEpKeys(int key) {
        try {
            View f = getCurrentFocus();
            if (f == null) return false;
            // Only the four D-pad directions are handled; any other key returns false and is left
            // to the caller.
            if (key != KeyEvent.KEYCODE_DPAD_LEFT && key != KeyEvent.KEYCODE_DPAD_RIGHT
                    && key != KeyEvent.KEYCODE_DPAD_UP && key != KeyEvent.KEYCODE_DPAD_DOWN) return false;
            if (fixedRow != null && isDescendant(f, fixedRow)) {
                List<TextView> chips = fixedChips();
                // If the focused view is not one of the chips, idx is -1; left and right are then
                // consumed without moving focus.
                int idx = chips.indexOf(f);
                if (key == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (idx > 0) chips.get(idx - 1).requestFocus();
                    return true;                                       // 始终消费
                }
                if (key == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (idx >= 0 && idx < chips.size() - 1) chips.get(idx + 1).requestFocus();
                    return true;
                }
                if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // 固定栏 → 剧集（上次聚焦的那一集）
                    if (!epButtons.isEmpty()) {
                        // Clamps a stale index into range: -1 becomes 0, and 45 with 30 buttons
                        // becomes 29.
                        int t = Math.max(0, Math.min(selectedEpPos, epButtons.size() - 1));
                        focusEpButton(t);
                    }
                    return true;
                }
                // 向上 → 线路，没有则预览
                View flag = rowFocusTarget("flag", Glass.dp(this, 240));
                if (flag != null) focusRowChild("flag", flag);
                else {
                    View prev = rowFocusTarget("preview", 0);
                    if (prev != null) prev.requestFocus();
                }
                return true;
            }
            // 剧集网格：竖列/原始每行 8 集，横列全部一行
            if (epBox != null && isDescendant(f, epBox) && f instanceof EpButton) {
                int pos = epButtons.indexOf(f);
                if (pos < 0) return false;
                boolean row = verticalMode || originalMode;
                // In horizontal mode cols equals the button count, so down gives pos + size, which
                // is never below size; the key is consumed without moving. For example, with 20
                // buttons and pos 3, nxt is 23.
                int cols = row ? 8 : Math.max(1, epButtons.size());
                if (key == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (pos > 0) focusEpButton(pos - 1);
                    return true;
                }
                if (key == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (pos < epButtons.size() - 1) focusEpButton(pos + 1);
                    return true; // 不把方向键交给父类
                }
                if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                    int nxt = pos + cols;
                    if (nxt < epButtons.size()) focusEpButton(nxt);
                    return true;
                }
                // 向上：非第一行上移一行
                if (row && pos >= cols) {
                    focusEpButton(pos - cols);
                    return true;
                }
                // 第一行向上 → 固定栏第一项
                if (!fixedChips().isEmpty()) {
                    fixedChips().get(0).requestFocus();
                }
                return true;
            }
        } catch (Throwable ignore) {
        }
        // Reached for focus outside both areas, for a grid view that is not in epButtons, and
        // after any exception, so the key falls through unhandled.
        return false;
    }

    /** 聚焦并滚动到指定下标的集按钮 */
    private void focusEpButton(int pos) {
        // An out-of-range index is ignored and selectedEpPos keeps its old value.
        if (pos < 0 || pos >= epButtons.size()) return;
        EpButton b = epButtons.get(pos);
        selectedEpPos = pos;
        b.requestFocus();
        // The rectangle is in the button's own coordinates; the request lets the enclosing scroll
        // views bring the whole button into view, without requiring an immediate jump.
        b.requestRectangleOnScreen(new Rect(0, 0, b.getWidth(), b.getHeight()), false);
    }

    /** 反射取父类的字段值 */
    private Object adapterField(String name) {
        try {
            // Looks only at fields declared directly on the superclass of the runtime class, which
            // is VideoActivity when this class is the one instantiated. Any failure yields null.
            Field f = getClass().getSuperclass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(this);
        } catch (Throwable t) {
            return null;
        }
    }

    /** 反射取父类某 adapter 的全部项（size/get） */
    private List<Object> adapterItems(String fieldName) {
        List<Object> out = new ArrayList<>();
        try {
            Object ad = adapterField(fieldName);
            if (ad == null) return out;
            // Uses public size() and get(int) found by reflection, so any adapter type with those
            // methods works. If a call fails partway, the items read so far are returned.
            int size = (Integer) ad.getClass().getMethod("size").invoke(ad);
            for (int i = 0; i < size; i++) {
                out.add(ad.getClass().getMethod("get", int.class).invoke(ad, i));
            }
        } catch (Throwable ignore) {
        }
        return out;
    }

    private TextView makeFixedChip(String text, View.OnClickListener click) {
        TextView v = new TextView(this);
        v.setText(text);
        v.setTextColor(0xFFFFFFFF);
        v.setBackground(HgStyle.focusBg(this));
        v.setFocusable(true);
        v.setClickable(true);
        v.setOnClickListener(click);
        // The chip is 100dp wide and 36dp tall, with an 8dp gap to its right.
        uniformChip(v, 100);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Glass.dp(this, 100), Glass.dp(this, 36));
        lp.rightMargin = Glass.dp(this, 8);
        v.setLayoutParams(lp);
        return v;
    }

    /** 固定栏：竖列/原始切换 + 选集分组，插到父类剧集行之前 */
    private void ensureFixedChips() {
        try {
            // 隐藏父类的 array 行
            View hidAnime = byName("array");
            // Hidden on every call, not just the first, so the row stays hidden if the parent
            // shows it again.
            if (hidAnime != null) hidAnime.setVisibility(View.GONE);
            // An attached row only needs its labels and range chips refreshed. A detached row is
            // rebuilt from scratch.
            if (fixedRow != null && fixedRow.getParent() != null) { updateFixedChips(); return; }
            View epView = byName("episode");
            // The episode view is the anchor, and it must sit in a ViewGroup; otherwise nothing is
            // inserted.
            if (epView == null || !(epView.getParent() instanceof ViewGroup)) return;
            ViewGroup parent = (ViewGroup) epView.getParent();
            fixedRow = new LinearLayout(this);
            fixedRow.setTag("hg_fixed_array");
            fixedRow.setOrientation(LinearLayout.HORIZONTAL);
            fixedRow.setGravity(Gravity.CENTER_VERTICAL);
            fixedRow.setPadding(Glass.dp(this, 48), 0, Glass.dp(this, 48), 0);
            chipOrig = makeFixedChip("原始", v -> {
                toggleOriginalMode();
                if (chipOrig != null) chipOrig.requestFocus(); // 模式切换会重建网格，重新锁定焦点
            });
            layoutToggle = makeFixedChip("竖列", v -> {
                verticalMode = !verticalMode;
                // The vertical setting is written to the "hg" preferences under "epVertical" at
                // the moment it is toggled.
                getSharedPreferences("hg", MODE_PRIVATE).edit().putBoolean("epVertical", verticalMode).apply();
                updateFixedChips();
                refreshEpisodeGrid(true);
                if (layoutToggle != null) layoutToggle.requestFocus(); // 模式切换会重建网格，重新锁定焦点
            });
            // Child order is: layout toggle, original chip, then the range scroller.
            fixedRow.addView(layoutToggle);
            fixedRow.addView(chipOrig);
            // 选集分组放进可横滑容器
            HorizontalScrollView rangeScroll = new HorizontalScrollView(this);
            rangeScroll.setHorizontalScrollBarEnabled(false);
            rangeScroll.setFocusable(false);
            rangeRow = new LinearLayout(this);
            rangeRow.setOrientation(LinearLayout.HORIZONTAL);
            rangeScroll.addView(rangeRow);
            // -2 is WRAP_CONTENT, so the scroller only takes the width its chips need.
            fixedRow.addView(rangeScroll, new LinearLayout.LayoutParams(-2, -2));
            int index = parent.indexOfChild(epView);
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(-1, Glass.dp(this, 44));
            flp.topMargin = Glass.dp(this, 10);
            // Inserting at the episode view's own index places the fixed row directly before it.
            // The row is 44dp tall (-1 is MATCH_PARENT) with a 10dp top margin.
            parent.addView(fixedRow, index, flp);
            updateFixedChips();
        } catch (Throwable ignore) {
        }
    }

    private void updateFixedChips() {
        try {
            if (chipOrig != null) {
                // The activated state shows whether a mode is on. The text changes with the mode:
                // the layout toggle reads "横列" while vertical mode is on.
                chipOrig.setText(originalMode ? "封面" : "原始");
                chipOrig.setActivated(originalMode);
            }
            if (layoutToggle != null) {
                layoutToggle.setText(verticalMode ? "横列" : "竖列");
                layoutToggle.setActivated(verticalMode);
            }
            // 有集数才显示固定栏
            int total = episodeTotal();
            if (fixedRow != null) fixedRow.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            // 选集分组：每20集一组。只在集数或排序变化时重建（防聚焦乱跳）
            if (rangeRow != null) {
                // Stored in the row's tag, so the range chips are rebuilt only when the episode
                // count or the sort direction changes.
                String key = total + "|" + revSort;
                if (!key.equals(rangeRow.getTag())) {
                    rangeRow.setTag(key);
                    rangeRow.removeAllViews();
                    if (total > 0) {
                        // Ceiling division: 45 episodes give (45 + 19) / 20 = 3 groups.
                        int groups = (total + 19) / 20;
                        for (int i = 0; i < groups; i++) {
                            final int g = i;
                            TextView chip = makeFixedChip(rangeLabel(i, total), v ->
                                    focusEpButton(Math.max(0, Math.min(rangeScrollIndex(g, episodeTotal(), revSort), epButtons.size() - 1))));
                            rangeRow.addView(chip);
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /** 剧集网格容器：隐藏父类剧集行，在其后插入 epBox */
    private void ensureEpisodeGrid() {
        try {
            View epView = byName("episode");
            // The parent's episode view is hidden on every call; the grid takes its place.
            if (epView != null) epView.setVisibility(View.GONE);
            if (epBox == null || epBox.getParent() == null) {
                if (epView != null && epView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) epView.getParent();
                    epBox = new LinearLayout(this);
                    epBox.setTag("hg_ep_box");
                    epBox.setOrientation(LinearLayout.VERTICAL);
                    epBox.setPadding(Glass.dp(this, 48), Glass.dp(this, 6), Glass.dp(this, 48), Glass.dp(this, 16));
                    int index = parent.indexOfChild(epView);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                    lp.topMargin = Glass.dp(this, 14);
                    // index + 1 puts the grid right after the hidden episode view. Because
                    // ensureFixedChips runs first, the order becomes fixed row, hidden episode
                    // view, grid.
                    parent.addView(epBox, index + 1, lp);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /** 剧集小框圆角背景：填充+边框 */
    private GradientDrawable chipBg(int fill, int stroke, int dpWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setCornerRadius(Glass.dp(this, 14));
        // Corner radius is 14dp; the stroke width is given in dp and converted.
        d.setStroke(Glass.dp(this, dpWidth), stroke);
        return d;
    }

    /** 从父类 adapter 确定当前播放第几集 */
    private void syncCurrentEpisode() {
        try {
            // 以父类列表里 isActivated 的那一集为准
            List<Object> items = adapterItems("mEpisodeAdapter");
            int n = items.size();
            Map<String, Integer> epc = new HashMap<>();
            List<String> derived = new ArrayList<>();
            for (Object it : items) {
                // Derived the same way as in refreshEpisodeGrid (description plus name, trimmed),
                // so the duplicate counts and episode numbers agree between the two methods.
                String d = (beanStr(it, "getDesc") + beanStr(it, "getName")).trim();
                derived.add(d);
                String k = episodeNumber(d, null);
                // Counts how many items share each extracted number, so repeated numbers can be
                // detected.
                if (!k.isEmpty()) epc.put(k, epc.containsKey(k) ? epc.get(k) + 1 : 1);
            }
            boolean dup = false;
            for (int i = 0; i < n; i++) {
                Object item = items.get(i);
                // An item counts as playing if isActivated reads as the string "true" or returns
                // Boolean true.
                if (!("true".equals(beanStr(item, "isActivated")) || beanBool(item, "isActivated"))) continue;
                String k = episodeNumber(derived.get(i), null);
                dup = !k.isEmpty() && epc.containsKey(k) && epc.get(k) > 1;
                String ep = pickEpisodeNumber(k, i, n, revSort, dup);
                if (!ep.isEmpty()) currentEpisode = "第" + ep + "集";
                // A rebuild is forced only when the playing index actually moved. The loop stops
                // at the first activated item; if none is activated, nothing changes.
                if (playingEpPos != i) { playingEpPos = i; refreshEpisodeGrid(true); }
                return;
            }
        } catch (Throwable ignore) {
        }
    }

    /** 重建剧集网格（父类 mEpisodeAdapter 数据变了时调） */
    private void refreshEpisodeGrid(boolean changed) {
        try {
            // Both containers are made sure to exist before the adapter is read. changed = true
            // skips the signature check below.
            ensureFixedChips();
            ensureEpisodeGrid();
            if (epBox == null) return;
            List<Object> items = adapterItems("mEpisodeAdapter");
            int n = items.size();
            // 依据父类当前播放项（isActivated）算正在播放的全局下标
            int playing = -1;
            String firstDesc = "", lastDesc = "";
            for (int i = 0; i < n; i++) {
                Object it = items.get(i);
                // No break here, so if several items are activated, the last one wins.
                if ("true".equals(beanStr(it, "isActivated")) || beanBool(it, "isActivated"))
                    playing = i;
                // Untrimmed and used only for the signature, so it detects when the first or last
                // item changes.
                String dd = beanStr(it, "getDesc") + beanStr(it, "getName");
                if (i == 0) firstDesc = dd;
                if (i == n - 1) lastDesc = dd;
            }
            // 没有 isActivated 项时按 currentEpisode 的集数匹配
            if (playing < 0) {
                // Keeps only the digits, so "第12集" becomes "12", which is then compared with each
                // item's extracted number.
                String curNum = currentEpisode != null ? currentEpisode.replaceAll("[^0-9]", "") : "";
                if (!curNum.isEmpty()) {
                    for (int i = 0; i < n; i++) {
                        String dd = beanStr(items.get(i), "getDesc") + beanStr(items.get(i), "getName");
                        if (curNum.equals(episodeNumber(dd, null))) { playing = i; break; }
                    }
                }
            }
            // 仍找不到 → 上次播放 / 上次聚焦 / 第一集
            if (playing < 0 && n > 0) {
                // Fallback order: last playing index, then last focused index, each only if it is
                // still inside the list, then 0.
                playing = playingEpPos >= 0 && playingEpPos < n ? playingEpPos
                        : (selectedEpPos >= 0 && selectedEpPos < n ? selectedEpPos : 0);
            }
            playingEpPos = playing;
            // 签名：含模式与 episodePoster 实例 → 切换模式或更换海报时立即重建
            String sig = n + "|" + playing + "|" + firstDesc + "|" + lastDesc + "|" + originalMode + "|" + verticalMode + "|" + revSort + "|" + System.identityHashCode(episodePoster);
            // 内容没变 → 不重建，只重绘正在播放项（防播放中聚焦乱跳）
            if (!changed && sig.equals(epGridSig)) {
                // An unchanged grid is kept as is, so focus does not move; only the playing
                // buttons are redrawn.
                for (EpButton b : epButtons) if (b != null && b.playing) b.invalidate();
                return;
            }
            epGridSig = sig;
            View keep = getCurrentFocus();
            // Index of the focused button before the views are removed, so focus can be restored
            // after the rebuild.
            int keepPos = keep instanceof EpButton ? epButtons.indexOf(keep) : -1;
            epBox.removeAllViews();
            epButtons.clear();
            epNumbers.clear();
            epBox.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            if (n == 0) return;
            // 预先统计每个集数出现的次数，用于判断集数是否重复
            Map<String, Integer> extCount = new HashMap<>();
            List<String> derived = new ArrayList<>();
            for (Object it : items) {
                String d = (beanStr(it, "getDesc") + beanStr(it, "getName")).trim();
                derived.add(d);
                String k = episodeNumber(d, null);
                if (!k.isEmpty()) extCount.put(k, extCount.containsKey(k) ? extCount.get(k) + 1 : 1);
            }
            boolean rowMode = verticalMode || originalMode;
            // Integer.MAX_VALUE is never used for wrapping, because rows are started only when
            // rowMode is set.
            int cols = rowMode ? 8 : Integer.MAX_VALUE; // 竖列/原始 → 每行8集换行；横列 → 单行内滚动
            LinearLayout row = null;
            HorizontalScrollView hscroll = null;
            if (!rowMode) {
                // 横列 → 不换行，单行 + 横向滚动
                hscroll = new HorizontalScrollView(this);
                hscroll.setHorizontalScrollBarEnabled(false);
                hscroll.setFocusable(false);
                hscroll.setClipToPadding(false);
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                hscroll.addView(row);
                epBox.addView(hscroll, new LinearLayout.LayoutParams(-1, -2));
            }
            for (int i = 0; i < n; i++) {
                // A new row starts at i = 0, 8, 16 and so on; 20 episodes give rows of 8, 8 and 4.
                if (rowMode && i % cols == 0) {
                    row = new LinearLayout(this);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    epBox.addView(row, new LinearLayout.LayoutParams(-2, -2));
                }
                Object it = items.get(i);
                String desc = derived.get(i);
                String key = episodeNumber(desc, null);
                boolean dup = !key.isEmpty() && extCount.containsKey(key) && extCount.get(key) > 1;
                String ep = pickEpisodeNumber(key, i, n, revSort, dup);
                epNumbers.add(ep);
                EpButton btn = new EpButton();
                btn.setTag(desc); // 源文本
                btn.setFocusable(true);
                btn.setClickable(true);
                btn.setTextColor(0xFFFFFFFF);
                btn.setTypeface(Typeface.DEFAULT_BOLD);
                // The activated state selects the "playing" drawable below.
                btn.setActivated(i == playing);
                // 背景：聚焦 / 正在播放（activated）/ 普通 三态
                if (originalMode) {
                    StateListDrawable sd = new StateListDrawable();
                    // A StateListDrawable uses the first state that matches, so focused wins over
                    // activated, and the empty state set is the fallback.
                    sd.addState(new int[]{android.R.attr.state_focused}, chipBg(0xE61E6FD9, 0xFF7FC4FF, 2));
                    sd.addState(new int[]{android.R.attr.state_activated}, chipBg(0xCC14406E, 0xFF35B6FF, 2));
                    sd.addState(new int[]{}, chipBg(0x66334A66, 0x33FFFFFF, 1));
                    btn.setBackground(sd);
                    btn.setGravity(Gravity.CENTER);
                    btn.setSingleLine(true);
                    btn.setEllipsize(TextUtils.TruncateAt.END);
                    btn.setTextSize(13);
                } else {
                    btn.setShadowLayer(4f, 0f, 1f, 0xCC000000); // 文字阴影
                    StateListDrawable sd = new StateListDrawable();
                    sd.addState(new int[]{android.R.attr.state_focused}, episodeBg(0xFF35B6FF, 3));
                    sd.addState(new int[]{android.R.attr.state_activated}, episodeBg(0xFF4FC3F7, 2));
                    sd.addState(new int[]{}, episodeBg(0x33FFFFFF, 1));
                    btn.setBackground(sd);
                    btn.setSingleLine(false);
                    btn.setEllipsize(TextUtils.TruncateAt.END);
                }
                int bw = Glass.dp(this, 100);
                // All buttons are 100dp wide: 36dp tall in original mode and 188dp tall otherwise.
                int bh = Glass.dp(this, originalMode ? 36 : 188);
                LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(bw, bh);
                blp.rightMargin = Glass.dp(this, 8);
                blp.bottomMargin = Glass.dp(this, 8);
                btn.setLayoutParams(blp);
                final int pos = i;
                // The label depends on focus, so a focus change re-labels every button, not just
                // this one.
                btn.setOnFocusChangeListener((v, has) -> {
                    if (has) selectedEpPos = pos;
                    // 聚焦/失焦都重设所有按钮标题
                    for (EpButton b : epButtons) syncCustomEpLabel(b);
                });
                // 点击：通过父类 setEpisodeActivated 播放该集，300ms 后重建网格
                final Object itemRef = it;
                btn.setOnClickListener(v -> {
                    showPreviewPoster(true);
                    selectedEpPos = pos;
                    playingEpPos = pos;
                    try {
                        // The method is looked up by the item's exact runtime class. A failure is
                        // swallowed, and the grid is still rebuilt.
                        Method m = getClass().getSuperclass().getDeclaredMethod("setEpisodeActivated", itemRef.getClass());
                        m.setAccessible(true);
                        m.invoke(this, itemRef);
                    } catch (Throwable ignore) {
                    }
                    epGridSig = ""; // 强制下次 refreshEpisodeGrid 重建
                    // The forced rebuild runs 300 ms later on the main thread, so it reads
                    // whatever activation state the parent holds by then.
                    main.postDelayed(() -> refreshEpisodeGrid(true), 300);
                });
                epButtons.add(btn);
                row.addView(btn);
            }
            // 标记正在播放的按钮
            for (int k = 0; k < epButtons.size(); k++) {
                Object child = epButtons.get(k);
                // Runs after every button exists, so the playing mark cannot land on a button that
                // is later replaced.
                if (child instanceof EpButton) ((EpButton) child).setPlaying(k == playing, originalMode);
            }
            // 全部建好后重设每个按钮的标题
            for (EpButton b : epButtons) syncCustomEpLabel(b);
            if (playing >= 0 && playing < epNumbers.size()) {
                String ep = epNumbers.get(playing);
                // An empty episode number leaves currentEpisode as it was.
                if (!ep.isEmpty()) currentEpisode = "第" + ep + "集";
            }
            // 重建前焦点在网格中 → 恢复到同一下标
            if (keepPos >= 0 && keepPos < epButtons.size()) focusEpButton(keepPos);
        } catch (Throwable ignore) {
        }
    }

    /** 读对象的 boolean 方法值 */
    private boolean beanBool(Object o, String getter) {
        try {
            // Only public no-argument methods are found. A non-Boolean result or any failure
            // yields false.
            Object v = o.getClass().getMethod(getter).invoke(o);
            return v instanceof Boolean && ((Boolean) v);
        } catch (Throwable ignore) {
            return false;
        }
    }

    /** 集按钮标题：
     *  原始模式：正在播放或未聚焦且有集数 → "第x集"，否则源文本；
     *  非原始模式：未聚焦 → 集数；聚焦 → 源文本，源文本为空或只是集数时用 剧名 + " 第x集"。 */
    private void syncCustomEpLabel(EpButton b) {
        try {
            // Buttons left over from a previous grid are no longer in epButtons and are skipped.
            int id = epButtons.indexOf(b);
            if (id < 0) return;
            String raw = b.getTag() instanceof String ? (String) b.getTag() : "";
            String key = id < epNumbers.size() ? epNumbers.get(id) : "";
            boolean focused = b.isFocused();
            if (originalMode) {
                String text = raw;
                // With a number, a playing button or an unfocused button shows "第x集". A focused
                // button that is not playing, or any button without a number, shows the source
                // text.
                if (b.playing && !key.isEmpty()) text = "第" + key + "集";
                else if (!focused && !key.isEmpty()) text = "第" + key + "集";
                b.setGravity(Gravity.CENTER);
                b.setTextSize(13);
                // A marquee only scrolls while the view is selected, hence setSelected(focused)
                // below; -1 repeats it forever.
                b.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
                b.setMarqueeRepeatLimit(-1);
                b.setSelected(focused);
                boolean playing = b.playing;
                // Playing buttons get 66dp of left padding and smaller text, then a redraw.
                b.setPadding(Glass.dp(this, playing ? 66 : 6), 0, Glass.dp(this, 6), 0); // 正在播放时左侧留出位置
                b.setTextColor(0xFFFFFFFF);
                if (playing) {
                    b.setTextSize(11);
                    b.invalidate();
                }
                // setText is called only when the text differs, which avoids needless relayouts on
                // every focus change.
                if (!text.equals(String.valueOf(b.getText()))) b.setText(text);
            } else {
                String cand = raw.trim();
                // A focused label whose source text is empty, equals the number, or reads like "第
                // 3 集" is replaced by the drama title plus " 第3集".
                if (focused && (cand.isEmpty() || cand.equals(key) || cand.matches("第\\s*\\d+\\s*[集话期]"))) {
                    cand = dramaTitle() + (key.isEmpty() ? "" : " 第" + key + "集");
                }
                // An unfocused button shows only the bare number, for example "3".
                String text = focused ? cand : key;
                b.setGravity(focused ? (Gravity.START | Gravity.BOTTOM) : (Gravity.END | Gravity.BOTTOM)); // 聚焦=左下，失焦=右下
                b.setMaxLines(focused ? 2 : 1);
                b.setTextSize(focused ? 13 : 16);
                // When unfocused, a 58dp bottom padding keeps the number off the bottom edge of
                // the 188dp button; when focused, the bottom padding is 4dp, leaving room for two
                // lines.
                b.setPadding(Glass.dp(this, focused ? 4 : 8), Glass.dp(this, 8),
                        Glass.dp(this, focused ? 4 : 10), Glass.dp(this, focused ? 4 : 58));
                if (!text.equals(String.valueOf(b.getText()))) b.setText(text);
            }
        } catch (Throwable ignore) {
        }
    }

    /*
     * Shows a popup of alternative sources, taken from the quick-search adapter, as poster cards that
     * can be filtered by site chips; clicking a card switches to that source through a reflective call
     * on the superclass. It also moves D-pad focus up and down through the detail-page rows, and
     * scrolls the page when no row can take focus. showQuickPopup builds the dialog and resets all
     * popup state. updateQuickPopup fills the popup a little at a time and pollQuickPopup retries it
     * while nothing has been found. layoutQuickCards rebuilds the grid when the filter changes.
     * quickSwitching blocks refreshes and repeat clicks during a switch, and quickPopupWanted gates
     * polling and follow-up batches.
     */

    /**
     * If the popup is already showing, only refreshes it. Otherwise it resets all per-popup state,
     * builds a fresh dialog with a header, a chip strip, a card grid and a hint line, shows it,
     * and fills it right away.
     */
    private void showQuickPopup() {
        try {
            if (quickDialog != null && quickDialog.isShowing()) {
                updateQuickPopup();
                return;
            }
            // Clears the caches so chips and cards from an earlier popup are not taken as already
            // present when the new, empty views need building.
            quickFilterSite = "";
            quickChipSites.clear();
            quickCardKeys.clear();
            quickAllCards.clear();
            quickLastRow = null;
            quickLastRowCount = 0;
            // 新开弹窗时清理节流 + 切换锁；这两个值跨弹窗需要回到初值
            quickLastUpdateAt = 0L;
            quickSwitching = false;
            quickDialog = new Dialog(this);

            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(Glass.dp(this, 24), Glass.dp(this, 18), Glass.dp(this, 24), Glass.dp(this, 14));
            GradientDrawable panel = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{0xF21B2A44, 0xF20B1626});
            panel.setCornerRadius(Glass.dp(this, 20));
            panel.setStroke(Glass.dp(this, 1), 0x664FC3F7);
            box.setBackground(panel);

            LinearLayout head = new LinearLayout(this);
            head.setOrientation(LinearLayout.HORIZONTAL);
            head.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(this);
            title.setText("更多源 · " + dramaTitle());
            title.setTypeface(artFont());
            title.setTextSize(22);
            title.setTextColor(0xFFFFE9C4);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            head.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            quickStatus = new TextView(this);
            quickStatus.setTextSize(13);
            quickStatus.setTextColor(0xFFB9CBE4);
            head.addView(quickStatus);
            // The header, chip strip and grid share a fixed 688 dp width, so the panel keeps one
            // width however many cards it holds.
            box.addView(head, new LinearLayout.LayoutParams(Glass.dp(this, 688), ViewGroup.LayoutParams.WRAP_CONTENT));

            HorizontalScrollView chipScroll = new HorizontalScrollView(this);
            chipScroll.setHorizontalScrollBarEnabled(false);
            quickChipsBox = new LinearLayout(this);
            quickChipsBox.setOrientation(LinearLayout.HORIZONTAL);
            quickChipsBox.setPadding(0, Glass.dp(this, 10), 0, Glass.dp(this, 10));
            chipScroll.addView(quickChipsBox);
            box.addView(chipScroll, new LinearLayout.LayoutParams(Glass.dp(this, 688), Glass.dp(this, 56)));

            ScrollView gridScroll = new ScrollView(this);
            gridScroll.setVerticalScrollBarEnabled(false);
            quickGridBox = new LinearLayout(this);
            quickGridBox.setOrientation(LinearLayout.VERTICAL);
            gridScroll.addView(quickGridBox);
            // The grid is capped at 292 dp high and scrolls vertically inside it.
            box.addView(gridScroll, new LinearLayout.LayoutParams(Glass.dp(this, 688), Glass.dp(this, 292)));

            TextView hint = new TextView(this);
            hint.setText("点源名称看该源封面 · 点封面切换 · 按返回关闭");
            hint.setTextSize(12);
            hint.setTextColor(0xFF8FA8C4);
            hint.setGravity(Gravity.END);
            hint.setPadding(0, Glass.dp(this, 8), 0, 0);
            box.addView(hint);
            quickDialog.setContentView(box);
            if (quickDialog.getWindow() != null) {
                quickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                quickDialog.getWindow().setDimAmount(0.55f);
            }
            // Dismissal clears quickPopupWanted, which stops polling and batch refills. Unless the
            // dismissal came from a card switch, focus returns to the "change1" view in a task
            // posted 80 ms later rather than run inline.
            quickDialog.setOnDismissListener(dialog -> {
                quickPopupWanted = false;
                if (!quickSwitching && !isFinishing()) {
                    main.postDelayed(() -> {
                        try {
                            if (isFinishing()) return;
                            View change = byName("change1");
                            if (change != null) change.requestFocus();
                        } catch (Throwable ignored) {
                        }
                    }, 80);
                }
            });
            quickDialog.show();
            // This first fill passes the 700 ms throttle only because quickLastUpdateAt was just
            // reset to 0.
            updateQuickPopup();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Refreshes once a second while the popup is wanted and quickCount() is still 0. Started at 0,
     * it makes at most 31 attempts, since times 0 through 30 each post one. The 1000 ms spacing
     * stays above the 700 ms throttle unless another refresh ran in between.
     */
    private void pollQuickPopup(int times) {
        if (times > 30) return;
        main.postDelayed(() -> {
            try {
                if (isFinishing() || !quickPopupWanted) return;
                updateQuickPopup();
                if (quickCount() == 0) pollQuickPopup(times + 1);
            } catch (Throwable ignored) {
            }
        }, 1000L);
    }

    /**
     * Rebuilds the grid from quickAllCards under the current filter, in rows of five. For example,
     * seven cards on the chosen site give rows of 5 and 2, and cards of other sites are set GONE
     * and left out of every row.
     */
    private void layoutQuickCards() {
        if (quickGridBox == null) return;
        quickGridBox.removeAllViews();
        quickLastRow = null;
        quickLastRowCount = 0;
        for (View card : quickAllCards) {
            // The tag holds the site name set when the card was built.
            String site = String.valueOf(card.getTag());
            boolean show = quickFilterSite.isEmpty() || quickFilterSite.equals(site);
            card.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) continue;
            if (quickLastRow == null || quickLastRowCount >= 5) {
                quickLastRow = new LinearLayout(this);
                quickLastRow.setOrientation(LinearLayout.HORIZONTAL);
                quickGridBox.addView(quickLastRow);
                quickLastRowCount = 0;
            }
            // removeAllViews on the grid detaches only the old rows, so each card is still a child
            // of its previous row and must be removed before Android will let it take a new
            // parent.
            if (card.getParent() instanceof ViewGroup) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            quickLastRow.addView(card);
            quickLastRowCount++;
        }
    }

    /**
     * Refreshes the open popup from the adapter. It does nothing while the popup is closed, a
     * switch is running, or less than 700 ms has passed since the last refresh. Chips and cards
     * are only ever appended: at most 15 new cards a call and 120 in total.
     */
    private void updateQuickPopup() {
        try {
            if (quickGridBox == null || quickSwitching || quickDialog == null || !quickDialog.isShowing()) return;
            // 节流：两次刷新至少间隔 700ms
            long now = System.currentTimeMillis();
            if (now - quickLastUpdateAt < 700) return;
            quickLastUpdateAt = now;
            // Items come from the "mQuickAdapter" adapter; when it is empty, only the status text
            // changes.
            List<Object> items = adapterItems("mQuickAdapter");
            if (quickStatus != null) {
                quickStatus.setText(items.isEmpty() ? "正在搜索…" : "找到 " + items.size() + " 个源");
            }
            if (items.isEmpty()) return;
            if (quickChipsBox != null) {
                // The list starts with the empty "all" entry, then adds each non-empty site in
                // order of first appearance, skipping duplicates.
                List<String> sites = new ArrayList<>();
                sites.add("");
                for (Object candidate : items) {
                    String site = beanStr(candidate, "getSiteName");
                    if (!site.isEmpty() && !sites.contains(site)) sites.add(site);
                }
                for (String site : sites) {
                    if (quickChipSites.contains(site)) continue;
                    quickChipSites.add(site);
                    TextView chip = new TextView(this);
                    chip.setText(site.isEmpty() ? "全部" : site);
                    chip.setTag(site);
                    chip.setTextColor(0xFFFFFFFF);
                    chip.setBackground(HgStyle.focusBg(this));
                    chip.setFocusable(true);
                    chip.setClickable(true);
                    uniformChip(chip, 96);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Glass.dp(this, 36));
                    lp.rightMargin = Glass.dp(this, 8);
                    chip.setLayoutParams(lp);
                    // A chip click sets the filter, marks as selected the one chip whose tag
                    // equals the site, re-lays the grid, and puts focus back on the chip.
                    chip.setOnClickListener(v -> {
                        quickFilterSite = site;
                        for (int i = 0; i < quickChipsBox.getChildCount(); i++) {
                            View child = quickChipsBox.getChildAt(i);
                            child.setSelected(site.equals(String.valueOf(child.getTag())));
                        }
                        layoutQuickCards();
                        v.requestFocus();
                    });
                    quickChipsBox.addView(chip);
                }
                // Selection is applied again on every pass so newly added chips show the current
                // filter.
                for (int i = 0; i < quickChipsBox.getChildCount(); i++) {
                    View child = quickChipsBox.getChildAt(i);
                    child.setSelected(quickFilterSite.equals(String.valueOf(child.getTag())));
                }
            }
            if (posters == null) posters = new PosterLoader(this);
            Intent it = getIntent();
            // The current page's "pic" extra is the fallback poster; it is null when the extra is
            // absent.
            String cur = it == null ? "" : it.getStringExtra("pic");
            // Counts repeats within this pass so beans with identical fields get distinct ids. For
            // example, two beans "A|B|p|r" become "A|B|p|r#0" and "A|B|p|r#1", which match again
            // on later passes as long as the items keep their order.
            Map<String, Integer> seenCards = new HashMap<>();
            int added = 0;
            for (Object bean : items) {
                // The 120-card cap is checked before the identity, so once it is reached nothing
                // more is read.
                if (quickAllCards.size() >= 120) break;
                String site = beanStr(bean, "getSiteName");
                String name = beanStr(bean, "getName");
                String pic = beanStr(bean, "getPic");
                String remarks = beanStr(bean, "getRemarks");
                String cardBase = site + "|" + name + "|" + pic + "|" + remarks;
                int occurrence = seenCards.containsKey(cardBase) ? seenCards.get(cardBase) + 1 : 0;
                seenCards.put(cardBase, occurrence);
                String cardId = cardBase + "#" + occurrence;
                // Cards already built are skipped and do not count toward the 15 added this pass.
                if (quickCardKeys.containsKey(cardId)) continue;
                // 每次最多补进 15 个新卡
                if (added >= 15) break;
                quickCardKeys.put(cardId, 1);
                added++;
                LinearLayout card = new LinearLayout(this);
                card.setTag(site);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setGravity(Gravity.CENTER_HORIZONTAL);
                card.setPadding(Glass.dp(this, 8), Glass.dp(this, 8), Glass.dp(this, 8), Glass.dp(this, 8));
                card.setBackground(HgStyle.focusBg(this));
                card.setFocusable(true);
                card.setClickable(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Glass.dp(this, 128), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = Glass.dp(this, 8);
                lp.bottomMargin = Glass.dp(this, 8);
                card.setLayoutParams(lp);

                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setBackgroundColor(0xFF1B2A44);
                GradientDrawable overlay = new GradientDrawable();
                overlay.setColor(Color.TRANSPARENT);
                overlay.setCornerRadius(Glass.dp(this, 10));
                overlay.setStroke(Math.max(1, Glass.dp(this, 1)), 0x40FFFFFF);
                img.setForeground(overlay);
                card.addView(img, new LinearLayout.LayoutParams(Glass.dp(this, 104), Glass.dp(this, 138)));
                // An empty poster falls back to the page poster. If that is also missing, the
                // episode bitmap is used when it is not recycled; otherwise only the dark
                // background shows.
                if (pic.isEmpty()) pic = cur;
                if (pic != null && !pic.isEmpty()) {
                    posters.load(img, pic, cur);
                } else if (episodePoster != null && !episodePoster.isRecycled()) {
                    img.setImageBitmap(episodePoster);
                }

                TextView nameView = new TextView(this);
                nameView.setText(name);
                nameView.setTextSize(12);
                nameView.setTextColor(0xFFDCE9FA);
                nameView.setGravity(Gravity.CENTER);
                nameView.setSingleLine(true);
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                np.topMargin = Glass.dp(this, 5);
                card.addView(nameView, np);
                TextView remarksView = new TextView(this);
                remarksView.setText(remarks.isEmpty() ? site : site + " · " + remarks);
                remarksView.setTextSize(11);
                remarksView.setTextColor(0xFF8FA8C4);
                remarksView.setGravity(Gravity.CENTER);
                remarksView.setSingleLine(true);
                remarksView.setEllipsize(TextUtils.TruncateAt.END);
                card.addView(remarksView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The quickSwitching check drops repeat presses. The flag is set before dismiss()
                // so the dismiss listener skips its focus restore. After 150 ms, the bean is
                // handed to the superclass method "setSearch". Any failure is swallowed, and the
                // lock is released on every path.
                card.setOnClickListener(v -> {
                    if (quickSwitching) return;
                    quickSwitching = true;
                    quickPopupWanted = false;
                    try {
                        showTip("正在切换到 " + site);
                        if (quickDialog != null) quickDialog.dismiss();
                    } catch (Throwable ignored) {
                    }
                    main.postDelayed(() -> {
                        try {
                            if (isFinishing()) {
                                quickSwitching = false;
                                return;
                            }
                            // getDeclaredMethod searches only the direct superclass and needs a
                            // parameter type exactly equal to the bean's runtime class.
                            Method m = getClass().getSuperclass().getDeclaredMethod("setSearch", bean.getClass());
                            m.setAccessible(true);
                            m.invoke(this, bean);
                            epGridSig = "";
                        } catch (Throwable ignored) {
                        }
                        quickSwitching = false;
                    }, 150L);
                });
                quickAllCards.add(card);
                // Uses the same placement rule as layoutQuickCards, so cards added one by one end
                // up where a full re-layout would put them.
                boolean show = quickFilterSite.isEmpty() || quickFilterSite.equals(site);
                card.setVisibility(show ? View.VISIBLE : View.GONE);
                if (!show) continue;
                if (quickLastRow == null || quickLastRowCount >= 5) {
                    quickLastRow = new LinearLayout(this);
                    quickLastRow.setOrientation(LinearLayout.HORIZONTAL);
                    quickGridBox.addView(quickLastRow);
                    quickLastRowCount = 0;
                }
                quickLastRow.addView(card);
                quickLastRowCount++;
            }
            // 本批被 15 卡上限截断时，400ms 后再补下一批
            if (added >= 15 && quickPopupWanted) {
                main.postDelayed(() -> {
                    quickLastUpdateAt = 0L;
                    updateQuickPopup();
                }, 400);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Handles a vertical D-pad move on the detail page and returns true when the key is consumed.
     * It returns false when the video view is wider than 700 dp or an error occurs. Rows are
     * numbered 0 to 5 as in rows[], and the focused view's row is found before a target is picked.
     */
    private boolean moveDetailFocus(boolean down) {
        try {
            View video = byName("video");
            if (video != null && video.getWidth() > Glass.dp(this, 700)) return false;
            View current = getCurrentFocus();
            String[] rows = {"preview", "buttons", "flag", "quality", "array", "episode"};
            int index = -1;
            // Containment in epBox is checked after fixedRow, so a view inside both counts as row
            // 5.
            if (current != null && fixedRow != null && isDescendant(current, fixedRow)) index = 4;
            if (current != null && epBox != null && isDescendant(current, epBox)) index = 5;
            View node = current;
            // Otherwise walks up the focused view's ancestors and takes the first id that maps to
            // a row; "desc", "keep" and "change1" all count as row 1.
            while (node != null && index < 0) {
                int id = node.getId();
                // The video counts as row 0 only when it holds focus itself, not when it is an
                // ancestor of the focused view.
                if (id == idOf("video") && node == current) index = 0;
                else if (id == idOf("desc") || id == idOf("keep") || id == idOf("change1")) index = 1;
                else {
                    for (int i = 2; i < 6; i++) {
                        if (id == idOf(rows[i])) {
                            index = i;
                            break;
                        }
                    }
                }
                node = node.getParent() instanceof View ? (View) node.getParent() : null;
            }
            // The focused view's on-screen horizontal centre, or 240 dp when nothing has focus, is
            // passed to rowFocusTarget to pick the target within a row.
            int[] loc = new int[2];
            int centerX = Glass.dp(this, 240);
            if (current != null) {
                current.getLocationOnScreen(loc);
                centerX = loc[0] + current.getWidth() / 2;
            }
            // With an unknown row, scans from the top when moving down or from the bottom when
            // moving up, stopping at the first row that can take focus or be scrolled to. The key
            // is consumed either way.
            if (index < 0) {
                for (int i = 0; i < 6; i++) {
                    int row = down ? i : 5 - i;
                    View target = rowFocusTarget(rows[row], centerX);
                    if (target != null) {
                        focusRowChild(rows[row], target);
                        return true;
                    }
                    if (rowHasItems(rows[row]) && scrollToRowSoon(rows[row])) return true;
                }
                return true;
            }
            // Moving up from the buttons or flag row jumps straight to the preview row if it has a
            // target; otherwise the general walk below runs.
            if (!down && (index == 1 || index == 2)) {
                View preview = rowFocusTarget("preview", centerX);
                if (preview != null) {
                    focusRowChild("preview", preview);
                    return true;
                }
            }
            // Moving down from the video tries flag, then array, then episode. The row name comes
            // from whether the target is the flag view itself or lies inside the array row. The
            // key is consumed even when none is found.
            if (down && index == 0) {
                View flag = rowFocusTarget("flag", centerX);
                if (flag == null) flag = rowFocusTarget("array", centerX);
                if (flag == null) flag = rowFocusTarget("episode", centerX);
                if (flag != null) focusRowChild(flag == byName("flag") ? "flag" : isDescendant(flag, byName("array")) ? "array" : "episode", flag);
                return true;
            }
            if (!down && index == 0) return true;
            // Walks rows in the chosen direction. For example, down from row 2 tries quality (3),
            // then array (4), then episode (5), and only then scrolls the page.
            int next = down ? index + 1 : index - 1;
            while (next >= 0 && next < 6) {
                View target = rowFocusTarget(rows[next], centerX);
                if (target != null) {
                    focusRowChild(rows[next], target);
                    return true;
                }
                if (rowHasItems(rows[next]) && scrollToRowSoon(rows[next])) return true;
                next += down ? 1 : -1;
            }
            scrollDetailPage(down, current);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Moving down with a visible, non-empty "quick" list scrolls to that list instead. Otherwise
     * it scrolls the nearest ScrollView or NestedScrollView above the focused view, or the first
     * one under the content root, by 320 dp if it can move that way. It returns false when nothing
     * scrolls.
     */
    private boolean scrollDetailPage(boolean down, View current) {
        try {
            if (down) {
                View quick = byName("quick");
                int quickCount = quick instanceof RecyclerView && ((RecyclerView) quick).getAdapter() != null
                        ? ((RecyclerView) quick).getAdapter().getItemCount() : 0;
                if (quick != null && quickCount > 0 && quick.getVisibility() == View.VISIBLE) {
                    quickFocusDone = false;
                    scrollToQuickSoon();
                    return true;
                }
            }
            View parent = current;
            while (parent != null && !(parent instanceof ScrollView)
                    && !parent.getClass().getName().contains("NestedScrollView")) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            if (parent == null) parent = findScroller(findViewById(android.R.id.content));
            if (parent != null && parent.canScrollVertically(down ? 1 : -1)) {
                if (parent instanceof ScrollView) ((ScrollView) parent).smoothScrollBy(0, (down ? 1 : -1) * Glass.dp(this, 320));
                else parent.getClass().getMethod("smoothScrollBy", int.class, int.class).invoke(parent, 0, (down ? 1 : -1) * Glass.dp(this, 320));
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Depth-first, parent before children; returns the first ScrollView, or the first view whose
     * class name contains "NestedScrollView", or null.
     */
    private View findScroller(View view) {
        if (view == null) return null;
        if (view instanceof ScrollView) return view;
        if (view.getClass().getName().contains("NestedScrollView")) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Looks up a view id by resource name in the app's package; Android returns 0 when the name is
     * not found.
     */
    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    /*
     * Adds row-to-row focus moves, a framed video preview, grouping of episodes into blocks of twenty
     * and a restyled detail layout on top of VideoActivity. scrollToRowSoon scrolls a named row into
     * view and posts retries. Each retry asks rowFocusTarget for the child whose horizontal center is
     * nearest a given x, then hands it to focusRowChild; focusedInRow ends the retries once focus sits
     * inside the row. detectRevSort fills revSort, which the array-row listener installed by
     * hookArrayRangeListener reads when it maps a selected group to an episode index through
     * rangeScrollIndex. Most methods catch Throwable, so a failed lookup leaves the views as they
     * were.
     */

    /**
     * Size of one episode group: with 45 episodes the groups are 1-20, 21-40 and 41-45.
     */
    private static final int SMART_RANGE = 20;

    private static final String ROW_ARRAY = "array";
    private static final String ROW_EPISODE = "episode";

    /**
     * Returns the view to focus in a named row, or null, choosing the visible child whose
     * horizontal screen center lies closest to sourceCenter. For example, with sourceCenter 500
     * and button centers 300 and 520, the second wins with a difference of 20. On a tie the
     * earlier child is kept because the comparison is strict.
     */
    private View rowFocusTarget(String rowName, int sourceCenter) {
        if ("preview".equals(rowName)) {
            View video = byName("video");
            if (video == null || video.getVisibility() != View.VISIBLE) return null;
            // The preview is made focusable here, so it can take focus even if it was not
            // focusable before.
            video.setFocusable(true);
            return video;
        }
        if ("buttons".equals(rowName)) {
            String[] names = new String[]{"desc", "keep", "change1"};
            View best = null;
            int bestDiff = Integer.MAX_VALUE;
            for (String name : names) {
                View view = byName(name);
                if (view == null || view.getVisibility() != View.VISIBLE) continue;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int diff = Math.abs(location[0] + view.getWidth() / 2 - sourceCenter);
                if (diff < bestDiff) {
                    best = view;
                    bestDiff = diff;
                }
            }
            return best;
        }
        if (ROW_ARRAY.equals(rowName)) {
            List<TextView> chips = fixedChips();
            if (chips.isEmpty()) return null;
            // Starting from the first chip means a non-empty chip list returns a chip rather than
            // null.
            View best = chips.get(0);
            int bestDiff = Integer.MAX_VALUE;
            for (TextView chip : chips) {
                int[] location = new int[2];
                chip.getLocationOnScreen(location);
                int diff = Math.abs(location[0] + chip.getWidth() / 2 - sourceCenter);
                if (diff < bestDiff) {
                    best = chip;
                    bestDiff = diff;
                }
            }
            return best;
        }
        if (ROW_EPISODE.equals(rowName)) {
            if (epButtons.isEmpty()) return null;
            // An out-of-range selectedEpPos, including -1, falls back to index 0.
            int index = selectedEpPos >= 0 && selectedEpPos < epButtons.size() ? selectedEpPos : 0;
            return epButtons.get(index);
        }

        View row = byName(rowName);
        if (row == null || row.getVisibility() != View.VISIBLE || !(row instanceof ViewGroup)) return null;
        View best = null;
        int bestDiff = Integer.MAX_VALUE;
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            // Side effect: every visible child scanned becomes focusable, not only the one
            // returned.
            if (!child.isFocusable()) child.setFocusable(true);
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            int diff = Math.abs(location[0] + child.getWidth() / 2 - sourceCenter);
            if (diff < bestDiff) {
                best = child;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Walks from the focused view up through its parents and reports whether any of them has the
     * id idOf gives for one of the names. The walk stops at the first parent that is not a View,
     * and with no names it returns false.
     */
    private boolean focusedInRow(String... rowNames) {
        View focus = getCurrentFocus();
        while (focus != null) {
            for (String rowName : rowNames) {
                if (focus.getId() == idOf(rowName)) return true;
            }
            focus = focus.getParent() instanceof View ? (View) focus.getParent() : null;
        }
        return false;
    }

    private boolean rowHasItems(String rowName) {
        try {
            View view = byName(rowName);
            if (view == null || view.getVisibility() != View.VISIBLE) return false;
            // For a RecyclerView the adapter count is used, so items not yet laid out still count.
            if (view instanceof RecyclerView) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
                return adapter != null && adapter.getItemCount() > 0;
            }
            if (view instanceof ViewGroup) return ((ViewGroup) view).getChildCount() > 0;
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Returns true once the retries are scheduled, not once focus has moved. The first request
     * scrolls the top of the row into view. Each retry at 120, 350 and 700 ms does nothing if the
     * activity is finishing or focus is already in the row, so an early success makes the later
     * retries no-ops.
     */
    private boolean scrollToRowSoon(final String rowName) {
        try {
            View view = byName(rowName);
            if (view == null) return false;
            view.requestRectangleOnScreen(new Rect(0, 0, Math.max(1, view.getWidth()), Math.max(1, Glass.dp(this, 200))), false);
            for (long delay : new long[]{120L, 350L, 700L}) {
                main.postDelayed(() -> {
                    try {
                        if (isFinishing() || focusedInRow(rowName)) return;
                        View target = rowFocusTarget(rowName, Glass.dp(this, 240));
                        if (target != null) focusRowChild(rowName, target);
                    } catch (Throwable ignored) {}
                }, delay);
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The preview, array and episode rows focus the child directly. Other rows first make the row
     * focusable and scroll it into view, move a HorizontalGridView's selection to the child, and
     * focus the row before the child. A check 90 ms later requests focus again if it has moved
     * elsewhere. If any step throws, only the bare child.requestFocus is attempted.
     */
    private void focusRowChild(String rowName, View child) {
        if ("preview".equals(rowName) || ROW_ARRAY.equals(rowName) || ROW_EPISODE.equals(rowName)) {
            try {
                child.setFocusable(true);
                child.requestRectangleOnScreen(new Rect(0, 0, Math.max(1, child.getWidth()), Math.max(1, child.getHeight())), false);
                child.requestFocus();
            } catch (Throwable ignored) {}
            return;
        }
        try {
            View row = byName(rowName);
            child.setFocusable(true);
            if (row != null) {
                row.setFocusable(true);
                row.requestRectangleOnScreen(new Rect(0, 0, Math.max(1, row.getWidth()), Math.max(1, row.getHeight())), false);
            }
            if (row instanceof HorizontalGridView) {
                int pos = ((RecyclerView) row).getChildAdapterPosition(child);
                // getChildAdapterPosition returns a negative value for a child with no adapter
                // position, so the selection is left alone in that case.
                if (pos >= 0) ((HorizontalGridView) row).setSelectedPositionSmooth(pos);
            }
            if (row != null) row.requestFocus();
            child.requestFocus();
            main.postDelayed(() -> {
                try {
                    if (!isFinishing() && getCurrentFocus() != child && child.getVisibility() == View.VISIBLE) child.requestFocus();
                } catch (Throwable ignored) {}
            }, 90L);
        } catch (Throwable ignored) {
            try {
                child.requestFocus();
            } catch (Throwable ignored2) {}
        }
    }

    /**
     * Overlays three stacked rounded strokes on the video view, which must be a ViewGroup. They
     * use layer insets of 0, 2 and 4 and stroke widths of at least 2, 1 and 1 px. The overlay is
     * neither focusable nor clickable, so it takes no focus or taps away from the preview, and it
     * fills its parent through -1 (MATCH_PARENT) on both sides.
     */
    private void ensurePreviewFrame() {
        try {
            View video = byName("video");
            if (!(video instanceof ViewGroup)) return;
            // Already attached to this video view, so no second overlay is added.
            if (previewFrame != null && previewFrame.getParent() == video) return;
            previewFrame = new View(this);
            int radius = Glass.dp(this, 18);
            GradientDrawable outer = new GradientDrawable();
            outer.setColor(Color.TRANSPARENT);
            outer.setCornerRadius(radius);
            outer.setStroke(Math.max(2, Glass.dp(this, 3)), 0x592196F3);
            GradientDrawable middle = new GradientDrawable();
            middle.setColor(Color.TRANSPARENT);
            middle.setCornerRadius(radius);
            middle.setStroke(Math.max(1, Glass.dp(this, 1.5f)), 0xCC64B5F6);
            GradientDrawable inner = new GradientDrawable();
            inner.setColor(Color.TRANSPARENT);
            inner.setCornerRadius(radius);
            inner.setStroke(Math.max(1, Glass.dp(this, 1)), 0x40FFFFFF);
            LayerDrawable background = new LayerDrawable(new Drawable[]{outer, middle, inner});
            background.setLayerInset(1, Glass.dp(this, 2), Glass.dp(this, 2), Glass.dp(this, 2), Glass.dp(this, 2));
            background.setLayerInset(2, Glass.dp(this, 4), Glass.dp(this, 4), Glass.dp(this, 4), Glass.dp(this, 4));
            previewFrame.setBackground(background);
            previewFrame.setFocusable(false);
            previewFrame.setClickable(false);
            ((ViewGroup) video).addView(previewFrame, new FrameLayout.LayoutParams(-1, -1));
            previewFrame.bringToFront();
        } catch (Throwable ignored) {}
    }

    /**
     * Treats a video view wider than the Glass.dp(this, 700) result as fullscreen and hides the
     * frame there. Otherwise the frame is raised again because the video view may have gained
     * children above it.
     */
    private void syncPreviewFrame() {
        try {
            ensurePreviewFrame();
            if (previewFrame == null) return;
            View video = byName("video");
            boolean fullscreen = video != null && video.getWidth() > Glass.dp(this, 700);
            previewFrame.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            if (!fullscreen) previewFrame.bringToFront();
        } catch (Throwable ignored) {}
    }

    /**
     * Builds a 1-based inclusive label for a 0-based group. For group 2 of 45, low is 40 and high
     * is min(60, 45) = 45, giving "41-45".
     */
    public static String rangeLabel(int group, int total) {
        int low = group * SMART_RANGE;
        int high = Math.min(low + SMART_RANGE, total);
        return (low + 1) + "-" + high;
    }

    /**
     * Returns the first episode index of a group. When reverse is true, groups count from the end
     * of the list: with 45 episodes, group 0 gives max(0, 45 - 20) = 25 and group 2 gives max(0,
     * 45 - 60) = 0. Forward, group 2 gives 40.
     */
    public static int rangeScrollIndex(int group, int total, boolean reverse) {
        return reverse ? Math.max(0, total - (group + 1) * SMART_RANGE) : group * SMART_RANGE;
    }

    /**
     * Reports 0 when the episode row is not a RecyclerView or has no adapter.
     */
    private int episodeTotal() {
        View view = byName(ROW_EPISODE);
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            if (adapter != null) return adapter.getItemCount();
        }
        return 0;
    }

    /**
     * Prefers the sort flag read from the history object. Without one, it compares the last number
     * in the first two episode names: "Ep 12" followed by "Ep 11" gives 12 > 11, so the order is
     * reversed. Equal or missing numbers leave the order unknown.
     */
    private void detectRevSort() {
        if (revSortKnown) return;
        try {
            Object history = adapterField("mHistory");
            if (history != null) {
                revSort = beanBool(history, "isRevSort");
                revSortKnown = true;
                return;
            }
            List<Object> items = adapterItems("mEpisodeAdapter");
            if (items.size() >= 2) {
                int first = lastInt(beanStr(items.get(0), "getName"));
                int second = lastInt(beanStr(items.get(1), "getName"));
                if (first >= 0 && second >= 0 && first != second) {
                    revSort = first > second;
                    revSortKnown = true;
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the last run of digits, so "S02E10" gives 10. It returns -1 for null or for text
     * with no digits. A run too long for an int fails to parse and is skipped, keeping the
     * previous value.
     */
    private static int lastInt(String text) {
        if (text == null) return -1;
        Matcher matcher = Pattern.compile("(\\d+)").matcher(text);
        int value = -1;
        while (matcher.find()) {
            try {
                value = Integer.parseInt(matcher.group(1));
            } catch (Throwable ignored) {}
        }
        return value;
    }

    /**
     * Needs the array row to be a HorizontalGridView. The reflective read of the layout manager's
     * private list throws if that field is absent, and then no listener is added.
     */
    private void hookArrayRangeListener() {
        if (arrayListenerHooked) return;
        try {
            View view = byName(ROW_ARRAY);
            if (!(view instanceof HorizontalGridView)) return;

            // Drop the listeners already registered on the layout manager before adding ours.
            RecyclerView.LayoutManager manager = ((RecyclerView) view).getLayoutManager();
            if (manager != null) {
                Field field = manager.getClass().getDeclaredField("mChildViewHolderSelectedListeners");
                field.setAccessible(true);
                Object value = field.get(manager);
                if (value instanceof List) ((List<?>) value).clear();
            }

            ((HorizontalGridView) view).addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
                    // Positions 0 and 1 are not range groups, so position - 2 is the group index.
                    // With 45 episodes, position 3 jumps to index 20 forward or to max(0, 45 - 40)
                    // = 5 in reverse. With twenty or fewer episodes there is only one group, so
                    // nothing moves.
                    int total = episodeTotal();
                    if (total <= SMART_RANGE || position <= 1) return;
                    View episode = byName(ROW_EPISODE);
                    if (episode instanceof HorizontalGridView) {
                        ((HorizontalGridView) episode).setSelectedPosition(rangeScrollIndex(position - 2, total, revSort));
                    }
                }
            });
            arrayListenerHooked = true;
        } catch (Throwable ignored) {}
    }

    /**
     * Creates the chip row and the episode grid; the actual work is in those two calls.
     */
    private void ensureLayoutToggle() {
        ensureFixedChips();
        ensureEpisodeGrid();
    }

    /**
     * Updates the chips before the grid is refreshed.
     */
    private void applyEpisodeLayout() {
        updateFixedChips();
        refreshEpisodeGrid(true);
    }

    /**
     * Despite its name, this hides the "quick" view and then calls hidePartRow after building the
     * chips and grid.
     */
    private void moveArrayPartAboveEpisode() {
        ensureFixedChips();
        ensureEpisodeGrid();
        View quick = byName("quick");
        if (quick != null) quick.setVisibility(View.GONE);
        hidePartRow();
    }

    /**
     * Acts only while quickPopupWanted is set.
     */
    private void scrollToQuickSoon() {
        if (!quickPopupWanted) return;
        updateQuickPopup();
    }

    /**
     * Builds the change-source label from the site name. It first looks the name up reflectively
     * through VodConfig.get().getSite(key).getName(), using the intent's "key" extra, or "" when
     * that extra is missing.
     */
    private void updateChangeLabel() {
        View view = byName("change1");
        if (!(view instanceof TextView)) return;

        String siteName = "";
        try {
            String key = getIntent() != null ? getIntent().getStringExtra("key") : "";
            Object config = VodConfig.class.getMethod("get").invoke(null);
            Object site = config.getClass().getMethod("getSite", String.class).invoke(config, key == null ? "" : key);
            if (site != null) {
                Object name = site.getClass().getMethod("getName").invoke(site);
                // String.valueOf turns a null name into "null", which is why that text is checked
                // below.
                siteName = String.valueOf(name).trim();
            }
        } catch (Throwable ignored) {}

        if (siteName.isEmpty() || "null".equals(siteName)) {
            View siteView = byName("site");
            if (siteView instanceof TextView) {
                siteName = String.valueOf(((TextView) siteView).getText()).trim();
            }
            // Removes one of four Chinese label prefixes, followed by an ASCII or full-width colon
            // and any spaces, from the text taken from the "site" view.
            siteName = siteName.replaceFirst("^(站源|站点|来源|当前源)[:：]\\s*", "");
        }

        String label = siteName.isEmpty() ? "当前源 ⇄" : "当前源：" + siteName + " ⇄";
        TextView text = (TextView) view;
        text.setEllipsize(null);
        text.setSingleLine(true);
        text.setMaxWidth(Glass.dp(this, 640));
        // uniformChip sets the text size to 13, so the size chosen just below has to come after
        // it.
        uniformChip(text, 96);
        // Long labels shrink. The prefix "当前源：" is 4 characters and " ⇄" is 2, so a 17-character
        // site name makes a 23-character label, which gets size 11 and horizontal scale 0.85.
        text.setTextSize(label.length() > 22 ? 11.0f : 13.0f);
        text.setTextScaleX(label.length() > 22 ? 0.85f : 1.0f);
        // Sets the text only when it differs from what is already shown.
        if (!label.equals(String.valueOf(text.getText()))) text.setText(label);
    }

    /**
     * Uses the same 700 width threshold as syncPreviewFrame to hide the logo in fullscreen. The
     * name is made INVISIBLE rather than GONE, so it keeps its space for the views positioned
     * relative to it.
     */
    private void syncLogoVisibility() {
        if (logoView == null || !logoReady) return;
        View video = byName("video");
        boolean fullscreen = video != null && video.getWidth() > Glass.dp(this, 700);
        logoView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        View name = byName("name");
        if (name != null) name.setVisibility(View.INVISIBLE);
    }

    private void fixDetailLayout() {
        try {
            View video = byName("video");
            View name = byName("name");
            if (video == null || name == null) return;

            ViewGroup.LayoutParams layoutParams = video.getLayoutParams();
            // Only an explicit positive width is replaced; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // are left alone.
            if (layoutParams != null && layoutParams.width > 0) {
                layoutParams.width = Glass.dp(this, 440);
                layoutParams.height = Glass.dp(this, 248);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                    margin.leftMargin = Glass.dp(this, 48);
                    margin.topMargin = Glass.dp(this, 36);
                    margin.rightMargin = 0;
                    margin.bottomMargin = 0;
                }
                video.setLayoutParams(layoutParams);
            }

            // Width in dp left to the right of the preview.
            int rightWidth = Math.max(300, getResources().getDisplayMetrics().widthPixels * 160 / getResources().getDisplayMetrics().densityDpi - 564);

            if (name.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) name.getLayoutParams();
                params.width = Glass.dp(this, rightWidth);
                params.height = Glass.dp(this, 60);
                params.leftMargin = Glass.dp(this, 28);
                params.topMargin = Glass.dp(this, 28);
                params.rightMargin = Glass.dp(this, 48);
                // The name sits to the right of the video and stretches to the parent's end; the
                // text rows below align to its start.
                params.addRule(RelativeLayout.RIGHT_OF, video.getId());
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                name.setLayoutParams(params);
            }
            if (name instanceof TextView) {
                TextView text = (TextView) name;
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                text.setSingleLine(true);
                text.setEllipsize(TextUtils.TruncateAt.END);
                // The name is shown only while no logo is ready, matching syncLogoVisibility,
                // which hides it once the logo is shown.
                if (!logoReady) text.setVisibility(View.VISIBLE);
            }

            for (String id : new String[]{"remark", "row1", "director", "actor", "content", "row2"}) {
                View row = byName(id);
                if (row == null) continue;
                if (row.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row.getLayoutParams();
                    params.width = Glass.dp(this, rightWidth);
                    // row2 is skipped here because it gets its own 12 top margin further down.
                    if (!"row2".equals(id)) params.topMargin = Glass.dp(this, 3);
                    params.rightMargin = Glass.dp(this, 48);
                    params.addRule(RelativeLayout.ALIGN_START, name.getId());
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    row.setLayoutParams(params);
                }
                if (row instanceof TextView) {
                    TextView text = (TextView) row;
                    text.setTextSize(14.0f);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    if ("content".equals(id)) {
                        text.setSingleLine(false);
                        text.setMaxLines(2);
                    } else if ("actor".equals(id)) {
                        text.setSingleLine(true);
                        text.setMaxLines(1);
                    } else {
                        text.setSingleLine(true);
                    }
                }
            }

            View row1 = byName("row1");
            if (row1 instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) row1;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (!(child instanceof TextView)) continue;
                    TextView text = (TextView) child;
                    text.setTextSize(14.0f);
                    text.setSingleLine(true);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    // The first child may take 46% of rightWidth, with 220 as the minimum, and the
                    // others 17%, with 80 as the minimum. With rightWidth 396 these give 182,
                    // raised to 220, and 67, raised to 80.
                    text.setMaxWidth(Glass.dp(this, i == 0 ? Math.max(220, rightWidth * 46 / 100) : Math.max(80, rightWidth * 17 / 100)));
                }
            }

            View row2 = byName("row2");
            View content = byName("content");
            if (row2 != null && content != null && row2.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row2.getLayoutParams();
                // ALIGN_BOTTOM is dropped before BELOW is added, so row2 is placed only by being
                // under the content text.
                params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                params.addRule(RelativeLayout.BELOW, content.getId());
                params.topMargin = Glass.dp(this, 12);
                row2.setLayoutParams(params);
            }

            for (String id : new String[]{"desc", "keep", "change1"}) {
                View button = byName(id);
                if (!(button instanceof TextView)) continue;
                TextView text = (TextView) button;
                text.setSingleLine(true);
                // change1 gets no ellipsis and a 640 limit so the whole site label from
                // updateChangeLabel fits; desc and keep are cut at 130.
                text.setEllipsize("change1".equals(id) ? null : TextUtils.TruncateAt.END);
                text.setMaxWidth(Glass.dp(this, "change1".equals(id) ? 640 : 130));
            }

            if (logoView != null && logoView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                // The logo is capped at 380 and pinned to the name's start and top, so it covers
                // the slot the name leaves INVISIBLE.
                params.width = Glass.dp(this, Math.min(380, rightWidth));
                params.height = Glass.dp(this, 60);
                params.leftMargin = 0;
                params.topMargin = 0;
                params.addRule(RelativeLayout.ALIGN_START, name.getId());
                params.addRule(RelativeLayout.ALIGN_TOP, name.getId());
                logoView.setLayoutParams(params);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Sets both the minimum height and the layout height to 36, so the chip keeps that height even
     * when its layout params asked to wrap content. Callers that want another text size must set
     * it after this call.
     */
    private void uniformChip(TextView text, int minDp) {
        text.setTextSize(13.0f);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setMinWidth(Glass.dp(this, minDp));
        text.setMinHeight(Glass.dp(this, 36));
        text.setPadding(Glass.dp(this, 12), Glass.dp(this, 6), Glass.dp(this, 12), Glass.dp(this, 6));
        ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = Glass.dp(this, 36);
            text.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing unless the view is a TextView. Otherwise it sets the label, white text and the
     * chip style, takes its background from HgStyle.focusBg, and makes the view focusable and
     * clickable.
     */
    private void styleAction(String id, String label) {
        View view = byName(id);
        if (!(view instanceof TextView)) return;
        TextView text = (TextView) view;
        text.setText(label);
        text.setTextColor(0xFFFFFFFF);
        uniformChip(text, 96);
        text.setBackground(HgStyle.focusBg(this));
        text.setFocusable(true);
        text.setClickable(true);
    }

    /*
     * Restyles the VideoActivity detail page while it runs. It inserts section titles above the flag,
     * episode and quick rows, gives chips a common size and focus background, and draws each episode
     * item as either a poster card or a wide text entry. styleAllRows is the central pass:
     * styleRowItemsSoon reruns it at four delays, child-attach listeners style items as the rows bind
     * them, and a flag switch reruns it 200 ms later. Flag clicks go through reflection on private
     * superclass members to swap the episode list. Because episode labels are rewritten in place,
     * epStyled keeps each view's raw text, and focus, selection and selectedEpPos choose each label's
     * layout.
     */

    // 在 flag 上方插入「线路」、在 episode 上方插入「选集」、在 quick 上方插「更多源」区标题
    private void addSectionLabels() {
        try {
            final View flag = byName("flag");
            // The labels are inserted by index into flag's parent, so episode and quick get labels
            // only when they share that same LinearLayout.
            if (flag == null || !(flag.getParent() instanceof LinearLayout)) return;
            LinearLayout container = (LinearLayout) flag.getParent();
            TextView lbFlag = sectionLabel("线路");
            lbFlag.setTag("hg_label_flag");
            // Inserting at flag's current index pushes flag down by one, so the label sits
            // directly above its row.
            container.addView(lbFlag, container.indexOfChild(flag), labelLp());

            final View episode = byName("episode");
            TextView lbEpisode = null;
            if (episode != null && episode.getParent() == container) {
                lbEpisode = sectionLabel("选集");
                lbEpisode.setTag("hg_label_episode");
                container.addView(lbEpisode, container.indexOfChild(episode), labelLp());
            }
            View quick = byName("quick");
            TextView cb = null;
            if (quick != null && quick.getParent() == container) {
                cb = sectionLabel("更多源");
                cb.setTag("hg_label_quick");
                container.addView(cb, container.indexOfChild(quick), labelLp());
            }
            // Final copies let the layout listener below capture the labels, including the ones
            // that may still be null.
            final TextView fLb = lbFlag;
            final TextView eLb = lbEpisode;
            final TextView cLb = cb;
            // 布局变化时同步标题可见性：「选集」有集数时显示，「更多源」始终隐藏
            container.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                fLb.setVisibility(flag.getVisibility());
                if (eLb != null) eLb.setVisibility(episodeTotal() > 0 ? View.VISIBLE : View.GONE);
                if (cLb != null) cLb.setVisibility(View.GONE);
            });
            // Applied once now because the global layout listener only fires on the next layout
            // pass.
            fLb.setVisibility(flag.getVisibility());
            if (eLb != null) eLb.setVisibility(episodeTotal() > 0 ? View.VISIBLE : View.GONE);
            if (cLb != null) cLb.setVisibility(View.GONE);
        } catch (Throwable ignored) { }
    }

    private LinearLayout.LayoutParams labelLp() {
        // Full width by a fixed 30 dp height for every section title.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Glass.dp(this, 30));
    }

    // 标题跟随对应行可见性
    private void syncSectionLabels() {
        try {
            View flag = byName("flag");
            if (flag == null || !(flag.getParent() instanceof ViewGroup)) return;
            ViewGroup p = (ViewGroup) flag.getParent();
            // Labels are found by their tags rather than by stored references, so this works from
            // any pass without the locals of addSectionLabels.
            for (int i = 0; i < p.getChildCount(); i++) {
                View c = p.getChildAt(i);
                Object tag = c.getTag();
                if ("hg_label_flag".equals(tag)) {
                    c.setVisibility(flag.getVisibility());
                } else if ("hg_label_episode".equals(tag)) {
                    c.setVisibility(episodeTotal() > 0 ? View.VISIBLE : View.GONE);
                } else if ("hg_label_quick".equals(tag)) {
                    c.setVisibility(View.GONE);
                }
            }
        } catch (Throwable ignored) { }
    }

    private TextView sectionLabel(String text) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextSize(14);
        t.setTextColor(0xFFB9CBE4);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setShadowLayer(4, 0, 1, 0xCC000000);
        t.setSingleLine(true);
        t.setGravity(Gravity.CENTER_VERTICAL);
        // The 48 dp side padding is the same on both sides.
        t.setPadding(Glass.dp(this, 48), 0, Glass.dp(this, 48), 0);
        return t;
    }

    // 分 4 轮延迟重刷各行样式，页面已退出则跳过
    private void styleRowItemsSoon() {
        // Delays are in milliseconds. Each pass clears the flag row's selection listeners again
        // before restyling, so rows bound late still get styled and re-registered listeners are
        // removed.
        final long[] delays = {400, 1200, 2500, 5000};
        for (long d : delays) {
            main.postDelayed(() -> {
                if (isFinishing()) return;
                clearFlagAutoSelect();
                styleAllRows();
            }, d);
        }
    }

    // 选集行选中变化时记录位置，并刷新各项标签
    private void hookEpisodeSelection() {
        if (epSelHooked) return;
        final View ep = byName("episode");
        if (!(ep instanceof HorizontalGridView)) return;
        epSelHooked = true;
        ((HorizontalGridView) ep).addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
                // Store the position before syncing, because syncEpisodeLabel compares each item's
                // adapter position against selectedEpPos.
                selectedEpPos = position;
                // Only currently attached children are refreshed; items bound later are styled
                // through the attach listener in attachRowStylers.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) instanceof TextView) syncEpisodeLabel((TextView) parent.getChildAt(i));
                }
            }
        });
    }

    /**
     * Runs the full restyle pass: spacing and z-order, chip sizes and flag clicks, hiding the part
     * and quick rows, title visibility, the array row, then the flag, quality, episode and parse
     * rows.
     */
    private void styleAllRows() {
        hookEpisodeSelection(); // 幂等
        try {
            View flag = byName("flag"); // flag 顶部外边距至少 18dp
            if (flag != null && flag.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) flag.getLayoutParams();
                int target = Glass.dp(this, 18);
                // Only raises the margin up to 18 dp; a larger existing margin is left as is.
                if (flp.topMargin < target) { flp.topMargin = target; flag.setLayoutParams(flp); }
            }
            View video = byName("video");
            // Moves the video view to the end of its parent's child order, so it draws above its
            // siblings.
            if (video != null) video.bringToFront();
        } catch (Throwable ignored) { }
        watchEmptyDetail();
        // 三个功能胶囊(简介/标记/换源)统一尺寸
        String[] chipIds = { "desc", "keep", "change1" };
        for (String id : chipIds) {
            View chip = byName(id);
            if (chip instanceof TextView) uniformChip((TextView) chip, 96);
        }
        hookFlagClicks();
        ensureLayoutToggle();
        hidePartRow();
        View quick = byName("quick");
        if (quick != null) quick.setVisibility(View.GONE); // 更多源行不显示
        // Run after quick is hidden so the titles match the final row visibility.
        syncSectionLabels();
        moveArrayPartAboveEpisode();
        styleArrayRow();
        for (String id : new String[] { "flag", "quality" }) {
            View row = byName(id);
            if (row instanceof ViewGroup) styleChips((ViewGroup) row);
        }
        refreshEpisodeGrid(false);
        View parse = byName("parse");
        if (parse instanceof ViewGroup) styleChips((ViewGroup) parse);
    }

    // 隐藏 part 行
    private void hidePartRow() {
        View part = byName("part");
        // Setting GONE only when it is not already GONE avoids a needless layout request on every
        // pass.
        if (part != null && part.getVisibility() != View.GONE) part.setVisibility(View.GONE);
    }

    private void styleArrayRow() {
        detectRevSort();
        updateFixedChips();
    }

    // 切换原始列表/封面列表：只改显示模式并重画选集，不触发播放
    private void toggleOriginalMode() {
        // Flip the mode first, because updateFixedChips and refreshEpisodeGrid both read it.
        originalMode = !originalMode;
        showTip(originalMode ? "原始列表" : "封面列表");
        updateFixedChips();
        refreshEpisodeGrid(true);
    }

    // 统一焦点背景与尺寸，递归处理子分组
    private void styleChips(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            // Direct TextView children are styled as chips; nested groups are walked recursively
            // so chips at any depth get the same background.
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                tv.setBackground(HgStyle.focusBg(this));
                tv.setFocusable(true);
                uniformChip(tv, 96);
            } else if (child instanceof ViewGroup) {
                styleChips((ViewGroup) child);
            }
        }
    }

    // 通过反射清空 flag 行 LayoutManager 的选中监听，阻止其自动联动选中
    private void clearFlagAutoSelect() {
        try {
            View flag = byName("flag");
            if (!(flag instanceof RecyclerView)) return;
            RecyclerView.LayoutManager lm = ((RecyclerView) flag).getLayoutManager();
            if (lm == null) return;
            // getDeclaredField looks only at the layout manager's exact runtime class. If the
            // field is absent there, the exception is swallowed and nothing changes.
            Field fl = lm.getClass().getDeclaredField("mChildViewHolderSelectedListeners");
            fl.setAccessible(true);
            Object v = fl.get(lm);
            // Clearing the list removes every registered selection listener on the flag row, not
            // only the one that auto-selects.
            if (v instanceof List) ((List<?>) v).clear();
        } catch (Throwable ignored) { }
    }

    // 给每个线路项挂点击监听
    private void hookFlagClicks() {
        View flag = byName("flag");
        if (!(flag instanceof ViewGroup)) return;
        ViewGroup container = (ViewGroup) flag;
        for (int i = 0; i < container.getChildCount(); i++) {
            hookFlagChip(container.getChildAt(i));
        }
    }

    private void hookFlagChip(View tv) {
        if (tv == null) return;
        // This replaces any earlier click listener on the chip, so hooking the same chip again is
        // harmless.
        tv.setOnClickListener(v -> {
            View flag = byName("flag");
            // A detached or stale chip yields NO_POSITION (-1) and the click is ignored.
            int pos = (flag instanceof RecyclerView) ? ((RecyclerView) flag).getChildAdapterPosition(v) : RecyclerView.NO_POSITION;
            if (pos >= 0) switchFlagListOnly(pos);
        });
    }

    // 只切换线路并更换选集列表（通过反射调用父类私有成员），不触发播放
    private void switchFlagListOnly(int pos) {
        try {
            // getSuperclass resolves to VideoActivity only while the runtime class is
            // HgVideoActivity itself.
            Field f = getClass().getSuperclass().getDeclaredField("mFlagAdapter");
            f.setAccessible(true);
            Object adapter = f.get(this);
            if (adapter == null) return;
            int n = (Integer) adapter.getClass().getMethod("size").invoke(adapter);
            // Guards the reflective get against an out-of-range position, such as a click arriving
            // after the list shrank.
            if (pos < 0 || pos >= n) return;
            Object newFlag = adapter.getClass().getMethod("get", int.class).invoke(adapter, pos);
            // 已激活时不重入
            boolean isAlready = (Boolean) newFlag.getClass().getMethod("isActivated").invoke(newFlag);
            // Clicking the flag that is already active does nothing, so its episode list is not
            // rebuilt.
            if (isAlready) return;
            // 按新线路更新每项的激活状态
            for (int i = 0; i < n; i++) {
                Object ff = adapter.getClass().getMethod("get", int.class).invoke(adapter, i);
                // setActivated is looked up by newFlag's runtime class and is passed the new flag
                // on every item, so each item works out its own state from it.
                ff.getClass().getMethod("setActivated", newFlag.getClass()).invoke(ff, newFlag);
            }
            View flag = byName("flag");
            // Moves the grid's selection to the clicked chip so focus and highlight follow the
            // switch.
            if (flag instanceof HorizontalGridView) ((HorizontalGridView) flag).setSelectedPosition(pos);
            // 调父类 notifyItemChanged，失败则整体刷新
            try {
                Method m = getClass().getSuperclass().getDeclaredMethod("notifyItemChanged", HorizontalGridView.class, androidx.leanback.widget.ArrayObjectAdapter.class);
                m.setAccessible(true);
                m.invoke(this, flag, adapter);
            } catch (Throwable t) {
                // Fallback when the superclass method cannot be found or invoked: refreshes the
                // whole flag row instead of just the changed items.
                if (flag instanceof RecyclerView && ((RecyclerView) flag).getAdapter() != null) {
                    ((RecyclerView) flag).getAdapter().notifyDataSetChanged();
                }
            }
            // 换 episode 列表
            // The new flag's episodes replace the episode row's contents through the superclass
            // setEpisodeAdapter.
            Object episodes = newFlag.getClass().getMethod("getEpisodes").invoke(newFlag);
            Method m = getClass().getSuperclass().getDeclaredMethod("setEpisodeAdapter", List.class);
            m.setAccessible(true);
            m.invoke(this, episodes);
            // 隐藏 quality 行
            try {
                Method setQualityVisible = getClass().getSuperclass().getDeclaredMethod("setQualityVisible", boolean.class);
                setQualityVisible.setAccessible(true);
                setQualityVisible.invoke(this, false);
            } catch (Throwable ignored) { }
            // The 200 ms delay lets the row rebind with the new episodes before they are restyled.
            main.postDelayed(this::styleAllRows, 200);
        } catch (Throwable ignored) { }
    }

    // 各行逐项 attach 到 window 时套用样式/挂监听
    private void attachRowStylers() {
        // Each listener fires per child as the row binds or scrolls it into the window, so
        // recycled items get restyled every time they reappear.
        for (String id : new String[] { "episode", "quick", "flag" }) {
            View v = byName(id);
            if (v instanceof RecyclerView) {
                ((RecyclerView) v).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override public void onChildViewAttachedToWindow(View child) {
                        if ("episode".equals(id)) styleEpisodeItem(child);
                        else if ("flag".equals(id)) hookFlagChip(child);
                        else styleQuickItem(child);
                    }
                    @Override public void onChildViewDetachedFromWindow(View child) { }
                });
            }
        }
    }

    // 加载 Intent 中的海报作选集卡片底图
    private void loadEpisodePoster() {
        try {
            // The poster URL comes from the intent's "pic" extra; with no intent or an empty
            // value, cards keep the gradient placeholder.
            String pic = getIntent() == null ? null : getIntent().getStringExtra("pic");
            if (pic == null || pic.isEmpty()) return;
            if (posters == null) posters = new PosterLoader(this);
            // 有缓存直接用，否则异步加载后再刷新一次
            Bitmap cached = posters.cachedBitmap(pic, true);
            // A cached bitmap restyles immediately; otherwise the load callback restyles once the
            // bitmap arrives, unless the activity is finishing.
            if (cached != null) { episodePoster = cached; styleAllRows(); return; }
            posters.loadBitmap(pic, true, bmp -> {
                episodePoster = bmp;
                if (!isFinishing()) styleAllRows();
            });
        } catch (Throwable ignored) { }
    }

    // 选集卡片底：有海报=裁切后的海报，无=渐变占位；再叠加底部暗渐变与描边
    private Drawable episodeBg(int strokeColor, int strokeDp) {
        List<Drawable> layers = new ArrayList<>();
        if (episodePoster != null && !episodePoster.isRecycled()) {
            BitmapDrawable bd = new BitmapDrawable(getResources(), episodeCover());
            bd.setGravity(Gravity.FILL);
            layers.add(bd);
        } else {
            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xCC2A4A73, 0xCC12263F});
            g.setCornerRadius(Glass.dp(this, 14));
            layers.add(g);
        }
        // Three evenly spaced stops: transparent down to the middle, then darkening to 0xD9 alpha
        // black at the bottom so the text stays readable.
        GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x00000000, 0xD9000000});
        top.setCornerRadius(Glass.dp(this, 14));
        layers.add(top);
        // 描边
        GradientDrawable st = new GradientDrawable();
        st.setColor(Color.TRANSPARENT);
        st.setCornerRadius(Glass.dp(this, 14));
        st.setStroke(Glass.dp(this, strokeDp), strokeColor);
        layers.add(st);
        LayerDrawable ld = new LayerDrawable(layers.toArray(new Drawable[0]));
        // 各层底部留出 52dp
        for (int i = 0; i < layers.size(); i++) ld.setLayerInset(i, 0, 0, 0, Glass.dp(this, 52));
        return ld;
    }

    // 把海报裁成卡片比例，结果按源图缓存
    private Bitmap episodeCover() {
        Bitmap p = episodePoster;
        // Returns null or a recycled bitmap as is; episodeBg checks for both before calling.
        if (p == null || p.isRecycled()) return p;
        if (episodeCoverSrc == p && episodeCoverCropped != null && !episodeCoverCropped.isRecycled()) return episodeCoverCropped;
        try {
            // 目标比例 8:11
            float targetW = 8f, targetH = 11f, t = targetW / targetH;
            int w = p.getWidth(), h = p.getHeight(), cw, ch, cx, cy;
            float src = (float) w / h;
            // Wider than 8:11 trims both sides equally. For a 1000x1000 poster: cw = round(1000 x
            // 0.727) = 727, cx = 136, cy = 0.
            if (src > t) { ch = h; cw = Math.max(1, Math.round(h * t)); cx = (w - cw) / 2; cy = 0; }
            else { cw = w; ch = Math.max(1, Math.round(w / t)); cx = 0; cy = Math.max(0, (h - ch) / 3); }
            episodeCoverCropped = Bitmap.createBitmap(p, cx, cy, cw, ch);
            episodeCoverSrc = p;
            return episodeCoverCropped;
        } catch (Throwable e) { return p; }
    }

    // 当前显示文本等于上次样式结果时返回记录的原文
    private String episodeRaw(TextView tv) {
        String disp = String.valueOf(tv.getText());
        String[] rec = epStyled.get(tv);
        // If the text differs from what was last displayed, the adapter has rebound the view, so
        // the current text is taken as the new raw text.
        if (rec != null && disp.equals(rec[1])) return rec[0];
        return disp;
    }
    private void episodeStyled(TextView tv, String raw, String styled) {
        epStyled.put(tv, new String[] { raw, styled });
    }

    public static String originalLabel(String label, String code) {
        if (label == null) return "";
        // Returns the trimmed label, or "" for null; code does not affect the result.
        return label.trim();
    }

    // 按选中状态（焦点/selected/选中位置）刷新选集项的文字与排版
    private void syncEpisodeLabel(TextView tv) {
        try {
            String[] rec = epStyled.get(tv);
            // Views not yet registered by styleEpisodeItem are skipped, since their raw text is
            // unknown.
            if (rec == null) return;
            String raw = rec[0];
            String code = episodeDisplayNumber(raw, tv);
            int pos = (tv.getParent() instanceof RecyclerView) ? ((RecyclerView) tv.getParent()).getChildAdapterPosition(tv) : -1;
            // An item counts as selected if it has focus, is in the selected state, or sits at the
            // position last reported by the grid's selection listener.
            boolean selected = tv.isFocused() || tv.isSelected() || (pos >= 0 && pos == selectedEpPos);
            if (originalMode) {
                // 原始列表：选中时集号下接原标题，否则只显示集号
                String text;
                if (selected) {
                    // With code "3" and raw " Pilot ", a selected item shows "第3集\nPilot" and an
                    // unselected one shows "第3集".
                    text = code.isEmpty() ? raw.trim() : ("第" + code + "集\n" + raw.trim());
                } else {
                    text = code.isEmpty() ? raw.trim() : ("第" + code + "集");
                }
                tv.setGravity(selected ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
                tv.setMaxLines(selected ? 3 : 1);
                tv.setTextSize(selected ? 14 : 17);
                if (!text.equals(String.valueOf(tv.getText()))) tv.setText(text);
                episodeStyled(tv, raw, text);
                return;
            }
            String text = raw.trim();
            // 选中且原文只是集号时，改用剧名+集号
            if (selected && (text.isEmpty() || text.equals(code) || text.matches("第\\s*\\d+\\s*[集话期]"))) {
                // With code "3" this gives the drama title followed by " 第3集"; with an empty code,
                // the title alone.
                text = dramaTitle() + (code.isEmpty() ? "" : (" 第" + code + "集"));
            }
            // From here code holds the text to display: the title text when selected, otherwise
            // just the episode number.
            if (selected) code = text; // 选中显示标题，否则只显示集号
            tv.setGravity(selected ? (Gravity.BOTTOM | Gravity.START) : (Gravity.BOTTOM | Gravity.END));
            tv.setMaxLines(selected ? 2 : 1);
            tv.setTextSize(selected ? 13 : 16);
            // Unselected cards pad 60 dp at the bottom so the number sits in the 52 dp strip below
            // the artwork; selected cards pad 4 dp so the two-line title has room.
            tv.setPadding(Glass.dp(this, selected ? 2 : 8), Glass.dp(this, 8), Glass.dp(this, selected ? 2 : 10), Glass.dp(this, selected ? 4 : 60));
            // Skipping an equal setText avoids a relayout, since this runs for every item on each
            // focus change.
            if (!code.equals(String.valueOf(tv.getText()))) tv.setText(code);
            // Recorded after the change so the next episodeRaw call still recovers the original
            // text.
            episodeStyled(tv, raw, code);
        } catch (Throwable ignored) { }
    }

    private void styleEpisodeItem(View v) {
        try {
            if (!(v instanceof TextView)) return;
            TextView tv = (TextView) v;
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            // Read the raw text before this pass changes the label, so it is not mixed up with an
            // earlier styled version.
            String raw = episodeRaw(tv);
            // 每个选集项只挂一次焦点监听：焦点变化时刷新全部选集项标签
            if (tv.getTag() == null || !"hg_ep_focus".equals(tv.getTag())) {
                if (!epFocusHooked.contains(tv)) {
                    epFocusHooked.add(tv);
                    // Refreshes the view that changed focus, then every attached episode item, so
                    // the item losing focus and the one gaining it both update.
                    tv.setOnFocusChangeListener((v2, has) -> {
                        syncEpisodeLabel((TextView) v2);
                        View ep = byName("episode");
                        if (ep instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) ep).getChildCount(); i++) if (((ViewGroup) ep).getChildAt(i) instanceof TextView) syncEpisodeLabel((TextView) ((ViewGroup) ep).getChildAt(i));
                    });
                }
            }
            if (originalMode) {
                // 原始列表：宽条文字项
                if (lp != null) { lp.width = Glass.dp(this, verticalMode ? 300 : 400); lp.height = Glass.dp(this, 68); tv.setLayoutParams(lp); }
                tv.setSingleLine(false);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextColor(Color.WHITE);
                tv.setPadding(Glass.dp(this, 18), Glass.dp(this, 8), Glass.dp(this, 18), Glass.dp(this, 8));
                tv.setBackground(HgStyle.focusBg(this));
                // Registers the current text as both raw and shown, so syncEpisodeLabel has a
                // record to work from.
                episodeStyled(tv, raw, String.valueOf(tv.getText()));
                syncEpisodeLabel(tv);
                return;
            }
            // 封面列表：海报卡片
            int cardW = verticalMode ? 88 : 96;
            int cardH = verticalMode ? 148 : 180;
            if (lp != null) { lp.width = Glass.dp(this, cardW); lp.height = Glass.dp(this, cardH); tv.setLayoutParams(lp); }
            String code = episodeDisplayNumber(raw, v);
            // 记录当前激活的集
            if (tv.isActivated() && !raw.trim().isEmpty()) {
                currentEpisode = code.isEmpty() ? "" : ("第" + code + "集");
            }
            tv.setSingleLine(false);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(Color.WHITE);
            tv.setShadowLayer(4, 0, 1, 0xCC000000);
            // 焦点/激活/默认三种描边
            StateListDrawable sd = new StateListDrawable();
            sd.addState(new int[] { android.R.attr.state_focused }, episodeBg(0xFF35B6FF, 3));
            sd.addState(new int[] { android.R.attr.state_activated }, episodeBg(0xFF4FC3F7, 2));
            sd.addState(new int[] {}, episodeBg(0x33FFFFFF, 1));
            tv.setBackground(sd);
            // Clips the item to its outline so drawing stays inside the card's shape.
            tv.setClipToOutline(true);
            episodeStyled(tv, raw, String.valueOf(tv.getText()));
            syncEpisodeLabel(tv);
        } catch (Throwable ignored) { }
    }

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
                // Finds a cover added by an earlier call: the card's own views are labels, and the
                // cover's tag holds PosterLoader's request key once a load starts. If several
                // match, the last one wins.
                if (child instanceof ImageView) cover = (ImageView) child;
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
            } else {
                // No picture at all: a recycled card drops the previous item's cover, and a
                // cleared tag makes a load still on its way skip the view.
                cover.setContentDescription(null);
                cover.setTag(null);
                cover.setImageDrawable(null);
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

    private void collectOptions(View view, List<View> out) {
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
            // Orders options left to right, then top to bottom, by their place on screen, since
            // they may sit in different containers. Example: with options at left 10, 120 and
            // 240, focus on 240 and forward true wraps to 10, backward from 10 goes to 240, and
            // focus on 120 returns false.
            options.sort((a, b) -> {
                int[] pa = new int[2], pb = new int[2];
                a.getLocationOnScreen(pa);
                b.getLocationOnScreen(pb);
                return pa[0] != pb[0] ? pa[0] - pb[0] : pa[1] - pb[1];
            });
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

    /*
     * Adds a danmaku (bullet comment) toggle and an info overlay to the player activity, mostly
     * through reflection and walks of the view tree. hookDanmakuButton keeps one "弹幕" button as an
     * on/off toggle and hides the "弹幕(牛)" button while keeping its click listener. Turning danmaku on
     * hides the controls, shows every DanmakuView layer and fires that listener. It then schedules
     * fixDanmakuDialog passes, which find the push dialog, make it usable with a D-pad and prefill the
     * title. updateOverlay fills the title, episode, format and clock views from player state, using
     * the static label helpers at the end.
     */

    /**
     * Builds the label from danmakuBtnBase plus an on/off suffix. It returns at once when no
     * TextView button has been hooked yet.
     */
    private void paintDanmakuBtn() {
        if (!(danmakuBtn instanceof TextView)) return;
        // Example: with base "弹幕" and danmakuOn true, the label becomes "弹幕·开".
        String t = danmakuBtnBase + (danmakuOn ? "·开" : "·关");
        TextView tv = (TextView) danmakuBtn;
        // Text is set only when it differs, so the repeated repaints from hookDanmakuButton do not
        // rewrite an unchanged label.
        if (!t.equals(String.valueOf(tv.getText()))) tv.setText(t);
        tv.setSingleLine(true);
        tv.setMinWidth(Glass.dp(this, 104));
    }

    /** 关闭弹幕：刷新按钮文字并隐藏播放器里所有弹幕浮层 */
    private void setDanmakuOff() {
        // The flag is cleared before the repaint so the label reads "·关". Any failure while hiding
        // layers is swallowed, so the flag and label stay off even if a layer could not be
        // reached.
        danmakuOn = false;
        paintDanmakuBtn();
        try {
            View exo = byName("video");
            if (exo != null) hideDanmakuViews(exo);
        } catch (Throwable ignored) {}
    }

    /**
     * Walks the whole subtree, makes each TextView single-line and widens small right margins.
     */
    private void spaceControlOptions(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setSingleLine(true);
            if (tv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                // Only margins above zero and below 12dp are raised to 12dp: 4dp becomes 12dp,
                // while 0 and 16dp are left alone.
                if (mp.rightMargin > 0 && mp.rightMargin < Glass.dp(this, 12)) {
                    mp.rightMargin = Glass.dp(this, 12);
                    tv.setLayoutParams(mp);
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) spaceControlOptions(g.getChildAt(i));
        }
    }

    /** 反射取 View 的 onClick（用来拿到原"弹幕(牛)"按钮的原点击）*/
    private View.OnClickListener clickOf(View v) {
        // Reads View's listener holder and then its click listener field by reflection. A view
        // that never had a listener has no holder, so the lookup throws; that failure, like any
        // other, yields null.
        try {
            Field f = View.class.getDeclaredField("mListenerInfo");
            f.setAccessible(true);
            Object li = f.get(v);
            Field f2 = li.getClass().getDeclaredField("mOnClickListener");
            f2.setAccessible(true);
            return (View.OnClickListener) f2.get(li);
        } catch (Throwable t) { return null; }
    }

    /** 收集一棵树里所有以"弹幕"开头的 TextView（弹幕 / 弹幕(牛)） */
    private void collectDanmaku(View v, List<View> out) {
        // Pre-order walk that adds every TextView whose trimmed text starts with "弹幕", so both the
        // plain and "(牛)" buttons land in the list.
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().startsWith("弹幕")) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectDanmaku(g.getChildAt(i), out);
        }
    }

    /** 留"弹幕"按钮（点=切弹幕开关）；隐藏"弹幕(牛)"，只保留它的原点击用来触发原推送 */
    private void hookDanmakuButton(View control) {
        // The "danmaku" view is preferred when it is a TextView inside this control tree.
        // Otherwise the first plain "弹幕" text found is used.
        List<View> found = new ArrayList<>();
        collectDanmaku(control, found);
        View mine = byName("danmaku");
        if (mine == null || !isDescendant(mine, control) || !(mine instanceof TextView)) mine = null;
        for (View v : found) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            // Both ASCII and full-width parentheses mark the "(牛)" button.
            boolean isNiu = t.contains("(牛)") || t.contains("（牛）");
            if (isNiu) {
                if (v != danmakuNiuBtn) {              // 控件重建后刷新原"弹幕(牛)"及其原点击引用
                    danmakuNiuBtn = v;
                    View.OnClickListener oc = clickOf(v);
                    // A null read keeps the previously captured listener, so a rebuilt button
                    // without readable listener info does not erase it.
                    if (oc != null) danmakuNiuClick = oc;
                }
                v.setVisibility(View.GONE);             // 弹幕(牛)隐藏，保留只是为拿原事件链
                v.setFocusable(false);
                v.setClickable(false);
            } else if (mine == null) {
                mine = v;                               // 没有 danmaku 控件时留第一个"弹幕"
            }
        }
        if (mine != null) {
            mine.setFocusable(true);
            mine.setClickable(true);
            mine.setVisibility(View.VISIBLE);
            // The listener is installed only when the chosen view changes, so calling this method
            // again, as the click handler does, never stacks handlers.
            if (mine != danmakuBtn) {
                danmakuBtn = mine;
                danmakuBtnBase = "弹幕";
                mine.setOnClickListener(vv -> {
                    if (danmakuOn) {
                        setDanmakuOff();      // 快速关：立刻隐藏所有弹幕浮层
                        showTip("弹幕已关闭");
                    } else {
                        danmakuOn = true;
                        hideControlNow();         // 控制层先隐藏 → 弹幕才不会被盖在底下看不到
                        showDanmakuViews();         // 直接把所有弹幕浮层显示
                        paintDanmakuBtn();
                        // 刷新控件里的原"弹幕(牛)"引用
                        View ctrl = byName("control");
                        // Re-hooking here is cheap: danmakuBtn is unchanged, so only the "(牛)"
                        // reference and listener get refreshed.
                        if (ctrl != null) hookDanmakuButton(ctrl);
                        // 然后触发原 listener（弹出推送对话框）
                        boolean niuClicked = false;
                        if (danmakuNiuBtn != null) {
                            danmakuNiuBtn.setClickable(true);
                            // performClick returns true only if a click listener ran. Otherwise
                            // the stored listener is invoked directly with the button as its
                            // source.
                            if (danmakuNiuBtn.performClick()) {
                                niuClicked = true;
                            } else if (danmakuNiuClick != null) {
                                danmakuNiuClick.onClick(danmakuNiuBtn);
                                niuClicked = true;
                            }
                            danmakuNiuBtn.setVisibility(View.GONE); // 还是隐藏（它的副作用已发生）
                        }
                        // If neither path ran, the toggle is rolled back to off, layers hidden
                        // again, so the label does not claim danmaku is on.
                        if (!niuClicked) {
                            setDanmakuOff();
                            showTip("弹幕推送未就绪，请稍后再点");
                        }
                        // Clearing the patched root lets a newly opened dialog be patched. The
                        // three passes at increasing delays catch a dialog that appears late, and
                        // a pass that meets the already-patched root returns early.
                        danmakuDialogRoot = null;
                        danmakuDialogPollUntil = System.currentTimeMillis() + 8000L;
                        main.postDelayed(this::fixDanmakuDialog, 250);
                        main.postDelayed(this::fixDanmakuDialog, 900);
                        main.postDelayed(this::fixDanmakuDialog, 2000);
                    }
                });
            }
        }
        paintDanmakuBtn();
    }

    /**
     * Returns the first TextView in pre-order whose trimmed text starts with "弹幕", or null.
     */
    private View findDanmakuText(View v) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().startsWith("弹幕")) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findDanmakuText(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** 显示 player 里所有 DanmakuView（递归遍历，找到就 show）*/
    private void showDanmakuViews() {
        // Starts at the "video" view; any failure during the walk is swallowed.
        try {
            View root = byName("video");
            if (root != null) showDanmakuViews(root);
        } catch (Throwable ignored) {}
    }

    /**
     * A layer is matched by a class name containing "DanmakuView". It is made VISIBLE, then its
     * public no-argument show() is called if one exists. The walk continues into children either
     * way.
     */
    private void showDanmakuViews(View v) {
        String cls = v.getClass().getName();
        if (cls.contains("DanmakuView")) {
            v.setVisibility(View.VISIBLE);
            try { v.getClass().getMethod("show").invoke(v); } catch (Throwable ignored) {}
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) showDanmakuViews(g.getChildAt(i));
        }
    }

    /**
     * Mirror of showDanmakuViews: it calls hide() first, then sets INVISIBLE rather than GONE, so
     * the layer keeps its layout space.
     */
    private void hideDanmakuViews(View v) {
        String cls = v.getClass().getName();
        if (cls.contains("DanmakuView")) {
            try { v.getClass().getMethod("hide").invoke(v); } catch (Throwable ignored) {}
            v.setVisibility(View.INVISIBLE);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) hideDanmakuViews(g.getChildAt(i));
        }
    }

    /** 立刻隐藏（无动画）：保底调一次原 hideControl 同步内部状态 */
    private void hideControlNow() {
        // The view is hidden directly first, so it disappears even if no hideControl method is
        // found.
        try {
            View ctrl = byName("control");
            if (ctrl != null) ctrl.setVisibility(View.GONE);
            controlWasVisible = false;
            Class<?> c = getClass();
            // getDeclaredMethod sees only a class's own methods, so the loop climbs superclasses
            // until one declares hideControl. It stops at the first match, or when c becomes null.
            while (c != null) {
                try {
                    Method m = c.getDeclaredMethod("hideControl");
                    m.setAccessible(true);
                    m.invoke(this);
                    break;
                } catch (NoSuchMethodException e) {
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns true when either string appears in any TextView's text, or in an EditText's hint.
     * The walk stops at the first match.
     */
    private boolean treeHasText(View v, String a, String b) {
        if (v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText());
            CharSequence h = (v instanceof EditText) ? ((EditText) v).getHint() : null;
            if (t.contains(a) || t.contains(b) || (h != null && (String.valueOf(h).contains(a) || String.valueOf(h).contains(b)))) return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (treeHasText(g.getChildAt(i), a, b)) return true;
        }
        return false;
    }

    /**
     * Finds the danmaku push dialog by its "弹幕推送" or "影片名称" text and patches it once. It first
     * looks in other top-level windows, then in this activity's own decor view.
     */
    private void fixDanmakuDialog() {
        try {
            // 找弹幕对话框窗口：WindowManagerGlobal.mViews 里除本页外、含弹幕推送内容的顶层窗
            List<View> wins = new ArrayList<>();
            try {
                // WindowManagerGlobal keeps the root view of each window the process has added.
                // Its list is read by reflection, and any failure leaves wins empty so only the
                // fallback runs.
                Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
                Object inst = wmg.getMethod("getInstance").invoke(null);
                Field f = wmg.getDeclaredField("mViews");
                f.setAccessible(true);
                Object o = f.get(inst);
                View playerRoot = getWindow() == null ? null : getWindow().getDecorView();
                // The activity's own decor view is excluded here; the fallback below handles it.
                if (o instanceof List) for (Object x : (List<?>) o) if (x instanceof View && x != playerRoot) wins.add((View) x);
            } catch (Throwable ignored) {}
            for (View w : wins) {
                // Meeting the already-patched root ends the pass, so later scheduled passes do not
                // refill fields the user has edited.
                if (w == danmakuDialogRoot) return;
                if (!treeHasText(w, "弹幕推送", "影片名称")) continue;
                danmakuDialogRoot = w;

                // 1) 去掉对话框的 FLAG_NOT_FOCUSABLE / FLAG_NOT_TOUCH_MODAL，让 D-pad / EditText IME 通
                try {
                    if (w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                        lp.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                        // Changed flags take effect only after updateViewLayout is called on the
                        // window.
                        if (wm != null) wm.updateViewLayout(w, lp);
                    }
                } catch (Throwable ignored) {}

                // 2) 预填片名 + 改结构
                String title = dramaTitle();
                String dc = DoubanArt.cleanTitle(title);
                // Falls back to cleanSearchTitle when DoubanArt.cleanTitle yields an empty string.
                String dq = dc.isEmpty() ? cleanSearchTitle(title) : dc;
                // Single-element arrays let the recursive fixDanmakuTree report the views it
                // finds, and let the delayed lambda read them.
                View[] btnSearch = new View[1];
                View[] etMovie = new View[1];
                fixDanmakuTree(w, dq, btnSearch, etMovie);
                // 3) 120ms 后把焦点给搜索按钮（没有则给片名输入框）
                main.postDelayed(() -> {
                    try {
                        View f = btnSearch[0] != null ? btnSearch[0] : etMovie[0];
                        if (f != null) f.requestFocus();
                    } catch (Throwable ignored) {}
                }, 120);
                return;
            }
            // 兜底：当前 window 的 decorView 里有弹幕对话框内容
            View deco = getWindow() == null ? null : getWindow().getDecorView();
            // Used when the dialog content lives inside this window. No window flags are changed
            // here, and the controls are hidden both now and again after 120ms.
            if (deco != null && deco != danmakuDialogRoot && treeHasText(deco, "弹幕推送", "影片名称")) {
                hideControlNow();
                danmakuDialogRoot = deco;
                String title = dramaTitle();
                String dc = DoubanArt.cleanTitle(title);
                String dq = dc.isEmpty() ? cleanSearchTitle(title) : dc;
                View[] btnSearch = new View[1];
                View[] etMovie = new View[1];
                fixDanmakuTree(deco, dq, btnSearch, etMovie);
                main.postDelayed(() -> {
                    try {
                        hideControlNow();
                        View f = btnSearch[0] != null ? btnSearch[0] : etMovie[0];
                        if (f != null) f.requestFocus();
                    } catch (Throwable ignored) {}
                }, 120);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Recursively makes the dialog usable with a D-pad: it prefills the title field, makes fields
     * and short buttons focusable and gives them a focus outline.
     */
    private void fixDanmakuTree(View v, String title, View[] btnSearch, View[] etMovie) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // FOCUS_AFTER_DESCENDANTS lets a group take focus only when none of its children want
            // it, so focus lands on fields and buttons.
            g.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        if (v instanceof EditText) {
            EditText et = (EditText) v;
            String hint = et.getHint() == null ? "" : String.valueOf(et.getHint());
            String cur = String.valueOf(et.getText()).trim();
            // The title is written only into an empty field whose hint mentions "影片" or "名称", and
            // only when a title exists, so text the user typed is kept.
            if ((hint.contains("影片") || hint.contains("名称")) && cur.isEmpty() && !title.isEmpty()) {
                et.setText(title);
                et.setSelection(title.length());
                etMovie[0] = et;
            }
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
        } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            // 把可点击的小 TextView 以及"搜索"/"清空"按钮设为可聚焦，并加聚焦描边
            if (t.length() > 0 && t.length() <= 8 && (v.isClickable() || "搜索".equals(t) || t.contains("清空"))) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(false);
                v.setClickable(true);
                try {
                    GradientDrawable fg = new GradientDrawable();
                    fg.setShape(GradientDrawable.RECTANGLE);
                    fg.setCornerRadius(Glass.dp(this, 8));
                    fg.setStroke(Glass.dp(this, 2), 0xFF35B6FF);
                    fg.setColor(0x3335B6FF);
                    StateListDrawable sd = new StateListDrawable();
                    sd.addState(new int[]{android.R.attr.state_focused}, fg);
                    // The empty state set matches every state, so it must be added after the
                    // focused state; StateListDrawable picks the first match.
                    sd.addState(new int[]{}, new ColorDrawable(0));
                    v.setForeground(sd);
                } catch (Throwable ignored) {}
                if ("搜索".equals(t)) btnSearch[0] = v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) fixDanmakuTree(g.getChildAt(i), title, btnSearch, etMovie);
        }
    }

    /**
     * The name comes from the "name" view, falling back to the intent's "name" extra. That extra
     * can be null, which skips the title update.
     */
    private void updateOverlay() {
        View nameV = byName("name");
        String name = (nameV instanceof TextView) ? String.valueOf(((TextView) nameV).getText()) : "";
        if (name.isEmpty() && getIntent() != null) name = getIntent().getStringExtra("name");
        if (overlayTitle != null && name != null) {
            String ep = currentEpisode == null ? "" : currentEpisode;
            boolean hasArt = overlayLogo != null && overlayLogo.getVisibility() == View.VISIBLE
                    && overlayLogo.getDrawable() != null;
            overlayTitle.setText(hasArt ? "" : DoubanArt.cleanTitle(name));    // 有剧名图时浮窗标题留空
            if (overlayEpisode != null) overlayEpisode.setText(ep); // 集序标小字跟剧名
        }
        String res = "";
        try {
            View exo = byName("exo");
            // Any null player or format along this chain throws and is caught, leaving res empty.
            Object player = exo.getClass().getMethod("getPlayer").invoke(exo);
            Object fmt = player.getClass().getMethod("getVideoFormat").invoke(player);
            int w = fmt.getClass().getField("width").getInt(fmt);
            int h = fmt.getClass().getField("height").getInt(fmt);
            float fr = fmt.getClass().getField("frameRate").getFloat(fmt);
            if (w > 0 && h > 0) {
                // Example: 1920 by 1080 at 23.976 frames per second gives "1920×1080 · 24fps".
                res = w + "×" + h;
                if (fr > 0) res += " · " + Math.round(fr) + "fps";
            }
        } catch (Throwable ignored) {}
        // HDR/DV/音频格式：取自播放器的 videoFormat/audioFormat（sampleMimeType + codecs + colorTransfer），
        // 和分辨率一起用 · 拼接
        try {
            View exo = byName("exo");
            Object player = exo.getClass().getMethod("getPlayer").invoke(exo);
            String hdr = "";
            try {
                Object vf = player.getClass().getMethod("getVideoFormat").invoke(player);
                if (vf != null) {
                    String mime = strField(vf, "sampleMimeType");
                    String codec = strField(vf, "codecs");
                    int colorTransfer = -1;
                    try {
                        Object ci = vf.getClass().getField("colorInfo").get(vf);
                        if (ci != null) colorTransfer = ci.getClass().getField("colorTransfer").getInt(ci);
                    } catch (Throwable ignored) {}
                    hdr = videoFormatLabel(mime, codec, colorTransfer);
                }
            } catch (Throwable ignored) {}
            String audio = "";
            try {
                Object af = player.getClass().getMethod("getAudioFormat").invoke(player);
                if (af != null) audio = audioFormatLabel(strField(af, "sampleMimeType"), strField(af, "codecs"));
            } catch (Throwable ignored) {}
            // Labels are joined with " · ", for instance "3840×2160 · 24fps · HDR10 · Dolby
            // Digital Plus". Each label is skipped when empty.
            if (!hdr.isEmpty()) res = res.isEmpty() ? hdr : res + " · " + hdr;
            if (!audio.isEmpty()) res = res.isEmpty() ? audio : res + " · " + audio;
        } catch (Throwable ignored) {}
        // Only when no player data was found is the "size" view text used, with " x " turned into
        // "×".
        if (res.isEmpty()) {
            View sizeV = byName("size");
            if (sizeV instanceof TextView) res = String.valueOf(((TextView) sizeV).getText()).replace(" x ", "×");
        }
        if (overlayRes != null) { overlayRes.setText(res); overlayRes.setVisibility(res.isEmpty() ? View.GONE : View.VISIBLE); }
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH starts at 0, hence the +1. An example result is "20:15  3月7日  " followed
        // by the weekday text.
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(c.getTime())
                + "  " + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日  "
                + Lunar.weekdayText(c);
        if (overlayClock != null) {
            overlayClock.setText(clock);
            // 时钟宽度跟随文字，另加 36dp
            try {
                // Layout params are reapplied only when the width actually changes, to avoid a
                // relayout on every refresh.
                int w = Math.round(overlayClock.getPaint().measureText(clock)) + Glass.dp(this, 36);
                overlayClock.setMinWidth(w);
                if (overlayClock.getLayoutParams() != null && overlayClock.getLayoutParams().width != w) {
                    overlayClock.getLayoutParams().width = w;
                    overlayClock.setLayoutParams(overlayClock.getLayoutParams());
                }
            } catch (Throwable ignored) {}
        }
        View video = byName("video");
        // setTextSize takes sp: the title uses 18 when the video view is narrower than 700dp, and
        // 30 otherwise.
        if (video != null && overlayTitle != null) overlayTitle.setTextSize(video.getWidth() < Glass.dp(this, 700) ? 18 : 30);
    }

    /**
     * Reads a public field by reflection; a missing field or a null value both give "".
     */
    private static String strField(Object fmt, String field) {
        try { Object v = fmt.getClass().getField(field).get(fmt); return v == null ? "" : v.toString(); } catch (Throwable t) { return ""; }
    }

    /** 由 mime / codecs 得出音频格式名 */
    public static String audioFormatLabel(String mime, String codec) {
        // Tests run in order, and the first hit wins.
        String m = (mime == null ? "" : mime).toLowerCase();
        String c = (codec == null ? "" : codec).toLowerCase();
        // "eac3" must be tested before "ac3", because "audio/eac3" also contains "ac3" and would
        // otherwise be labelled Dolby Digital.
        if (m.contains("eac3") || c.startsWith("ec-3")) return "Dolby Digital Plus";
        if (m.contains("ac3") || c.startsWith("ac-3")) return "Dolby Digital";
        if (m.contains("truehd") || m.contains("true-hd") || c.contains("truehd")) return "Dolby TrueHD";
        if (m.contains("dts") || c.contains("dts")) return "DTS";
        // "mp4a" and "aac" are checked before "mpeg", so "audio/mp4a-latm" gives AAC and
        // "audio/mpeg" gives MP3.
        if (m.contains("mp4a") || m.contains("aac")) return "AAC";
        if (m.contains("opus")) return "Opus";
        if (m.contains("flac")) return "FLAC";
        if (m.contains("vorbis")) return "Vorbis";
        if (m.contains("mpeg") || m.contains("mp3")) return "MP3";
        if (m.contains("av3a")) return "AV3A";
        return "";
    }

    /** codec 以 dvh/dav 开头或 mime 为 dolby-vision 判 DV；否则按 transfer 判 HDR10(6)/HLG(7)/SDR(3) */
    public static String videoFormatLabel(String mime, String codec, int transfer) {
        String m = (mime == null ? "" : mime).toLowerCase();
        String c = (codec == null ? "" : codec).toLowerCase();
        // A Dolby Vision match wins over the transfer value, so a DV stream that also reports
        // transfer 6 is labelled Dolby Vision.
        if (m.contains("dolby-vision") || c.startsWith("dvh") || c.startsWith("dav")) return "Dolby Vision";
        if (transfer == 6) return "HDR10";
        if (transfer == 7) return "HLG";
        if (transfer == 3) return "SDR";
        return "";
    }

    /** 集序号：剧集名本身是正整数且无系列标题时直接用它，否则按列表位置推算 */
    public static String pickEpisodeNumber(String name, int eIdx, int eCount, boolean reverse, boolean hasDramaTitle) {
        // Names that do not parse as an integer leave lastNum at -1.
        int lastNum = -1;
        try { lastNum = Integer.parseInt(name); } catch (Throwable ignored) {}
        // Once !hasDramaTitle holds, the parenthesised test is always true, so the raw number is
        // used for any positive parsed name without a drama title. Example: "05" with no drama
        // title gives "5".
        boolean useRaw = lastNum > 0 && !hasDramaTitle && (eCount <= 0 || lastNum <= eCount || !hasDramaTitle);
        if (useRaw) return String.valueOf(lastNum);
        // With no list position, a positive parsed name is returned, or "". Otherwise, eIdx 2 of
        // 10 gives "3" in normal order and "8" in reverse order; Math.max keeps the result at
        // least 1.
        if (eIdx < 0) return lastNum > 0 ? String.valueOf(lastNum) : "";
        // 列表倒序时显示 eCount - idx，正序时 idx+1
        return String.valueOf(Math.max(1, reverse && eCount > 0 ? eCount - eIdx : eIdx + 1));
    }

    /*
     * Extends the VideoActivity detail screen with decoration built at runtime. It works out display
     * episode numbers from episode names and shows a loading hint until episodes or lines appear. It
     * fetches title artwork and a synopsis on a background thread, then applies them on the main
     * thread. It also opens a full synopsis dialog and gives episode keys an animated now-playing
     * badge. Base-layout views are found through byName, and each overlay is added to the first child
     * of the content root. Nearly every step catches Throwable, so a failure leaves the screen
     * undecorated instead of crashing.
     */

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
        String title = getIntent() != null ? getIntent().getStringExtra("name") : "";
        String year = getIntent() != null ? getIntent().getStringExtra("hgYear") : "";
        // Without a title there is nothing to search for, so no thread is started.
        if (title == null || title.trim().isEmpty()) return;
        new Thread(() -> {
            try {
                Store store = new Store(this);
                // Cache key is "title|year", with an empty year giving "title|". That form is also
                // the fallback lookup below.
                String ck = title + "|" + (year == null ? "" : year);
                // 先查缓存（名称|年份，再退到 名称|）
                Map<String, TmdbArt.Meta> cache = TmdbArt.parseMetaCache(store.tmdbMetaCache());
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
                final String poster = di.poster, doubanSummary = di.summary, rating = di.rating;
                final TmdbArt.Meta metaFinal = meta;
                // View work must happen on the UI thread, so both results are posted through the
                // main-looper handler.
                main.post(() -> {
                    applyArt(metaFinal, poster, doubanSummary); // logo/剧照/简介/片源图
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
                    posters.loadHero(bdBig, true, b -> {
                        if (b != null && !isFinishing()) bgArtView.setBitmap(b);
                    });
                    posters.prefetchLarge(bdBig); // 后台预取大图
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
            setTypeface(Typeface.DEFAULT_BOLD);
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
            long t = SystemClock.uptimeMillis();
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
        public void setTypeface(Typeface tf) { label.setTypeface(tf); }
        public void setGravity(int g) { label.setGravity(g); }
        public void setSingleLine(boolean s) { label.setSingleLine(s); }
        public void setEllipsize(TextUtils.TruncateAt t) { label.setEllipsize(t); }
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
