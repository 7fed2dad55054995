package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A list of the live screen (groups, channels, programmes).
 */
public class CustomLiveListView extends VerticalGridView {

    public CustomLiveListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
