/*
 * A hook that checks a request and its params and returns a boolean.
 */
package com.selritra.common.network;

import java.io.IOException;

public interface Interceptor {
    boolean intercept(BasicRequest<?> request, RequestParams params) throws IOException;
}
