/*
 * Subclasses leanback's VerticalGridView with only the two-argument constructor, so it can be
 * inflated from XML layouts.
 */
package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The grid of a category page.
 */
public class CustomVerticalGridView extends VerticalGridView {

    /**
     * The layout inflater calls this form, and the XML attributes pass straight to the parent.
     */
    public CustomVerticalGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
