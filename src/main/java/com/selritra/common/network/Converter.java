package com.selritra.common.network;

import java.lang.reflect.Type;

/**
 * Turns response bytes into the requested type, decoded with the named charset.
 */
public interface Converter {
    /**
     * convert bytes to instance of T.
     * @param data bytes
     * @param charset character set
     * @param type target object type
     * @param <T> a special type
     * @return instance of T.
     */
    <T> T convert(byte[] data, String charset, Type type);
}
