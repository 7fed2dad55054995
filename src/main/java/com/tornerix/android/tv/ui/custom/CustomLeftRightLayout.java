package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The row of a live channel or programme item.
 */
public class CustomLeftRightLayout extends LinearLayoutCompat {

    public CustomLeftRightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
