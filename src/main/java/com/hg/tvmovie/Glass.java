package com.hg.tvmovie;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Sizes in dp and the translucent dark "glass" pill that floats over the video.
 */
public final class Glass {

    private Glass() {
    }

    /** dp to pixels, rounded. */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A dark translucent fill with round corners of the given radius in dp. */
    public static GradientDrawable pill(Context context, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xCC0B1626);
        drawable.setCornerRadius(dp(context, radiusDp));
        return drawable;
    }
}
