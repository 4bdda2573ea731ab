/*
 * Stand-in for the VPN packet engine (a device-level engine that would carry the tunnel's packets
 * through the shadowsocks server; not rebuilt here). It holds the tunnel's interface while it runs
 * and carries no packets.
 */
package com.brilaro.android.socks.core;

import android.os.ParcelFileDescriptor;

public final class PacketEngine {

    private ParcelFileDescriptor mInterface;

    public PacketEngine(ParcelFileDescriptor tunInterface, String host, int port, String method, String password) {
        mInterface = tunInterface;
    }

    public void start() {
    }

    /** Lets go of the interface; its owner closes it. */
    public void stop() {
        mInterface = null;
    }
}
