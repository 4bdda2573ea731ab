/*
 * Clears the static singletons of LehoCommonsKit, FileManager and OkHttpComponent by reflection,
 * then builds the configuration and initialises the kit; init always resets first.
 */
package com.tellario.lehocommkit2;

import com.tellario.lehocommkit2.component.FileManager;
import com.tellario.lehocommkit2.component.OkHttpComponent;

import java.lang.reflect.Field;

/**
 * Starts the kit afresh for a test: Robolectric keeps static fields between tests, so the kit's
 * singletons would otherwise hold the first test's application.
 */
public final class TestKit {

    private TestKit() {
    }

    public static void init(LehoKitConfiguration.Builder builder) {
        reset();
        LehoCommonsKit.init(builder.build());
    }

    public static void reset() {
        clear(LehoCommonsKit.class, "INSTANCE");
        clear(FileManager.class, "MANAGER");
        clear(OkHttpComponent.class, "sOkHttpClient");
    }

    /**
     * A missing or renamed field fails the test with an AssertionError instead of leaving stale
     * state behind.
     */
    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
