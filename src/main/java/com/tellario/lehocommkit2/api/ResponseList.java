/*
 * List payload holding the items in datas plus a count field.
 */
package com.tellario.lehocommkit2.api;

import java.io.Serializable;
import java.util.List;

/**
 * 此类及其子类需与接口文档定义字段相同
 */
public class ResponseList<T> implements Serializable {

    public static final ResponseList EMPTY = new ResponseList();

    public List<T> datas;

    /**
     * Every call returns the one shared EMPTY instance, cast to any element type. Its datas is
     * null, so valid() is false, and any change to its fields is seen by every holder.
     */
    public static <R> ResponseList<R> emptyResponseList() {
        return EMPTY;
    }

    public int count;

    public boolean valid() {
        return datas != null;
    }

}
