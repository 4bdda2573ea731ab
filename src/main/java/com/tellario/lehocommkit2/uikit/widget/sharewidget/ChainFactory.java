/*
 * Creates the ShareInterceptor.Chain that PlatformContainer builds for each share not consumed by
 * a click listener.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import com.tellario.authorization.callback.CAShareCallback;

public interface ChainFactory {

    ShareInterceptor.Chain newChain(PlatformType type, ShareParams shareParams,
                                    CAShareCallback callback,
                                    SharePlatform platform);
}
