package com.tornerix.android.tv.bean;

import com.github.catvod.crawler.Spider;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A site from the config: type 0 answers Maccms XML, 1 and 4 JSON, 3 runs a spider.
 */
public class Site {

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private Integer type;
    @SerializedName("api")
    private String api;
    @SerializedName("ext")
    private JsonElement ext;
    @SerializedName("hide")
    private Integer hide;
    @SerializedName("categories")
    private List<String> categories;
    @SerializedName("header")
    private Map<String, String> header;
    private transient Spider spider;

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getType() {
        return type == null ? 0 : type;
    }

    public String getApi() {
        return api == null ? "" : api;
    }

    public String getExt() {
        if (ext == null || ext.isJsonNull()) return "";
        return ext.isJsonPrimitive() ? ext.getAsString() : ext.toString();
    }

    public boolean isHide() {
        return hide != null && hide == 1;
    }

    public boolean isEmpty() {
        return getKey().isEmpty() && getName().isEmpty();
    }

    public List<String> getCategories() {
        return categories == null ? new ArrayList<>() : categories;
    }

    public Map<String, String> getHeader() {
        return header == null ? new HashMap<>() : header;
    }

    public Site recent() {
        return this;
    }

    /** The spider of a type 3 site: no spider code is loaded on this host, so the base one. */
    public synchronized Spider spider() {
        return spider == null ? spider = new Spider() : spider;
    }

    /** The URL a type 4 site is called at. */
    public String fetchExt() {
        return getApi();
    }
}
