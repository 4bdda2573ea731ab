/*
 * A Robolectric shadow installed through HomeJobsTest's Config. Each builder method works on the
 * real builder object held in builder and returns it, so the app's chained calls carry on
 * unchanged. Tests read DISALLOWED to see which packages the app kept out of the tunnel.
 */
package com.brilaro.android;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of a VPN that Robolectric lacks: the interface's address and route (Android's
 * own InetAddress parsing is not there), the apps kept out of the tunnel (the system's package
 * service is not there; they are recorded) and establishing the tunnel, here a file.
 */
@Implements(VpnService.Builder.class)
public class DeviceVpnBuilder {

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    /**
     * Static, so it collects package names from every builder in the JVM, and nothing here clears
     * it.
     */
    static final List<String> DISALLOWED = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        DISALLOWED.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // Each call opens a new temporary file prefixed tun, so the service receives a real
        // descriptor.
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
