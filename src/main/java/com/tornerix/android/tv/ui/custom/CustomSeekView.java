package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerix.android.tv.databinding.ViewControlSeekBinding;

/**
 * The seek row of the player's control bar: time bar with position and duration (view_control_seek).
 */
public class CustomSeekView extends FrameLayout {

    public CustomSeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewControlSeekBinding.inflate(LayoutInflater.from(context), this, true);
    }
}
