package com.brilaro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brilaro.android.api.NetCode;
import com.brilaro.android.backend.ApiServer;
import com.brilaro.android.component.PermissionComponent;
import com.brilaro.android.ui.activity.MainActivity;
import com.selritra.common.network.LocalServer;
import com.tellario.lehocommkit2.utils.Pref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app: the stub API server on this machine, the host setting
 * pointing at it, and the permissions a user would grant.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stub server and points the app's host setting at it. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start(new File("stubs/backend.json"), 0);
        Pref.get().put(NetCode.HOST_KEY, server.url());
        return server;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionComponent.INSTANCE.getPERMISSIONS());
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Runs the main looper until done holds, or fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        LocalServer.await(done);
    }
}
