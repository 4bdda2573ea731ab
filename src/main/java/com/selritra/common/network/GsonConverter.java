/*
 * Decodes the bytes as text in the named charset and parses that JSON into the given type with a
 * single shared Gson instance.
 */
package com.selritra.common.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

class GsonConverter implements Converter {

    private static Gson GSON = new GsonBuilder().create();
    @Override
    public <T> T convert(byte[] data, String charset, Type type) {
        // An unknown charset name makes Charset.forName throw; inside BasicRequest that becomes a
        // ParseError.
        String json = new String(data, Charset.forName(charset));
        return GSON.fromJson(json, type);
    }
}
