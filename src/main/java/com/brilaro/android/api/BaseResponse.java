/*
 * RxApi reads replies into this envelope, compares status with STATUS_OK and turns any other value
 * into an error carrying message.
 */
package com.brilaro.android.api;

import android.support.annotation.Nullable;

/**
 * The envelope of every API reply: status 0 when the request succeeded, otherwise a failure
 * described by message; data holds the result.
 */
public class BaseResponse<T> {

    public static final int STATUS_OK = 0;

    public int status;

    @Nullable
    public String message;

    @Nullable
    public T data;

    @Nullable
    public T getData() {
        return data;
    }
}
