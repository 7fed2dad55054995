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
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tornerix.android.tv.ui.activity.VideoActivity;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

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
     * Tip timeouts are posted here with the token "hgtip" so they can be cancelled. The delayed
     * source checks are posted here too.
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

    private boolean overlayLoopOn = false;
    private boolean logoReady = false;
    private Bitmap episodePoster;
    private Bitmap episodeCoverSrc;
    private Bitmap episodeCoverCropped;
    private String artOverview = "";
    private String artLogoUrl = "";
    private String currentEpisode = "";
    private long detailOpenedAt = 0L;
    private boolean detailReady = false;
    private boolean originalMode = false;
    private LinearLayout fixedRow;
    private LinearLayout epBox;
    private LinearLayout rangeRow;
    private TextView chipOrig;

    private TextView chipRev;

    private boolean revSort = false;

    private boolean revSortKnown = false;

    private boolean arrayListenerHooked = false;
    private boolean quickFocusDone = false;

    private boolean quickSearchTriggered = false;
    private LinearLayout quickChipsBox;
    private LinearLayout quickGridBox;
    private LinearLayout quickLastRow;
    private Dialog quickDialog;

    private TextView layoutToggle;

    private boolean verticalMode = false;
    private View previewFrame;
    private ImageView previewPoster;
    private FrameLayout playerOverlay;
    private ImageView overlayLogo;
    private TextView overlayTitle;
    private TextView overlayEpisode;
    private TextView overlayRes;

    private TextView overlayClock;
    private boolean overlaySyncHooked = false;

    private final Set<View> epFocusHooked =
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final WeakHashMap<View, String[]> epStyled = new WeakHashMap<>();
    private String epGridSig = "";
    private String quickFilterSite = "";
    private boolean quickPopupWanted = false;
    private final Set<String> quickChipSites = new HashSet<>();
    private final Map<String, Integer> quickCardKeys = new HashMap<>();
    private final List<View> quickAllCards = new ArrayList<>();
    private int quickLastRowCount = 0;
    private long quickLastUpdateAt = 0L;
    private boolean quickSwitching = false;

    private String ratingBadgeText = "";

    private TextView quickStatus;
    private TextView loadingView;

    private int tickCount = 0;

    private int selectedEpPos = -1;
    private boolean epSelHooked = false;
    private int playingEpPos = -1;
    private final List<EpButton> epButtons = new ArrayList<>();
    private int appliedEpRows = -1;

    private boolean controlWasVisible = false;

    private boolean danmakuOn = false;
    private String danmakuBtnBase = "";
    private long danmakuDialogPollUntil = 0L;
    private View danmakuNiuBtn;
    private View.OnClickListener danmakuNiuClick;
    private View danmakuDialogRoot;

    private boolean emptyWatchStarted = false;
    private final List<String> epNumbers = new ArrayList<>();

    private View danmakuBtn; // 弹幕按钮引用（确认键直接点击）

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
        if (firstDown && confirm) {
            isChangeFocused();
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

    private BackdropView bgArtView;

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

}
