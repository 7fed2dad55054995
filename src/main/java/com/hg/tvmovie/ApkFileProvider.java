/*
 * Serves staged update packages to other apps by URI. updateApkUri builds the URI, and openFile
 * maps its last path segment onto a file in cacheDir/updates, returning a read-only descriptor.
 * getType always reports the APK MIME type. The query, insert, delete and update methods do no
 * work and return null or 0.
 */
package com.hg.tvmovie;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves downloaded app-update APKs through a content:// URI.
 *
 * Only files directly inside cacheDir/updates are served; names containing "/" or ".." are rejected.
 */
public class ApkFileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.hg.tvmovie.fileprovider";
    public static final String UPDATE_APK_NAME = "tvmovie-update.apk";

    /** The content:// Uri of the staged update APK. */
    public static Uri updateApkUri() {
        // openFile reads only the last segment, so this URI resolves to
        // cacheDir/updates/tvmovie-update.apk.
        return Uri.parse("content://" + AUTHORITY + "/updates/" + UPDATE_APK_NAME);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        // The name is rejected before the path is built, so it cannot point outside the updates
        // directory; a URI with no path gives a null segment.
        if (name == null || name.contains("/") || name.contains("..")) {
            throw new FileNotFoundException("bad name");
        }
        File f = new File(new File(getContext().getCacheDir(), "updates"), name);
        // A missing file and a directory both fail here, so callers get FileNotFoundException
        // rather than a descriptor.
        if (!f.isFile()) {
            throw new FileNotFoundException(name);
        }
        // The file is opened read-only whatever mode the caller passes.
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri u, String[] p, String s, String[] a, String so) {
        return null;
    }

    @Override
    public Uri insert(Uri u, ContentValues v) {
        return null;
    }

    @Override
    public int delete(Uri u, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri u, ContentValues v, String s, String[] a) {
        return 0;
    }
}
