/*
 * Holds the one pressed-state effect shared by every CE view: each view's dispatchSetPressed hands
 * itself and the new state here, and the current consumer is applied to it. setPressedAssembly
 * swaps the effect for all views at once.
 */
package com.tellario.clickeffect;

import android.view.View;

public final class EffectPlugins {

    /**
     * volatile so a swap made on one thread is seen by the next dispatch on any thread.
     */
    private static volatile EffectConsumer<Boolean,Boolean> sPressedAssembly = new PressedAssembly();

    public static EffectConsumer<Boolean, Boolean> getPressedAssembly() {
        return sPressedAssembly;
    }

    /**
     * 点击效果实现
     */
    public static void setPressedAssembly(EffectConsumer<Boolean, Boolean> assembler) {
        // Passing null restores a fresh default effect, so the field never holds null.
        sPressedAssembly = assembler != null ? assembler : new PressedAssembly();
    }

    public static void dispatchSetPressed(View view, boolean pressed) {

        apply(getPressedAssembly(), view, pressed);
    }

    // The consumer's result is ignored; always returns null.
    private static <S, R> R apply(EffectConsumer<S, R> func, View v, S request) {
        if (func != null) {
            func.apply(v, request);
        }
        return null;
    }

    private EffectPlugins() {
        throw new AssertionError("no instance!");
    }

}
