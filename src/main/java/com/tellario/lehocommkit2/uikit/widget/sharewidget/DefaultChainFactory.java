/*
 * Default ChainFactory installed by PlatformContainer, producing a ChainImpl from the same four
 * arguments in the same order.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import com.tellario.authorization.callback.CAShareCallback;

class DefaultChainFactory implements ChainFactory {

    @Override
    public ShareInterceptor.Chain newChain(PlatformType type, ShareParams shareParams,
                                           CAShareCallback callback, SharePlatform platform) {
        return new ChainImpl(type, shareParams, callback, platform);
    }
}
