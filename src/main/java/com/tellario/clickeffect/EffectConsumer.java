/*
 * Strategy that applies a state S to a view and returns a result R.
 */
package com.tellario.clickeffect;

import android.view.View;

/**
 * Applies an effect of state S to a view and tells how it went.
 */
public interface EffectConsumer<S, R> {
    R apply(View view, S state);
}
