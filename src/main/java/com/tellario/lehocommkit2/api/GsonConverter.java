/*
 * Decodes the bytes with the given charset and maps the JSON text to the requested type through
 * GsonComponent. Any failure is logged and null is returned.
 */
package com.tellario.lehocommkit2.api;

import com.tellario.lehocommkit2.component.GsonComponent;
import com.tellario.lehocommkit2.utils.KitLog;
import com.selritra.common.network.Converter;

import java.lang.reflect.Type;

public class GsonConverter implements Converter {

    private static final String TAG = "GsonConverter";

    @Override
    public <T> T convert(byte[] data, String charset, Type type) {
        try {
            return GsonComponent.fromJson(new String(data, charset), type);
        } catch (Exception e) {
            KitLog.e(TAG, "The json data convert error.", e);
        }
        return null;
    }
}
