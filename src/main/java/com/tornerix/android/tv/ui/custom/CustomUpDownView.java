/*
 * Subclasses AppCompatTextView with only the two-argument constructor, so it can be inflated from
 * XML layouts.
 */
package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A chip of the player's control bar.
 */
public class CustomUpDownView extends AppCompatTextView {

    /**
     * The layout inflater calls this form, and the XML attributes pass straight to the parent.
     */
    public CustomUpDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
