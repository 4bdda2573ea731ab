package com.tellario.lehocommkit2.provider.apilistdata;

import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.ResponseList;
import com.selritra.common.network.RequestParams;
import com.selritra.common.network.exception.NetworkException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 数据处理转接
 */
public interface PageDataCallback<ENTRY,EXTRA> {

    /**
     * 返回请求参数
     * @return {@link com.selritra.common.network.RequestParams}
     */
    RequestParams requestParams();

    /**
     * 返回请求数量
     * @return 数量
     */
    int getRequestLimit();

    /**
     * 返回响应类型
     * @return {@link Type}
     */
    Type obtainResponseType();

    /**
     * 请求开始时的回调
     */
    void onRequestStart();

    /**
     * 请求失败的回调
     * @param error 错误日志
     * @param isLoadMore  是否加载更多
     */
    void onRequestError(final NetworkException error,final boolean isLoadMore);

    /**
     * 请求成功的回调
     * @param source 原始响应
     * @param data 处理后的数据
     * @param isLoadMore 是否加载更多
     */
    void onRequestSuccess(final BaseResponse<ResponseList<ENTRY>, EXTRA> source,final List<ENTRY> data, final boolean isLoadMore);

    /**
     * 获取数据缓存有效时间
     */
    long getCacheTime();
}
