/*
 * Sends spider debug text to Logcat under this class's name, prefixed with the caller's tag; null
 * text is skipped.
 */
package com.github.catvod.crawler;

import android.util.Log;

public class SpiderDebug {

    private static final String TAG = SpiderDebug.class.getSimpleName();

    public static void log(String tag, String msg) {
        if (msg != null) Log.d(TAG, tag + ": " + msg);
    }
}
