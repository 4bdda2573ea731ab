/*
 * Stand-in for the maker's share SDK (com.tellario.authorization, not served; a sign-in and share
 * service not rebuilt here):
 * told how a share ended.
 */
package com.tellario.authorization.callback;

import com.tellario.authorization.AuthorizeType;
import com.tellario.authorization.exception.AuthorizeException;

public interface CAShareCallback {
    void onSuccess(AuthorizeType type);

    void onError(AuthorizeType type, AuthorizeException exception);

    void onCancel(AuthorizeType type);
}
