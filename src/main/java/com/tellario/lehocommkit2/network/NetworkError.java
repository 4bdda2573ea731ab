/*
 * Checked exception for network failures, optionally carrying the server's BaseResponse. The err
 * accessors read fields from that response and return null whenever the error was built from a
 * message or throwable alone.
 */
package com.tellario.lehocommkit2.network;

import com.tellario.lehocommkit2.api.BaseResponse;

public class NetworkError extends Exception {
    private static final long serialVersionUID = -3129926860496439790L;
    private BaseResponse response;

    public NetworkError(String detailMessage) {
        super(detailMessage);
    }

    public NetworkError(Throwable throwable) {
        super(throwable);
    }

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkError(String msg, BaseResponse response) {
        super(msg);
        this.response = response;
    }

    /**
     * The message is String.valueOf(response), so a null response yields the message "null".
     */
    public NetworkError(BaseResponse response) {
        super(String.valueOf(response));
        this.response = response;
    }

    public BaseResponse response() {
        return response;
    }

    public String err() {
        if (response != null) {
            return response.getErr();
        }

        return null;
    }

    public String errType() {
        if (response != null) {
            return response.getErrType();
        }

        return null;
    }

    public String errMsg() {
        if (response != null) {
            return response.getErrMsg();
        }

        return null;
    }

    public String errUserMsg() {
        if (response != null) {
            return response.getErrUserMsg();
        }

        return null;
    }
}
