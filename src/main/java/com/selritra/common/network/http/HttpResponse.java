package com.selritra.common.network.http;

/**
 * Http请求的返回结果
 */
public interface HttpResponse {

    /**
     * 获取请求返回结果的内容对象
     * @return 服务器返回对象
     */
    HttpEntity getEntity();

    /**
     * 设置请求返回结果的内容对象
     * @param httpEntity    内容对象
     */
    void setEntity(HttpEntity httpEntity);

    /**
     * 获取http返回码
     */
    int getResponseCode();

    /**
     * 设置请求返回码
     * @param code 请求返回码
     */
    void setResponseCode(int code);

    /**
     * 添加Header到请求
     * @param header    新加的Header对象
     */
    void addHeader(Header header);

    /**
     * 添加Header到请求
     * @param name      Header属性名
     * @param value     Header属性值
     */
    void addHeader(String name, String value);

    /**
     * 是否包含名为name的Header
     * @param name      Header属性名
     */
    boolean containsHeader(String name);

    /**
     * 从请求对象中移除header
     * @param header    移除的Header
     */
    void removeHeader(Header header);

    /**
     * 根据名字移除Header
     * @param name  Header属性名
     */
    void removeHeader(String name);

    /**
     * 获取所有的请求的Header
     */
    Header[] getHeaders();
    
}
