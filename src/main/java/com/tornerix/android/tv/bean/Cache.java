/*
 * Keeps one process-wide map from type id to that type's filter list. A Result's types fill the
 * map, and static lookups read it, returning an empty list for an unknown id.
 */
package com.tornerix.android.tv.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cache {

    private final Map<String, List<Filter>> cache;

    public static class Loader {
        static volatile Cache INSTANCE = new Cache();

        private Loader() {
        }
    }

    private static Cache get() {
        return Loader.INSTANCE;
    }

    public Cache() {
        this.cache = new HashMap<>();
    }

    public void put(Result result) {
        if (result == null) return;
        // Writes go to the shared instance's map, not this object's. A later type with the same id
        // replaces the earlier list.
        result.getTypes().forEach(type -> get().cache.put(type.getTypeId(), type.getFilters()));
    }

    public static List<Filter> get(Class clz) {
        return get(clz.getTypeId());
    }

    public static List<Filter> get(String typeId) {
        List<Filter> filters = get().cache.get(typeId);
        return filters == null ? Collections.emptyList() : filters;
    }

    public static List<Filter> copy(String typeId) {
        List<Filter> filters = get().cache.get(typeId);
        if (filters == null) return Collections.emptyList();
        // Returns a list of per-filter copies made by Filter::copy, not the cached filter objects
        // themselves.
        return filters.stream().map(Filter::copy).toList();
    }

    public static Cache clear() {
        get().cache.clear();
        return get();
    }
}
