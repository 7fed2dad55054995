/*
 * Adds a danmaku (bullet comment) toggle and an info overlay to the player activity, mostly
 * through reflection and walks of the view tree. hookDanmakuButton keeps one "弹幕" button as an
 * on/off toggle and hides the "弹幕(牛)" button while keeping its click listener. Turning danmaku on
 * hides the controls, shows every DanmakuView layer and fires that listener. It then schedules
 * fixDanmakuDialog passes, which find the push dialog, make it usable with a D-pad and prefill the
 * title. updateOverlay fills the title, episode, format and clock views from player state, using
 * the static label helpers at the end.
 */
package com.hg.tvmovie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HgVideoActivity extends VideoActivity {

    /**
     * Handler on the main looper, so the delayed dialog-fix passes and focus requests run on the
     * UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextView overlayTitle, overlayEpisode, overlayRes, overlayClock;
    private String currentEpisode = "";
    private ImageView overlayLogo;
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
    private View danmakuNiuBtn;
    private View.OnClickListener danmakuNiuClick;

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
     * Visible toggle currently hooked. It is compared by identity, so its click listener is
     * installed once per view instance.
     */
    private View danmakuBtn;
    /**
     * Root of the dialog window already patched. Null lets the next fixDanmakuDialog pass patch a
     * dialog; the field is reset on each turn-on.
     */
    private View danmakuDialogRoot;
    private long danmakuDialogPollUntil;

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
            boolean is牛 = t.contains("(牛)") || t.contains("（牛）");
            if (is牛) {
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
                clickOf(mine);
                mine.setOnClickListener(vv -> {
                    if (danmakuOn) {
                        setDanmakuOff();      // 快速关：立刻隐藏所有弹幕浮层
                        showTip("弹幕已关闭");
                    } else {
                        danmakuOn = true;
                        hideControlNow();         // 关键1：控制层先隐藏 → 弹幕才不会被盖在底下看不到
                        showDanmakuViews();         // 关键2：直接把所有弹幕浮层显示
                        paintDanmakuBtn();
                        // 关键3：刷新控件里的原"弹幕(牛)"引用
                        View ctrl = byName("control");
                        // Re-hooking here is cheap: danmakuBtn is unchanged, so only the "(牛)"
                        // reference and listener get refreshed.
                        if (ctrl != null) hookDanmakuButton(ctrl);
                        // 然后触发原 listener（弹出推送对话框）
                        boolean did牛 = false;
                        if (danmakuNiuBtn != null) {
                            danmakuNiuBtn.setClickable(true);
                            // performClick returns true only if a click listener ran. Otherwise
                            // the stored listener is invoked directly with the button as its
                            // source.
                            if (danmakuNiuBtn.performClick()) {
                                did牛 = true;
                            } else if (danmakuNiuClick != null) {
                                danmakuNiuClick.onClick(danmakuNiuBtn);
                                did牛 = true;
                            }
                            danmakuNiuBtn.setVisibility(View.GONE); // 还是隐藏（它的副作用已发生）
                        }
                        // If neither path ran, the toggle is rolled back to off so the label does
                        // not claim danmaku is on.
                        if (!did牛) {
                            danmakuOn = false;
                            paintDanmakuBtn();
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
            View exo2 = byName("exo");
            Object player2 = exo2.getClass().getMethod("getPlayer").invoke(exo2);
            String hdr = "";
            try {
                Object vf = player2.getClass().getMethod("getVideoFormat").invoke(player2);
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
                Object af = player2.getClass().getMethod("getAudioFormat").invoke(player2);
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
        if (m.contains("truehd") || c.contains("truehd")) return "Dolby TrueHD";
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

}
