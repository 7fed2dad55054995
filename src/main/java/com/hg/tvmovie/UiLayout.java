/*
 * Holds fixed layout, timing and cache constants plus static helpers that turn a screen width or
 * height in dp into sizes for side panels, center cards, the hero area, poster rows and grids.
 * Most helpers take a percentage of the screen, keep a safe margin of 5% (at least 40dp
 * horizontally, 24dp vertically), and clamp the result between fixed bounds. Some helpers build on
 * others: the pill position builds on the banner bottom, the center card height on the body
 * maximum, and the hero and home heights on the fixed poster row height. The index helpers clamp
 * or wrap list cursors, and formatBytes renders sizes as text.
 */
package com.hg.tvmovie;

/**
 * 按设计规范区分常量与运行时值：
 * - 尺寸优先用百分比、列宽、安全区计算
 * - 动画、计数、缓存等固定策略保留常量
 */
public class UiLayout {
    /** 列数是结构规则，不跟分辨率线性变化。 */
    public static final int GRID_COLS = 6;
    /** 一屏显示 N 卡片是结构规则，避免文档和代码不一致。 */
    public static final float POSTERS_VISIBLE = 5.6f;
    /** 底部提示条淡化梯度。 */
    public static final int[] BOTTOM_FADE_ALPHAS = {
        0x1A, 0x00, 0x00, 0x0D, 0x33, 0x66, 0x99, 0xC2, 0xE0, 0xF5
    };
    /** 轨道淡出时长与透明度。 */
    public static final int RAIL_FADE_MS = 300;
    public static final float RAIL_FADE_ALPHA = 0.35f;
    /** 图片失败负缓存时长：45s。 */
    public static final long NEGATIVE_CACHE_MS = 45_000L;
    /** 背景刷新防抖。 */
    public static final int BACKDROP_DEBOUNCE_MS = 40;
    /** 预取错峰间隔。 */
    public static final int PREFETCH_STAGGER_MS = 200;
    /** 预取数量上限。 */
    public static final int TMDB_PREFETCH_N = 6;
    /** 高亮波浪缩放倍数。 */
    public static final float WAVE_SCALE = 1.06f;

    public static final int LOGO_W_DP = 60;
    public static final int LOGO_H_DP = 44;

    public static final int NAV_RAIL_W_DP = 92;
    public static final int NAV_RAIL_COLLAPSED_W_DP = 48;
    public static final int ROW_PAD_L_DP = 36;
    public static final int ROW_PAD_R_DP = 52;

    public static final int CENTER_PAD_V_DP = 52;

    public static final int COL_GAP_DP = 12;
    public static final int ROW_TITLE_H_DP = 0;

    public static final int POSTER_CARD_MARGIN_DP = 6;
    public static final int POSTER_TEXT_H_DP = 30;
    public static final int POSTER_H_DP = 180;
    public static final int POSTER_CARD_W_DP = 140;
    public static final float POSTER_FULL_ALPHA = 1.0f;

    public static final int ROW_MARGIN_DP = 6;
    public static final int ROW_H_DP = 64;


    public static final int RAIL_W_DP = 124;

    public static final int CENTER_HINT_H_DP = 26;
    public static final int CENTER_BUTTON_H_DP = 56;
    public static final int CENTER_TITLE_H_DP = 44;
    public static final int CENTER_GAPS_DP = 16;

    /** Banner artwork height. */
    public static final int BANNER_H_DP = 132;
    public static final int BANNER_LOGO_W_DP = 128;
    public static final int BANNER_LOGO_H_DP = 76;
    public static final int PILL_GAP_DP = 16;
    /** 顶部状态点直径。 */
    public static final int DOT_DP = 8;
    /** 高亮波浪上抬位移。 */
    public static final int WAVE_UP_DP = 36;
    public static final int WAVE_DOWN_DP = 0;
    public static final int WAVE_MS = 180;

    public static final int HERO_POSTER_W_DP = 190;
    public static final int HERO_BADGE_H_DP = 52;
    public static final int HERO_META_H_DP = 18;
    public static final int HERO_PLAY_H_DP = 0;
    /** 简介区高度。 */
    public static final int HERO_SYNOPSIS_H_DP = 46;
    /** 标题区高度。 */
    public static final int HERO_TITLE_H_DP = 64;
    public static final int HERO_GAPS_DP = 14;
    public static final int HERO_SHARP_W_DP = 380;
    public static final int HERO_TOP_PAD_DP = 46;
    public static final int HERO_TEXT_W_DP = 470;
    public static final int HERO_TEXT_RIGHT_MARGIN_DP = 120;

    public static final int HOME_STATUS_H_DP = 0;

