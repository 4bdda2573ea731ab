/*
 * Gets its result type only from a CallResultTypeCallback and passes a null Callback to the
 * parent. ErrorListener and deliverResponse therefore deliver nothing, while convert still uses
 * the stored type.
 */
package com.selritra.common.network;

import com.selritra.common.network.callback.CallResultTypeCallback;

public class CallRequest<T> extends BasicRequest<T> {
    public CallRequest(int method, String url, CallResultTypeCallback <T> callback) {
        super(method, url, null);
        // Set after super returns, because the parent's instanceof checks only look at the
        // Callback it receives, which is null here.
        mResultTypeCallback = callback;
    }

    public CallRequest(int method, String url, RequestParams params, CallResultTypeCallback<T> callback) {
        super(method, url, params, null);
        mResultTypeCallback = callback;
    }
}
