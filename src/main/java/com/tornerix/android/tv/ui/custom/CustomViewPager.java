/*
 * Subclasses ViewPager with only the two-argument constructor, so it can be inflated from XML
 * layouts.
 */
package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The pager of the vod and collect screens.
 */
public class CustomViewPager extends ViewPager {

    /**
     * The layout inflater calls this form, and the XML attributes pass straight to the parent.
     */
    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
