/*
 * Supplies the kit's api, host and CDN host values, each read from NetCode on every call.
 */
package com.brilaro.android.app

import com.brilaro.android.api.NetCode
import com.tellario.lehocommkit2.config.ApiHostDelegate

class KitApiHostDelegate : ApiHostDelegate {
    override fun api(): String {
        return NetCode.api()
    }

    override fun host(): String {
        return NetCode.host()
    }

    override fun cdnHost() = NetCode.cdnHost()
}
