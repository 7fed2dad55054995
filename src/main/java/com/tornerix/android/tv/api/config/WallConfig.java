package com.tornerix.android.tv.api.config;

/**
 * The wallpaper config. The movie screens draw their own backdrop, so it holds no wallpaper.
 */
public class WallConfig {

    private static final WallConfig INSTANCE = new WallConfig();

    public static WallConfig get() {
        return INSTANCE;
    }

    public WallConfig init() {
        return this;
    }
}
