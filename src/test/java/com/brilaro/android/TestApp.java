/*
 * Prepares the application before its real startup on every Robolectric run: it points the native
 * library folder at the cache, resets TestKit and the default EventBus, runs App.onCreate, and
 * then leaves no account signed in.
 */
package com.brilaro.android;

import com.brilaro.android.account.AccountManager;
import com.brilaro.android.app.App;
import com.tellario.lehocommkit2.TestKit;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as Robolectric runs it: the device's part that Robolectric lacks is done here. Fresco's
 * SoLoader needs a native library folder, and the singletons are cleared because Robolectric keeps
 * static fields from one test to the next.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        TestKit.reset();
        try {
            // Nulling the private defaultInstance makes EventBus.getDefault() build a new bus, so
            // subscribers from an earlier test get no events.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
        // Runs after super.onCreate(), so any account restored during startup is dropped and every
        // test begins signed out.
        AccountManager.Companion.getManager().setAccount(null);
    }
}
