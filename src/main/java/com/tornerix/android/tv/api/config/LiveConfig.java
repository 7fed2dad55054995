package com.tornerix.android.tv.api.config;

/**
 * The live config. The movie screens show no live channels, so it holds none.
 */
public class LiveConfig {

    private static final LiveConfig INSTANCE = new LiveConfig();

    public static LiveConfig get() {
        return INSTANCE;
    }

    public LiveConfig init() {
        return this;
    }

    public void load() {
    }
}
