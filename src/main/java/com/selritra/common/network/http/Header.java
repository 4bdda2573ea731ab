package com.selritra.common.network.http;

/**
 * BasicHttpResponse matches names ignoring case and may hold several headers with one name.
 */
public interface Header {

    /**
     * 获取Header的属性名
     */
    String getName();

    /**
     * 获取Header的属性值
     * @return  属性
     */
    String getValue();

}
