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
package com.hg.tvmovie;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.util.ArrayList;
import java.util.List;

public class HgVideoActivity extends VideoActivity {

    /**
     * All delayed restyle passes post here so they run on the UI thread; each posted pass checks
     * isFinishing before touching views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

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
    private PosterLoader posters;
    /**
     * Set to "第N集" from the activated item's number when a card is styled, or to empty when that
     * number is empty.
     */
    private String currentEpisode = "";
    /**
     * Flipped by toggleOriginalMode. When true, items are wide text entries; when false, they are
     * poster cards. syncEpisodeLabel also formats labels differently per mode.
     */
    private boolean originalMode = false;

    /**
     * Used here only for sizes: 300 versus 400 dp wide text entries, and 88x148 versus 96x180 dp
     * cards.
     */
    private boolean verticalMode = false;
    // 选中态：追踪选集行当前选中的位置
    private int selectedEpPos = -1;

    /**
     * Keeps hookEpisodeSelection from adding a second listener across the repeated styleAllRows
     * passes.
     */
    private boolean epSelHooked = false;
    // 已挂焦点监听的选集项
    private final java.util.Set<View> epFocusHooked = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<View,Boolean>());
    // 选集项 → {原文, 上次显示的文本}
    private final java.util.WeakHashMap<View,String[]> epStyled = new java.util.WeakHashMap<>();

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
            View flagF = byName("flag"); // flag 顶部外边距至少 18dp
            if (flagF != null && flagF.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) flagF.getLayoutParams();
                int target = Glass.dp(this, 18);
                // Only raises the margin up to 18 dp; a larger existing margin is left as is.
                if (flp.topMargin < target) { flp.topMargin = target; flagF.setLayoutParams(flp); }
            }
            View video = byName("video");
            // Moves the video view to the end of its parent's child order, so it draws above its
            // siblings.
            if (video != null) video.bringToFront();
        } catch (Throwable ignored) { }
        watchEmptyDetail();
        // 三个功能胶囊(简介/标记/换源)统一尺寸
        String[] uichip = { "desc", "keep", "change1" };
        for (String _cid : uichip) {
            View _c = byName(_cid);
            if (_c instanceof TextView) uniformChip((TextView) _c, 96);
        }
        hookFlagClicks();
        ensureLayoutToggle();
        hidePartRow();
        View quickE = byName("quick");
        if (quickE != null) quickE.setVisibility(View.GONE); // 更多源行不显示
        // Run after quick is hidden so the titles match the final row visibility.
        syncSectionLabels();
        moveArrayPartAboveEpisode();
        styleArrayRow();
        for (String _cid : new String[] { "flag", "quality" }) {
            View _c = byName(_cid);
            if (_c instanceof ViewGroup) styleChips((ViewGroup) _c);
        }
        refreshEpisodeGrid(false);
        View parseE = byName("parse");
        if (parseE instanceof ViewGroup) styleChips((ViewGroup) parseE);
    }

    // 隐藏 part 行
    private void hidePartRow() {
        View pe = byName("part");
        // Setting GONE only when it is not already GONE avoids a needless layout request on every
        // pass.
        if (pe != null && pe.getVisibility() != View.GONE) pe.setVisibility(View.GONE);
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
            java.lang.reflect.Field fl = lm.getClass().getDeclaredField("mChildViewHolderSelectedListeners");
            fl.setAccessible(true);
            Object v = fl.get(lm);
            // Clearing the list removes every registered selection listener on the flag row, not
            // only the one that auto-selects.
            if (v instanceof java.util.List) ((java.util.List<?>) v).clear();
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
            java.lang.reflect.Field f = getClass().getSuperclass().getDeclaredField("mFlagAdapter");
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
                java.lang.reflect.Method m = getClass().getSuperclass().getDeclaredMethod("notifyItemChanged", HorizontalGridView.class, androidx.leanback.widget.ArrayObjectAdapter.class);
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
            Object flagBean = newFlag;
            // The new flag's episodes replace the episode row's contents through the superclass
            // setEpisodeAdapter.
            Object episodes = flagBean.getClass().getMethod("getEpisodes").invoke(flagBean);
            java.lang.reflect.Method m = getClass().getSuperclass().getDeclaredMethod("setEpisodeAdapter", java.util.List.class);
            m.setAccessible(true);
            m.invoke(this, episodes);
            // 隐藏 quality 行
            try {
                java.lang.reflect.Method qmw = getClass().getSuperclass().getDeclaredMethod("setQualityVisible", boolean.class);
                qmw.setAccessible(true);
                qmw.invoke(this, false);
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
                final String row = id;
                ((RecyclerView) v).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override public void onChildViewAttachedToWindow(View child) {
                        if ("episode".equals(row)) styleEpisodeItem(child);
                        else if ("flag".equals(row)) hookFlagChip(child);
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
            android.graphics.drawable.StateListDrawable sd = new android.graphics.drawable.StateListDrawable();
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
}
