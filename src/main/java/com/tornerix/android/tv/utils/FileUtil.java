/*
 * Hands a package file to the system installer through ApkFileProvider's fixed URI.
 */
package com.tornerix.android.tv.utils;

import android.content.Intent;

import com.github.catvod.utils.Path;
import com.hg.tvmovie.ApkFileProvider;
import com.tornerix.android.tv.App;

import java.io.File;

public class FileUtil {

    /**
     * Moves a downloaded package to the file ApkFileProvider serves and hands its URI to the
     * installer.
     */
    public static void openFile(File file) {
        File apk = Path.create(new File(new File(Path.cache(), "updates"), ApkFileProvider.UPDATE_APK_NAME));
        // If the download already is the target file, deleting first would remove it, so the move
        // is skipped.
        if (!file.equals(apk)) {
            apk.delete();
            file.renameTo(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ApkFileProvider.updateApkUri(), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the application context starts the activity, and the read
        // grant lets the installer open the provider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        App.get().startActivity(intent);
    }
}
