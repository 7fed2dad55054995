/*
 * Subclasses AppCompatEditText with only the two-argument constructor, so it can be inflated from
 * XML layouts.
 */
package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The keyword field of the search screen.
 */
public class CustomSearchView extends AppCompatEditText {

    /**
     * The layout inflater calls this form, and the XML attributes pass straight to the parent.
     */
    public CustomSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
