/*
 * A site category that Gson reads from a site's JSON answer, or that Result.fromXml builds from an
 * id and a name. Every getter turns a missing field into "" or an empty list.
 */
package com.tornerix.android.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Class {

    @SerializedName("type_id")
    private String typeId;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("type_flag")
    private String typeFlag;
    @SerializedName("filters")
    private List<Filter> filters;

    public Class() {
    }

    public Class(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public String getTypeId() {
        return typeId == null ? "" : typeId;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public String getTypeFlag() {
        return typeFlag == null ? "" : typeFlag;
    }

    /**
     * While filters is null, each call returns a new list, so items added to it are not kept;
     * setFilters stores a list.
     */
    public List<Filter> getFilters() {
        return filters == null ? new ArrayList<>() : filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }
}
