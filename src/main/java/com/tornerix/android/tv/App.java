/*
 * Holds the one Application instance in a static field set by its constructor, so App.get and the
 * static helpers work from anywhere once the app has started. execute runs work on a fixed pool of
 * twice the processor count, post runs work on the main thread, and one Gson is shared.
 */
package com.tornerix.android.tv;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Application: hands out the context, the shared Gson, a background pool and the main thread.
 */
public class App extends Application {

    private static App instance;
    private final ExecutorService executor;
    private final Handler handler;
    private final Gson gson;

    public App() {
        instance = this;
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    public static App get() {
        return instance;
    }

    public static Gson gson() {
        return get().gson;
    }

    public static void execute(Runnable runnable) {
        get().executor.execute(runnable);
    }

    public static void post(Runnable runnable) {
        get().handler.post(runnable);
    }
}
