/*
 * Subclasses AppCompatImageView with only the two-argument constructor, so it can be inflated from
 * XML layouts.
 */
package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The voice-input button of the search screen.
 */
public class CustomMic extends AppCompatImageView {

    /**
     * The layout inflater calls this form, and the XML attributes pass straight to the parent.
     */
    public CustomMic(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
