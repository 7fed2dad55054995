/*
 * Formats a string resource through the application context, with optional format arguments.
 */
package com.tornerix.android.tv.utils;

import com.tornerix.android.tv.App;

public class ResUtil {

    public static String getString(int resId, Object... formatArgs) {
        return App.get().getString(resId, formatArgs);
    }
}