    /** 空闲后首次展示等待时长。 */
    public static final int IDLE_SHOWCASE_MS = 30_000;
    /** 空闲轮播周期。 */
    public static final int IDLE_ROTATE_MS = 20_000;

    /** Cover Modal 尺寸 880×480dp。 */
    public static final int COVER_MODAL_W_DP = 880;
    public static final int COVER_MODAL_H_DP = 480;
    /** 左封面区宽度。 */
    public static final int COVER_MODAL_POSTER_W_DP = 300;

    /** 安全区比例：屏幕尺寸的 5%。 */
    public static final float SAFE_PCT = 0.05f;
    /**
     * The floor wins on small screens: w=960 gives round(48)=48, while w=640 gives 32 and is
     * raised to 40.
     */
    public static int safeXDp(int w) { return Math.max(40, Math.round(w * SAFE_PCT)); }
    public static int safeYDp(int h) { return Math.max(24, Math.round(h * SAFE_PCT)); }

    public static int bannerBottomDp(int sh) { return safeYDp(sh); }
    /**
     * Stacks the banner and gap under the vertical safe margin, e.g. sh=540 gives 27+132+16=175.
     */
    public static int pillBottomDp(int sh) { return bannerBottomDp(sh) + BANNER_H_DP + PILL_GAP_DP; }

    /**
     * Half the width, capped by the width inside both safe margins; sw=960 gives min(480,
     * 864)=480.
     */
    public static int panelWidthDp(int sw) { return Math.min(Math.round(sw * 0.50f), sw - safeXDp(sw) * 2); }
    public static int epgWidthDp(int sw) { return Math.min(Math.round(sw * 0.34f), sw - safeXDp(sw) * 2); }
    public static int settingsWidthDp(int sw) { return Math.min(Math.round(sw * 0.48f), sw - safeXDp(sw) * 2); }
    public static int settingsHeightDp(int sh) { return sh - safeYDp(sh) * 2; }
    public static int centerCardMaxHeightDp(int sh) { return sh - safeYDp(sh) * 2; }
    /**
     * Chrome counts at least one button even for zero or negative counts. For sh=540 and 2
     * buttons, the card max is 486, chrome is 250 and the body max is 236, never below 72.
     */
    public static int centerBodyMaxHeightDp(int sh, int buttons) {
        int chrome = CENTER_PAD_V_DP + CENTER_HINT_H_DP
            + CENTER_TITLE_H_DP + CENTER_GAPS_DP
            + Math.max(1, buttons) * CENTER_BUTTON_H_DP;
        return Math.max(72, centerCardMaxHeightDp(sh) - chrome);
    }
    public static int centerCardHeightDp(int sh, int buttons, int bodyHeightDp) {
        int chrome = CENTER_PAD_V_DP + CENTER_HINT_H_DP
            + CENTER_TITLE_H_DP + CENTER_GAPS_DP
            + Math.max(1, buttons) * CENTER_BUTTON_H_DP;
        // Because the body max has a floor of 72, body plus chrome can exceed the card max on
        // short screens, so the outer min caps it. Body 300 at sh=540 gives min(236+250, 486)=486.
        return Math.min(
            Math.min(bodyHeightDp, centerBodyMaxHeightDp(sh, buttons)) + chrome,
            centerCardMaxHeightDp(sh));
    }
    public static int heroHeightDp(int sh) {
        // sh=540 gives 540-238-52=250, capped to 240; sh=400 gives 110, raised to 190.
        return Math.min(240, Math.max(190, sh - posterRowHeightDp() - 52));
    }

    public static int homeContentHeightDp(int sh) {
        return heroHeightDp(sh) + posterRowHeightDp() + 36;
    }

    public static int detailHeroHeightDp(int sh) {
        // 56% of height kept within 260–330; sh=540 gives round(302.4)=302.
        return Math.max(260, Math.min(330, Math.round(sh * 0.56f)));
    }

    public static int rowsAreaHeightDp(int sh) {
        return sh - heroHeightDp(sh);
    }

    public static int idleStepIndex(int i, int delta, int count) {
        if (count <= 0) return 0;
        // Java's % keeps the dividend's sign, so negatives are shifted up: i=0, delta=-1, count=5
        // gives -1, then 4. A count of zero or less returns 0 before any division by zero.
        int mod = (i + delta) % count;
        return mod < 0 ? mod + count : mod;
    }

