package com.brilaro.android;

import com.brilaro.android.app.App;
import com.tellario.lehocommkit2.TestKit;

/**
 * The app as Robolectric runs it: the device's part that Robolectric lacks is done here. Fresco's
 * SoLoader needs a native library folder, and the kit's singletons are cleared because Robolectric
 * keeps static fields from one test to the next.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        TestKit.reset();
        super.onCreate();
    }
}
