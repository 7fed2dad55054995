/*
 * Subclasses RecyclerView with only the two-argument constructor, so it can be inflated from XML
 * layouts.
 */
package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The list of a dialog.
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * The layout inflater calls this form, and the XML attributes pass straight to the parent.
     */
    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
