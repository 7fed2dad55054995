package com.github.catvod.net;

import com.tornerix.android.tv.Setting;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one shared OkHttp client of the app.
 */
public class OkHttp {

    /**
     * With Setting.getHosts set, https://host/path?query goes to that base as base/host/path?query,
     * so the outside hosts named in the code are reached on a local stand-in.
     */
    public static final Interceptor HOSTS = chain -> {
        Request request = chain.request();
        HttpUrl url = request.url();
        String base = Setting.getHosts();
        if (base.isEmpty() || !url.isHttps()) return chain.proceed(request);
        String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
        return chain.proceed(request.newBuilder().url(base + "/" + url.host() + url.encodedPath() + query).build());
    };

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(HOSTS).connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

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
