/*
 * Static facade over one Gson instance. Both fromJson overloads end in the Type version, which
 * turns empty input and parse failures into null.
 */
package com.tellario.lehocommkit2.component;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The kit's shared Gson. Reading gives null for empty or malformed JSON instead of throwing.
 */
public final class GsonComponent {

    private static final Gson GSON = new Gson();

    /**
     * Throwing here stops even reflective instantiation.
     */
    private GsonComponent() {
        throw new AssertionError("no instance");
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
