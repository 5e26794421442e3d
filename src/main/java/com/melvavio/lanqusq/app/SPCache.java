package com.melvavio.lanqusq.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's prefs file, waquapp_data_cache.
 */
public class SPCache {
    private final SharedPreferences prefs;

    public SPCache(Context context) {
        prefs = context.getSharedPreferences("waquapp_data_cache", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null.
     */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
