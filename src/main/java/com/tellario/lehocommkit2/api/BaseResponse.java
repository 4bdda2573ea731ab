/*
 * Response envelope holding status fields, the data payload res and the ext field. Only an err
 * equal to ok, ignoring case, counts as success, and the status getters hide the error fields once
 * the response succeeded.
 */
package com.tellario.lehocommkit2.api;

import java.io.Serializable;

/**
 * 基础入口的返回此接口
 * <p>
 * 此接口以及其子类/基类接口的各返回成员定义字段需与接口文档定义相同
 * <p>
 * 此类作父类，可实现基础API入口相关的扩展
 */
public class BaseResponse<T, E> implements Serializable {

    public static final String ERR_OK = "ok";
    public String err;

    public String errType;

    public String errMsg;

    public String errUserMsg;

    public T res;

    public E ext;

    private boolean _mFromCache;

    /**
     * 返回的数据是否为列表
     */
    public boolean isResList() {
        return res instanceof ResponseList;
    }

    /**
     * 是否需要登录
     */
    public boolean needLogin() {
        // Goes through getErr, so a successful response never reports that login is needed.
        return ("err.auth.loginNeed").equalsIgnoreCase(getErr())
                || ("err.auth.needLogin").equalsIgnoreCase(getErr());
    }
    public boolean fail() {
        // A null or missing err also counts as failure, because equalsIgnoreCase(null) is false.
        return !ERR_OK.equalsIgnoreCase(err);
    }

    public boolean success() {
        return !fail();
    }


    /**
     * On success these getters return an empty string whatever the fields hold. For example, err
     * "OK" with errMsg "x" gives getErrMsg() == "".
     */
    public String getErrType() {
        return fail() ? errType : "";
    }

    public String getErr() {
        return fail() ? err : "";
    }

    public String getErrMsg() {
        return fail() ? errMsg : "";
    }

    public String getErrUserMsg() {
        return fail() ? errUserMsg : "";
    }

    public T getRes() {
        return res;
    }

    public E getExt() {
        return ext;
    }

    /**
     * 返回是否来自缓存
     */
    public boolean isFromCache() {
        // This is false until a caller sets it through setFromCache.
        return _mFromCache;
    }

    /**
     * 设置是否来自缓存
     */
    public void setFromCache(boolean fromCache) {
        this._mFromCache = fromCache;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "err='" + err + '\'' +
                ", errType='" + errType + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", errUserMsg='" + errUserMsg + '\'' +
                '}';
    }
}
