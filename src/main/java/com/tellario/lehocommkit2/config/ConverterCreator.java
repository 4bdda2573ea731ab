/*
 * Supplies the Converter used for conversion. DEFAULT never returns null and builds a new
 * GsonConverter on every onCreate call.
 */
package com.tellario.lehocommkit2.config;

import com.tellario.lehocommkit2.api.GsonConverter;
import com.selritra.common.network.Converter;

/**
 * 转换器创建器。
 * 返回null则表示不需要进行转换，在调用NetworkAccess的convert方法时，必须指定转换类型。
 */
public interface ConverterCreator {
    Converter onCreate();

    ConverterCreator DEFAULT = new ConverterCreator() {
        @Override
        public Converter onCreate() {
            return new GsonConverter();
        }
    };
}
