/*
 * One filter of a class as Gson reads it: its key, its name, its initial choice and its list of
 * choices, each with a name and a value.
 */
package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("init")
    private String init;
    @SerializedName("value")
    private List<Value> value;

    public Filter copy() {
        Filter filter = new Filter();
        filter.key = key;
        filter.name = name;
        filter.init = init;
        // The copy gets its own list holding the same Value objects, so adding or removing choices
        // on it leaves the source list as it was; a null list stays null.
        filter.value = value == null ? null : new ArrayList<>(value);
        return filter;
    }

    public static class Value {

        @SerializedName("n")
        private String n;
        @SerializedName("v")
        private String v;
    }
}
