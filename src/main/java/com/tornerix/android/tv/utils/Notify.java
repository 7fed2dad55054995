/*
 * Shows long toasts from a string resource or plain text, and silently skips null or empty text.
 */
package com.tornerix.android.tv.utils;

import android.widget.Toast;

import com.tornerix.android.tv.App;

public class Notify {

    public static void show(int resId) {
        show(ResUtil.getString(resId));
    }

    public static void show(String text) {
        if (text == null || text.isEmpty()) return;
        Toast.makeText(App.get(), text, Toast.LENGTH_LONG).show();
    }
}
