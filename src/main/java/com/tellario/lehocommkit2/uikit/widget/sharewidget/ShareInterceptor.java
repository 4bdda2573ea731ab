/*
 * Lets code act on a share through a Chain that exposes the chosen platform type, platform, share
 * params and callback.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import com.tellario.authorization.callback.CAShareCallback;

/**
 * description：分享拦截处理
 */

public interface ShareInterceptor {
    boolean intercept(Chain chain);

    interface Chain {
        boolean proceed();

        PlatformType getPlatformType();

        SharePlatform getPlatform();

        ShareParams getShareParams();

        CAShareCallback getCallback();
    }
}
