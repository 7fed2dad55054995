package com.github.catvod.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one shared OkHttp client of the app.
 */
public class OkHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static OkHttpClient client() {
        return CLIENT;
    }

    public static Call newCall(String url, Map<String, String> header) {
        return CLIENT.newCall(new Request.Builder().url(url).headers(Headers.of(header)).build());
    }

    public static Call newCall(String url, Object tag) {
        return CLIENT.newCall(new Request.Builder().url(url).tag(tag).build());
    }

    /** The body of a GET as text, or "" when the request fails or is not 2xx. */
    public static String string(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
