package com.tornerix.android.tv;

import com.github.catvod.utils.Prefers;

public class Setting {

    public static boolean getUpdate() {
        return Prefers.getBoolean("update", true);
    }

    public static void putUpdate(boolean update) {
        Prefers.put("update", update);
    }
}
