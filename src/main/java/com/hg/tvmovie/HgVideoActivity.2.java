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
package com.hg.tvmovie;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HgVideoActivity extends VideoActivity {

    /**
     * Bound to the main looper, so the delayed rebuild posted after an episode click runs on the
     * UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private LinearLayout fixedRow;    // 固定栏：竖列/原始切换 + 选集分组
    private TextView chipOrig;        // 原始 / 封面
    private TextView layoutToggle;    // 竖列 / 横列
    private LinearLayout rangeRow;    // 选集分组行（每 20 集一组）
    private LinearLayout epBox;        // 剧集网格容器
    private Bitmap episodePoster;
    private String currentEpisode = ""; // 最近一次得到的当前剧集文本（第x集）

    private boolean originalMode = false; // 原始模式：矮按钮显示集数文字
    private boolean revSort = false;      // 集序反向
    private boolean verticalMode = false; // 竖列：false=横列(全部一行滚动)，true=每行 8 集
    /**
     * Set by focusEpButton, by each button's focus listener and by clicks; it is the target when
     * pressing down from the fixed row and a fallback when no playing item is found.
     */
    private int selectedEpPos = -1; // 当前聚焦的集全局下标
    /**
     * Parallel to epNumbers: both are cleared and refilled together during a rebuild, so index i
     * in each refers to the same adapter item.
     */
    private final List<EpButton> epButtons = new ArrayList<>(); // 每集一个按钮
    /**
     * Cleared by an episode click so that the next rebuild cannot be skipped.
     */
    private String epGridSig = ""; // 上次构建网格的签名，内容没变就不重建（防播放时聚焦乱跳）
    /**
     * -1 means no playing episode is known yet.
     */
    private int playingEpPos = -1; // 当前正在播放的剧集全局下标
    private final List<String> epNumbers = new ArrayList<>(); // 每集的集数字符串（按下标）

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
            boolean origin = originalMode;
            if (origin) {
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

}
