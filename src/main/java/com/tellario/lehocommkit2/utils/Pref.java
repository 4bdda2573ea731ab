/*
 * Wraps SharedPreferences in a chainable object: each put or remove commits synchronously before
 * returning, and the get methods read straight through. get() makes a new instance on every call,
 * and the underlying preferences file is opened only on first access. LehoCommonsKit must
 * therefore already hold a context by the first read or write, not at construction.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellario.lehocommkit2.LehoCommonsKit;

/**
 * SharedPreferences封装包装
 */
public class Pref {
    private static final String defaultPrefName = "com.tellario.lehocommkit";
    private SharedPreferences pref;
    private String prefName = defaultPrefName;

    public static Pref get() {
        return get(defaultPrefName);
    }

    public static Pref get(String name) {
        return new Pref(name);
    }

    public Pref(String prefName) {
        this.prefName = prefName;
    }

    public Pref put(String key, String value) {
        // commit writes synchronously, so the value is stored by the time put returns.
        getPref().edit().putString(key, value).commit();
        return this;
    }

    public Pref put(String key, boolean value) {
        getPref().edit().putBoolean(key, value).commit();
        return this;
    }

    public Pref put(String key, int value) {
        getPref().edit().putInt(key, value).commit();
        return this;
    }

    public Pref put(String key, long value) {
        getPref().edit().putLong(key, value).commit();
        return this;
    }

    public String getString(String key, String defaultValue) {
        return getPref().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPref().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getPref().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getPref().getLong(key, defaultValue);
    }

    public void remove(String key) {
        getPref().edit().remove(key).commit();
    }

    private SharedPreferences getPref() {
        // Cached per instance and opened in MODE_PRIVATE under prefName, which is the default name
        // when the instance is built by get().
        if (pref == null) {
            pref = LehoCommonsKit.get().getContext()
                    .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return pref;
    }
}
