/*
 * Constructing one records it in instance, replacing any earlier one. AndroidVpnService calls
 * applyTo while building its interface, and @Volatile makes a newly stored instance visible on
 * that thread.
 */
package com.brilaro.android.socks.core

import android.content.Context
import android.net.VpnService

/**
 * Says which apps the tunnel carries: every app but this one, whose own connection to the server
 * stays outside the tunnel. The newest instance is kept where AndroidVpnService finds it.
 */
class AppProxyManager(context: Context) {

    private val ownPackage: String = context.packageName

    init {
        instance = this
    }

    fun applyTo(builder: VpnService.Builder) {
        builder.addDisallowedApplication(ownPackage)
    }

    companion object {
        @Volatile
        var instance: AppProxyManager? = null
    }
}
