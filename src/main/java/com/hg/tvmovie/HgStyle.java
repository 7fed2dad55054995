package com.hg.tvmovie;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The dark look of the video screen: light text, full-screen window, and a chip background whose
 * focused and activated states stand apart.
 */
public final class HgStyle {

    private HgStyle() {
    }

    /** Styles the whole content view of the activity. */
    public static void apply(Activity activity) {
        styleTree(activity, activity.findViewById(android.R.id.content));
    }

    /** Hides the status and navigation bars until the user swipes them back. */
    @SuppressWarnings("deprecation")
    public static void immersive(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Light text on every TextView below the view. */
    public static void styleTree(Context context, View view) {
        if (view instanceof TextView) ((TextView) view).setTextColor(0xFFFFFFFF);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) styleTree(context, group.getChildAt(i));
        }
    }

    /** Focused: blue; activated: slate; otherwise faint white. White text stays readable on each. */
    public static Drawable focusBg(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, chip(context, 0xFF2D6CDF));
        drawable.addState(new int[]{android.R.attr.state_activated}, chip(context, 0xFF3A4A63));
        drawable.addState(new int[]{}, chip(context, 0x33FFFFFF));
        return drawable;
    }

    private static Drawable chip(Context context, int color) {
        GradientDrawable drawable = Glass.pill(context, 8);
        drawable.setColor(color);
        return drawable;
    }
}
