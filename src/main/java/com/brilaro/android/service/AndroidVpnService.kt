/*
 * Every start first tears down any running tunnel, so a new server replaces the old one. mState
 * and mId are what every broadcast reports, and mId keeps the last started id through a stop. The
 * interface descriptor and the PacketEngine are created together in start and released together in
 * tearDown. onDestroy unregisters the ask receiver before releasing both.
 */
package com.brilaro.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Base64
import com.brilaro.android.socks.core.AppProxyManager
import com.brilaro.android.socks.core.PacketEngine

/**
 * The VPN tunnel. Started with extra_data true (and extra_id, extra_session_id and an ss://
 * extra_protocol) it reports state 1, sets the tunnel up for that server and reports 2, or 4 when
 * the protocol cannot be read or the interface cannot be established. Started with extra_data
 * false it reports 3, tears the tunnel down and reports 4. States go out as ACTION_STATE_CHANGE
 * within this package, and ACTION_ASK_STATE is answered with the current one while it runs.
 */
class AndroidVpnService : VpnService() {

    /**
     * Starts at STATE_DISCONNECTED, so an ACTION_ASK_STATE that arrives before any start is
     * answered with 4.
     */
    private var mState = STATE_DISCONNECTED
    private var mId = 0
    private var mInterface: ParcelFileDescriptor? = null
    private var mEngine: PacketEngine? = null

    private val mAskReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            sendState(mState)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ACTION_ASK_STATE)
        // From Android 13 the receiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAskReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mAskReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra_data counts as a stop request.
        if (intent != null && intent.getBooleanExtra("extra_data", false)) {
            start(intent.getIntExtra("extra_id", 0), intent.getIntExtra("extra_session_id", 0),
                intent.getStringExtra("extra_protocol"))
        } else {
            stop()
        }
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY
    }

    private fun start(id: Int, sessionId: Int, protocol: String?) {
        // Closing the old engine and descriptor first means this service never runs two tunnels at
        // once.
        tearDown()
        // mId is set before the first broadcast, so every state of this start carries the new id.
        mId = id
        sendState(STATE_CONNECTING)
        val server = Server.parse(protocol)
        // establish runs only for a readable protocol. If either step gives null, the service
        // sends 4 and stops without ever reporting 2.
        val tun = server?.let { establish(it, sessionId) }
        if (server == null || tun == null) {
            sendState(STATE_DISCONNECTED)
            stopSelf()
            return
        }
        mInterface = tun
        mEngine = PacketEngine(tun, server.host, server.port, server.method, server.password).apply { start() }
        sendState(STATE_CONNECTED)
    }

    private fun establish(server: Server, sessionId: Int): ParcelFileDescriptor? {
        return try {
            val builder = Builder()
                .setSession("${server.host}:${server.port} #$sessionId")
                .addAddress(TUN_ADDRESS, 32)
                .addRoute("0.0.0.0", 0)
            // Without an AppProxyManager instance, no app is excluded from the tunnel.
            AppProxyManager.instance?.applyTo(builder)
            // establish() returns null when the app has not been prepared for VPN use or its
            // permission was revoked, and start treats that as a failure.
            builder.establish()
        } catch (e: Exception) {
            null
        }
    }

    private fun stop() {
        sendState(STATE_STOPPING)
        tearDown()
        sendState(STATE_DISCONNECTED)
        stopSelf()
    }

    private fun tearDown() {
        // The engine is stopped before the descriptor it was given is closed. Both fields are
        // cleared, so a second tearDown does nothing.
        mEngine?.stop()
        mEngine = null
        try {
            mInterface?.close()
        } catch (ignored: Exception) {
        }
        mInterface = null
    }

    private fun sendState(state: Int) {
        // The state is stored before broadcasting, so a later ask gets the same value.
        mState = state
        sendBroadcast(Intent(ACTION_STATE_CHANGE).setPackage(packageName)
            .putExtra("extra_id", mId)
            .putExtra("extra_state", state))
    }

    override fun onDestroy() {
        unregisterReceiver(mAskReceiver)
        tearDown()
        super.onDestroy()
    }

    /** A shadowsocks server read from an ss:// URI. */
    internal class Server(val host: String, val port: Int, val method: String, val password: String) {
        companion object {
            /**
             * Reads ss://BASE64URL(method:password)@host:port (SIP002) or ss://BASE64(method:password@host:port),
             * either with an optional #tag; null when it is neither.
             */
            fun parse(protocol: String?): Server? {
                if (protocol == null || !protocol.startsWith("ss://")) {
                    return null
                }
                return try {
                    var body = protocol.substring(5).substringBefore('#')
                    if (!body.contains('@')) {
                        // A body with no '@' is entirely base64 and is decoded to
                        // "method:password@host:port" before splitting.
                        body = decode(body)
                    }
                    // Splitting at the last '@' lets a password contain '@'. Credentials split at
                    // the first ':', so a password may contain ':' but a method may not.
                    val userInfo = body.substringBeforeLast('@')
                    val credentials = if (userInfo.contains(':')) userInfo else decode(userInfo)
                    val address = Uri.parse("ss://" + body.substringAfterLast('@'))
                    val host = address.host
                    if (host.isNullOrEmpty() || address.port <= 0 || !credentials.contains(':')) {
                        null
                    } else {
                        Server(host, address.port, credentials.substringBefore(':'), credentials.substringAfter(':'))
                    }
                } catch (e: IllegalArgumentException) {
                    // Bad base64 makes Base64.decode throw IllegalArgumentException, which ends as
                    // null.
                    null
                }
            }

            private fun decode(text: String): String =
                String(Base64.decode(text, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8)
        }
    }

    companion object {
        const val ACTION_STATE_CHANGE = "com.brilaro.android.ACTION_STATE_CHANGE"
        const val ACTION_ASK_STATE = "com.brilaro.android.ACTION_ASK_STATE"
        const val STATE_CONNECTING = 1
        const val STATE_CONNECTED = 2
        const val STATE_STOPPING = 3
        const val STATE_DISCONNECTED = 4
        private const val TUN_ADDRESS = "10.7.0.2"
    }
}
