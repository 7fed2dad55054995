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
package com.hg.tvmovie;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerix.android.tv.api.config.VodConfig;
import com.tornerix.android.tv.ui.activity.VideoActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HgVideoActivity extends VideoActivity {

    /**
     * Bound to the main looper, so the delayed focus retries run on the UI thread, where view
     * calls are allowed.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Shown or hidden only while logoReady is true; fixDetailLayout lays it over the name view's
     * slot.
     */
    private ImageView logoView;
    /**
     * Built by ensurePreviewFrame and built again whenever its parent is no longer the video view.
     */
    private View previewFrame;

    /**
     * Size of one episode group: with 45 episodes the groups are 1-20, 21-40 and 41-45.
     */
    private static final int SMART_RANGE = 20;
    /**
     * Decides whether syncLogoVisibility acts and whether fixDetailLayout forces the name view
     * visible.
     */
    private boolean logoReady = false;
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
    /**
     * -1 means no episode is selected; rowFocusTarget falls back to the first button when this is
     * out of range.
     */
    private int selectedEpPos = -1;

    private final List<EpButton> epButtons = new ArrayList<>();

    private static final String ROW_ARRAY = "array";
    private static final String ROW_EPISODE = "episode";

    private boolean quickPopupWanted = false;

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
                text.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.START);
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
        text.setGravity(android.view.Gravity.CENTER);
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

}
