/*
 * Binds a media3 Player to a time bar row. update() copies the position, buffered position and
 * duration from the player into the labels and the bar. The bar's scrub callbacks move the
 * position label during a drag and seek when the drag ends. setPlayer must run before update() or
 * a finished scrub, because both read mPlayer.
 */
package com.tornerix.android.tv.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.ui.TimeBar;

import com.tornerix.android.tv.databinding.ViewControlSeekBinding;

import java.util.Formatter;

/**
 * The seek row of the player's control bar: time bar with position and duration (view_control_seek).
 * The time bar seeks the player where a scrub stops.
 */
public class CustomSeekView extends FrameLayout implements TimeBar.OnScrubListener {

    private final ViewControlSeekBinding mBinding;
    /**
     * mFormatter writes into mBuilder, and every time string this view formats goes through this
     * one pair.
     */
    private final StringBuilder mBuilder = new StringBuilder();
    private final Formatter mFormatter = new Formatter(mBuilder);
    private Player mPlayer;

    public CustomSeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBinding = ViewControlSeekBinding.inflate(LayoutInflater.from(context), this, true);
        mBinding.timeBar.addListener(this);
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    /** Shows the player's position and duration on the row. */
    public void update() {
        // getDuration gives a negative value while the duration is unknown. Clamping it shows 0:00
        // and gives the bar a zero duration.
        long duration = Math.max(0, mPlayer.getDuration());
        mBinding.position.setText(Util.getStringForTime(mBuilder, mFormatter, mPlayer.getCurrentPosition()));
        mBinding.duration.setText(Util.getStringForTime(mBuilder, mFormatter, duration));
        mBinding.timeBar.setDuration(duration);
        mBinding.timeBar.setPosition(mPlayer.getCurrentPosition());
        mBinding.timeBar.setBufferedPosition(mPlayer.getBufferedPosition());
    }

    @Override
    public void onScrubStart(@NonNull TimeBar timeBar, long position) {
    }

    @Override
    public void onScrubMove(@NonNull TimeBar timeBar, long position) {
        // Only the label follows the thumb, and the player keeps playing until the scrub stops.
        mBinding.position.setText(Util.getStringForTime(mBuilder, mFormatter, position));
    }

    @Override
    public void onScrubStop(@NonNull TimeBar timeBar, long position, boolean canceled) {
        // A cancelled scrub leaves playback where it was.
        if (!canceled) mPlayer.seekTo(position);
    }
}
