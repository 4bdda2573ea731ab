/*
 * Hooks kit requests at assembly: merges app default parameters into the request's parameter map,
 * logs the query URL, then returns the kit's emitting observable.
 */
package com.brilaro.android.app

import com.brilaro.android.api.NetworkConfig
import com.tellario.lehocommkit2.config.NetworkAccessDelegate
import com.tellario.lehocommkit2.network.AccessibleEmitter
import com.tellario.lehocommkit2.utils.KitLog
import io.reactivex.Observable
import okhttp3.Response

class KitNetworkAccessDelegate : NetworkAccessDelegate {
    override fun onAssembly(accessibleEmitter: AccessibleEmitter<Response>): Observable<Response> {
        /**
         * 合并默认参数，见 [com.brilaro.android.api.NetworkConfig.mergeDefaultParameters]。
         */
        NetworkConfig.mergeDefaultParameters(accessibleEmitter.params.params)
        // Merging and logging both run before onEmit is called.
        KitLog.i("RxNetworkApi", "Request Api:" + accessibleEmitter.queryUrl)
        return accessibleEmitter.onEmit()
    }
}