    /**
     * Negative sizes get the unknown label, and sizes under 1024 print whole bytes. Larger sizes
     * use one decimal for KB and MB and two for GB, with Locale.US fixing the dot separator; 1536
     * gives "1.5 KB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 0) return "未知";
        if (bytes < 1024L) return bytes + " B";
        double kb = bytes / 1024.0;
        if (kb < 1024) return String.format(java.util.Locale.US, "%.1f KB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024) return String.format(java.util.Locale.US, "%.1f MB", mb);
        return String.format(java.util.Locale.US, "%.2f GB", mb / 1024.0);
    }

    public static int heroPosterWidthDp(int sw) {
        // Any sw of 264 or more reaches the 190 cap.
        int w = Math.round(sw * 0.72f);
        return Math.max(120, Math.min(190, w));
    }

    /** 波浪位移按「距高亮距离」映射。 */
    public static int waveOffsetDp(int distance) {
        // Distance sign is ignored; negative results lift the card: 0 gives -36, 1 gives -18, 2
        // gives -8, farther gives 0.
        int d = Math.abs(distance);
        if (d == 0) return -WAVE_UP_DP;
        if (d == 1) return -(WAVE_UP_DP / 2);
        if (d == 2) return -8;
        return 0;
    }

    /** 移动游标：越界夹紧。 */
    public static int posterMove(int current, int delta, int count) {
        if (count <= 0) return 0;
        // No wrap-around: current 4 plus 1 with count 5 stays at 4.
        return Math.max(0, Math.min(count - 1, current + delta));
    }

    /** 回入口恢复索引：保存优先，越界自动夹紧。 */
    public static int posterEnterIndex(Integer saved, int count) {
        if (count <= 0) return 0;
        // A null saved index starts at 0; saved 9 with count 5 becomes 4.
        int idx = saved == null ? 0 : saved;
        return Math.max(0, Math.min(count - 1, idx));
    }

    public static int heroSharpWidthDp(int sw) {
        // Only an upper bound applies: sw=960 gives round(403.2)=403, capped to 380.
        int w = Math.round(sw * 0.42f);
        return Math.min(HERO_SHARP_W_DP, w);
    }

    /** 海报卡宽：按一屏 POSTERS_VISIBLE 张自适应，限制在 110–140dp。 */
    public static int posterCardWidthDp(int sw, boolean collapsed) {
        int railW = collapsed ? NAV_RAIL_COLLAPSED_W_DP : NAV_RAIL_W_DP;
        // For sw=960 with the full rail, avail is 960-92-36-52=780, 780/5.6 rounds to 139, minus
        // 12 gives 127. The collapsed rail gives 147-12=135.
        int avail = sw - railW - ROW_PAD_L_DP - ROW_PAD_R_DP;
        int width = Math.round(avail / POSTERS_VISIBLE);
        int card = width - POSTER_CARD_MARGIN_DP * 2;
        return Math.max(110, Math.min(POSTER_CARD_W_DP, card));
    }

    public static int posterImageHeightDp(int cardW) {
        // cardW=127 gives round(113×1.32)=149; below 74 the 60 floor gives 79.
        return Math.round(Math.max(60, cardW - 14) * 1.32f);
    }
    public static float postersVisible(int sw, boolean collapsed) {
        int railW = collapsed ? NAV_RAIL_COLLAPSED_W_DP : NAV_RAIL_W_DP;
        int avail = sw - railW - ROW_PAD_L_DP - ROW_PAD_R_DP;
        int cardW = posterCardWidthDp(sw, collapsed);
        // Divides by card plus column gap, not by the margins used to size the card, so the result
        // only approximates 5.6: sw=960 gives 780/139≈5.61.
        return (float) avail / (cardW + COL_GAP_DP);
    }

    public static int gridCardWidthDp(int sw) {
        // sw=960 gives 824/6=137 by integer division, minus 12 gives 125, never below 96.
        return Math.max(96, (sw - 136) / GRID_COLS - POSTER_CARD_MARGIN_DP * 2);
    }

    public static int gridRows(int count) {
        // Ceiling division: 12 items give 2 rows, 13 give 3.
        return count <= 0 ? 0 : (count + GRID_COLS - 1) / GRID_COLS;
    }

    public static int heroTextWidthDp(int sw) {
        int w = sw - 208;
        return Math.max(320, Math.min(HERO_TEXT_W_DP, w));
    }

    /** 这些 hero 变体使用当前选中项。 */
    public static boolean heroUsesSelection(int variant) {
        // Only variants 2, 5 and 6 return true.
        return variant == 2 || variant == 5 || variant == 6;
    }

    /** 海报行总高度。 */
    public static int posterRowHeightDp() {
        // The fixed value feeds heroHeightDp and homeContentHeightDp.
        return 238;
    }

    /** 行文字区宽度。 */
    public static int rowTextWidthDp(int sw) { return sw - 330; }
}
