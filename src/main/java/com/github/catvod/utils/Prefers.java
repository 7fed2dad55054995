/*
 * Reads and writes the app's default shared preferences file, named after the package and opened
 * through the App's context; put picks the typed setter from the value's runtime class and applies
 * the change at once.
 */
package com.github.catvod.utils;

import android.content.SharedPreferences;

import com.tornerix.android.tv.App;

public class Prefers {

    private static SharedPreferences getPrefers() {
        // Mode 0 is MODE_PRIVATE, and the name is the one Android uses for an app's default
        // preferences.
        return App.get().getSharedPreferences(App.get().getPackageName() + "_preferences", 0);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefers().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefers().getBoolean(key, defaultValue);
    }

    public static void put(String key, Object obj) {
        // A null value leaves any stored entry as it is rather than removing it.
        if (obj == null) return;
        SharedPreferences.Editor editor = getPrefers().edit();
        // Only String, Boolean, Float, Integer and Long are accepted; any other type, a Double for
        // example, throws before anything is written.
        if (obj instanceof String) editor.putString(key, (String) obj);
        else if (obj instanceof Boolean) editor.putBoolean(key, (Boolean) obj);
        else if (obj instanceof Float) editor.putFloat(key, (Float) obj);
        else if (obj instanceof Integer) editor.putInt(key, (Integer) obj);
        else if (obj instanceof Long) editor.putLong(key, (Long) obj);
        else throw new IllegalArgumentException("Unsupported type: " + obj.getClass());
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
