package com.github.catvod.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Converts between simplified and traditional Chinese with ICU's transliterators. Texts shown to
 * the user become traditional only on a device set to traditional Chinese; otherwise they pass.
 */
public class Trans {

    private static Transliterator t2s;
    private static Transliterator s2t;

    /** True when the device is not set to traditional Chinese, so shown text is left as it is. */
    public static boolean pass() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) return true;
        String script = locale.getScript();
        if (!script.isEmpty()) return !"Hant".equals(script);
        String country = locale.getCountry();
        return !("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    public static synchronized String t2s(String text) {
        if (text == null || text.isEmpty()) return text;
        if (t2s == null) t2s = Transliterator.getInstance("Hant-Hans");
        return t2s.transliterate(text);
    }

    public static synchronized String s2t(String text) {
        if (text == null || text.isEmpty()) return text;
        if (s2t == null) s2t = Transliterator.getInstance("Hans-Hant");
        return s2t.transliterate(text);
    }
}
