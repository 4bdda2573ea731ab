/*
 * Lets a callback report the Type its server result parses into.
 */
package com.selritra.common.network.callback;

import java.lang.reflect.Type;

public interface ResultTypeCallback {

    /**
     * 返回服务的返回的json字符串具体的类型，如果有多个成员变量需要JSonArrary形式
     */
    Type getResultType();
}
