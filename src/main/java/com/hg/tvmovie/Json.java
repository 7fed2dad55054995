/*
 * A small JSON reader and writer helper for the movie front end. parse turns text into maps, lists,
 * strings, numbers (Long when integral, else Double), booleans and null; it reads the first value
 * and ignores what follows it, and gives null for text that is not JSON. str and num read a field
 * leniently: str gives "" for a missing or null field and the text form of a number, num gives 0
 * for a missing or non-numeric field and parses numeric strings. escape quotes a string's content
 * for writing inside double quotes.
 */
package com.hg.tvmovie;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A recursive-descent reader: each parse call builds its own instance, so the cursor is never
 * shared between calls.
 */
public final class Json {

    private final String s;
    /**
     * Cursor into s; each reader starts on its first character and leaves i just past what it
     * consumed.
     */
    private int i;

    private Json(String s) {
        this.s = s;
    }

    public static Object parse(String text) {
        if (text == null) return null;
        try {
            Json p = new Json(text);
            // value() expects i on a real character, so leading whitespace goes first; blank text
            // then makes charAt throw, which gives null.
            p.skip();
            return p.value();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : null;
    }

    public static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v == null) return "";
        // Whole doubles print without a fraction: 1e3, parsed as 1000.0, gives "1000", not
        // "1000.0"; infinities and NaN fall through to String.valueOf.
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !Double.isInfinite((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static long num(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        // Fractions are truncated toward zero, so 2.9 gives 2.
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try {
                // Numeric text may carry spaces, fractions or exponents: " 12.7 " trims and
                // truncates to 12.
                return (long) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static String escape(String v) {
        if (v == null) return "";
        StringBuilder b = new StringBuilder(v.length() + 8);
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.toString();
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object value() {
        char c = s.charAt(i);
        if (c == '{') return object();
        if (c == '[') return array();
        if (c == '"') return string();
        // Literals are matched by prefix only, so "trueish" reads true with i left on "ish";
        // inside a container the next separator check throws, and at top level the rest is
        // ignored.
        if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
        if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
        // A JSON null is stored as a Java null, so the map still holds the key and str reads it as
        // "".
        if (s.startsWith("null", i)) { i += 4; return null; }
        return number();
    }

    private Map<String, Object> object() {
        Map<String, Object> m = new LinkedHashMap<>();
        i++;
        skip();
        // The empty object is handled before the loop so that the loop can demand a quoted key on
        // every pass.
        if (s.charAt(i) == '}') { i++; return m; }
        while (true) {
            skip();
            String key = string();
            skip();
            expect(':');
            skip();
            // A repeated key keeps its first position with the last value, because LinkedHashMap
            // keeps insertion order when a key is put again.
            m.put(key, value());
            skip();
            // After each member the next character must be ',' or '}'; a comma before '}' fails on
            // the next pass, because string() then expects a quote.
            char c = s.charAt(i++);
            if (c == '}') return m;
            if (c != ',') throw new IllegalStateException("bad object at " + i);
        }
    }

    private List<Object> array() {
        List<Object> l = new ArrayList<>();
        i++;
        skip();
        if (s.charAt(i) == ']') { i++; return l; }
        while (true) {
            skip();
            l.add(value());
            skip();
            char c = s.charAt(i++);
            if (c == ']') return l;
            if (c != ',') throw new IllegalStateException("bad array at " + i);
        }
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        while (true) {
            // Raw characters, unescaped newlines included, are copied as they are; text that ends
            // before the closing quote throws from charAt.
            char c = s.charAt(i++);
            if (c == '"') return b.toString();
            if (c != '\\') { b.append(c); continue; }
            char e = s.charAt(i++);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                // Any other escaped character, such as a quote, backslash or slash, stands for
                // itself.
                default: b.append(e);
            }
        }
    }

    private Object number() {
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String t = s.substring(start, i);
        // No number characters at all means an unknown token, such as a bare word.
        if (t.isEmpty()) throw new IllegalStateException("bad value at " + i);
        // Text with no fraction or exponent becomes a Long, so "42" gives 42L, while "42.0" and
        // "4e1" become Doubles.
        if (t.indexOf('.') < 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0) {
            try {
                return Long.parseLong(t);
            } catch (NumberFormatException ignored) {
                // too long for a long: read as a double below
            }
        }
        return Double.parseDouble(t);
    }

    private void expect(char c) {
        // The message gives the cursor position; when the text has run out, charAt throws an index
        // error instead.
        if (s.charAt(i) != c) throw new IllegalStateException("expected " + c + " at " + i);
        i++;
    }
}
