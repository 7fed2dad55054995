package com.tornerix.android.tv.player;

import com.tornerix.android.tv.bean.Flag;

import java.util.List;

/**
 * Readies a Vod's play lines for the player: a line left with no episode to play is dropped.
 */
public class Source {

    private static final Source INSTANCE = new Source();

    public static Source get() {
        return INSTANCE;
    }

    public void parse(List<Flag> flags) {
        flags.removeIf(flag -> flag.getEpisodes().isEmpty());
    }
}
