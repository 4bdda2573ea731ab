package com.selritra.common.network;

import java.lang.reflect.Type;

/**
 * Turns response bytes into the requested type, where character is a charset name.
 */
public interface Converter {
    /**
     * convert bytes to instance of T.
     * @param data bytes
     * @param character character set
     * @param type target object type
     * @param <T> a special type
     * @return instance of T.
     */
    <T> T convert(byte[] data, String character, Type type);
}
