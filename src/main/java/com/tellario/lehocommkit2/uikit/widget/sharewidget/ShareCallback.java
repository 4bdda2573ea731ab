/*
 * Receives the end of a share: success with the platform's type, failure with its exception, or
 * cancellation.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import com.tellario.authorization.AuthorizeType;
import com.tellario.authorization.exception.AuthorizeException;

/**
 * description：分享回调
 */

public interface ShareCallback {

    void onShareSucceed(AuthorizeType authorizeType);

    void onShareError(AuthorizeException e);

    void onShareCancel();
}
