/*
 * Base64-encodes the UTF-8 bytes of a string with Android's Base64 flags.
 */
package com.github.catvod.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Util {

    public static String base64(String s, int flags) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), flags);
    }
}
