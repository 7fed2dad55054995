/*
 * Builds a GET URL from a site's api and the given query parameters, sends it through OkHttp with
 * the site's headers, and returns the body as text. fetchPic uses the same call to request a
 * second, detailed list when the first answer came without posters.
 */
package com.tornerix.android.tv.model;

import androidx.collection.ArrayMap;

import com.github.catvod.net.OkHttp;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Vod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Calls a site's HTTP API with query parameters.
 */
public class SiteViewModel {

    public String call(Site site, ArrayMap<String, String> params) throws IOException {
        return call(site.getApi(), site.getHeader(), params);
    }

    public String call(String url, ArrayMap<String, String> params) throws IOException {
        return call(url, new HashMap<>(), params);
    }

    private String call(String url, Map<String, String> header, ArrayMap<String, String> params) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, which is not an
        // IOException, so callers must catch it separately.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // Parameters are added in the order the map holds them, and addQueryParameter encodes each
        // key and value.
        for (int i = 0; i < params.size(); i++) builder.addQueryParameter(params.keyAt(i), params.valueAt(i));
        // try-with-resources closes the response once the body has been read.
        try (Response response = OkHttp.newCall(builder.build().toString(), header).execute()) {
            return response.body().string();
        }
    }

    /** A list without posters (as Maccms "ac=list" answers) is read again by ids with details. */
    public Result fetchPic(Site site, Result result) throws IOException {
        // Only the first item's poster is checked: if it has one, the whole list is taken as
        // complete. Spider sites are left as they are.
        if (site.getType() == 3 || result.getList().isEmpty() || !result.getList().get(0).getPic().isEmpty()) return result;
        List<String> ids = new ArrayList<>();
        for (Vod item : result.getList()) ids.add(item.getId());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("ac", site.getType() == 0 ? "videolist" : "detail");
        // Ids are joined by commas, for example "12,15".
        params.put("ids", String.join(",", ids));
        List<Vod> list = Result.fromType(site.getType(), call(site, params)).getList();
        // If the second answer is empty or cannot be read, the first list is kept.
        if (!list.isEmpty()) result.setList(list);
        return result;
    }
}
