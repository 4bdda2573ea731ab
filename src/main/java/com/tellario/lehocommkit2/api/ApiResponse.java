package com.tellario.lehocommkit2.api;

/**
 * 标准入口的返回接口
 */
public class ApiResponse<T> extends BaseResponse<T, Extra> {
}
