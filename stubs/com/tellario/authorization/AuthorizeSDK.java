/*
 * Stand-in for the maker's share SDK (com.tellario.authorization, not served; a sign-in and share
 * service not rebuilt here):
 * no platform's client is installed here, so every share reports through the callback that the
 * client is missing (AuthorizeException.ERR_CLIENT_NOT_INSTALLED).
 */
package com.tellario.authorization;

import android.app.Activity;

import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.authorization.content.ShareContent;
import com.tellario.authorization.exception.AuthorizeException;

public class AuthorizeSDK {

    private static final AuthorizeSDK API = new AuthorizeSDK();

    public static AuthorizeSDK getAPI() {
        return API;
    }

    /** Returns whether the share was handed on; the outcome reaches the callback. */
    public boolean share(AuthorizeType type, Activity activity, ShareContent content, CAShareCallback callback) {
        if (callback != null) {
            callback.onError(type, AuthorizeException.convert(AuthorizeException.ERR_CLIENT_NOT_INSTALLED,
                    "No client for " + type + " is installed", null));
        }
        return false;
    }
}
