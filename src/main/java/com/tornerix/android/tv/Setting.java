package com.tornerix.android.tv;

import com.github.catvod.utils.Prefers;

public class Setting {

    public static boolean getUpdate() {
        return Prefers.getBoolean("update", true);
    }

    public static void putUpdate(boolean update) {
        Prefers.put("update", update);
    }

    /** A base URL that takes every https request in place of its host (see OkHttp.HOSTS); empty sends requests out as they are. */
    public static String getHosts() {
        return Prefers.getString("hosts", "");
    }

    public static void putHosts(String hosts) {
        Prefers.put("hosts", hosts);
    }
}
