package com.github.catvod.utils;

import com.tornerix.android.tv.App;

import java.io.File;

/**
 * The app's folders.
 */
public class Path {

    public static File cache() {
        return App.get().getCacheDir();
    }

    public static File cache(String name) {
        return new File(cache(), name);
    }

    /** Makes the parent folders of file and returns it. */
    public static File create(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        return file;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void clear(File file) {
        if (file == null || !file.exists()) return;
        File[] list = file.listFiles();
        if (list != null) for (File child : list) clear(child);
        file.delete();
    }
}
