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
package com.hg.tvmovie;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tornerix.android.tv.ui.activity.VideoActivity;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// This file is one section of the HgVideoActivity class. It covers the quick-source popup,
// the detail-page focus movement and the scrolling helpers. The members below are declared
// elsewhere in the class and are used by this section:
//   private void showTip(String s)
//   private int quickCount()
//   private String dramaTitle()
//   private View byName(String s)
//   private boolean isDescendant(View view, View view1)
//   private List<Object> adapterItems(String s)
//   private View rowFocusTarget(String s, int i)
//   private boolean focusedInRow(String... ss)
//   private boolean rowHasItems(String s)
//   private boolean scrollToRowSoon(String s)
//   private void focusRowChild(String s, View view)
//   private void scrollToQuickSoon()
//   private void uniformChip(TextView view, int i)
//   private String beanStr(Object o, String s)
//   private Typeface artFont()
public class HgVideoActivity extends VideoActivity {
    /**
     * All delayed work posts through this main-looper handler, so it runs on the UI thread: focus
     * restore, polling, batch refills and the source switch.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private LinearLayout epBox;
    private LinearLayout fixedRow;
    private Dialog quickDialog;
    private LinearLayout quickChipsBox;
    private LinearLayout quickGridBox;
    private TextView quickStatus;
    private PosterLoader posters;
    private Bitmap episodePoster;
    /**
     * Cleared to empty after a source switch call returns without throwing.
     */
    private String epGridSig = "";
    private boolean quickPopupWanted = false;
    private boolean quickFocusDone = false;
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
    private final java.util.List<View> quickAllCards = new java.util.ArrayList<>();
    /**
     * An empty value means no filter, so every card is shown.
     */
    private String quickFilterSite = "";
    /**
     * The row that receives the next visible card; a fresh row starts once quickLastRowCount
     * reaches 5.
     */
    private LinearLayout quickLastRow;
    private int quickLastRowCount = 0;
    private long quickLastUpdateAt = 0L;
    private boolean quickSwitching = false;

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
            title.setEllipsize(android.text.TextUtils.TruncateAt.END);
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
                List<String> sites = new java.util.ArrayList<>();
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
                nameView.setEllipsize(android.text.TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                np.topMargin = Glass.dp(this, 5);
                card.addView(nameView, np);
                TextView remarksView = new TextView(this);
                remarksView.setText(remarks.isEmpty() ? site : site + " · " + remarks);
                remarksView.setTextSize(11);
                remarksView.setTextColor(0xFF8FA8C4);
                remarksView.setGravity(Gravity.CENTER);
                remarksView.setSingleLine(true);
                remarksView.setEllipsize(android.text.TextUtils.TruncateAt.END);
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
            // from whether the target is the flag view itself or whether focusedInRow("array")
            // holds. The key is consumed even when none is found.
            if (down && index == 0) {
                View flag = rowFocusTarget("flag", centerX);
                if (flag == null) flag = rowFocusTarget("array", centerX);
                if (flag == null) flag = rowFocusTarget("episode", centerX);
                if (flag != null) focusRowChild(flag == byName("flag") ? "flag" : focusedInRow("array") ? "array" : "episode", flag);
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
}
