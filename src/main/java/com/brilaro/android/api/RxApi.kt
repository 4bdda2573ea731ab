/*
 * Each request is one string fetch from the kit's API host. Gson parses the body into the caller's
 * BaseResponse type, and an unreadable body or a non-OK status surfaces as onError.
 */
package com.brilaro.android.api

import com.google.gson.reflect.TypeToken
import com.tellario.lehocommkit2.LehoCommonsKit
import com.tellario.lehocommkit2.component.GsonComponent
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.network.RxNetwork
import io.reactivex.Observable

/**
 * Requests to the app's server through the kit, so its host and network-access delegates apply.
 */
object RxApi {

    /**
     * Sends [params] to the API host's [path] and reads the reply as [type]. A reply that cannot
     * be read, or that the server marks as failed, ends in a [NetworkError] with the server's
     * message (null when it sends none).
     */
    fun <R : BaseResponse<*>> request(path: String, params: Params, type: TypeToken<R>): Observable<R> {
        // path is appended to the host exactly as given, with no separator added. In the parse
        // step, the cast chooses which NetworkError constructor receives the null message when
        // Gson yields no object.
        return RxNetwork.string(LehoCommonsKit.get().host.api() + path, params)
            .map { body ->
                val response: R = GsonComponent.fromJson<R>(body, type.type) ?: throw NetworkError(null as String?)
                if (response.status != BaseResponse.STATUS_OK) {
                    throw NetworkError(response.message)
                }
                response
            }
    }
}
