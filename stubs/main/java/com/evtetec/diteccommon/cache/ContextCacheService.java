package com.evtetec.diteccommon.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's diteccommon cache library, which can't be had: a small in-memory cache,
 * one instance per owner class, that drops its least recently used entry beyond maxEntries.
 */
public class ContextCacheService {
    private static final Map<Class<?>, ContextCacheService> instances = new HashMap<>();

    private final Map<String, Object> entries;

    private ContextCacheService(final int maxEntries, final int initialCapacity) {
        entries = new LinkedHashMap<String, Object>(initialCapacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > maxEntries;
            }
        };
    }

    /**
     * The context is not kept; concurrencyLevel is met by synchronizing every call.
     */
    public static synchronized ContextCacheService getInstance(Context context, Class<?> owner,
            int maxEntries, int initialCapacity, int concurrencyLevel) {
        ContextCacheService instance = instances.get(owner);
        if (instance == null) {
            instance = new ContextCacheService(maxEntries, initialCapacity);
            instances.put(owner, instance);
        }
        return instance;
    }

    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }
}
