/*
 * The default pressed effect: while pressed the view drops to half opacity and 95 percent scale,
 * and on release both return to 1.
 */
package com.tellario.clickeffect;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final  class PressedAssembly implements EffectConsumer<Boolean, Boolean> {

    private static final float DEFAULT_EFFECT_ALPHA = 0.5f;
    private static final float DEFAULT_EFFECT_SCALE = 0.95f;

    @Override
    public Boolean apply(View v, Boolean pressed) {
        // A null view gets no effect and reports false; any other view reports true.
        if (v==null) return false;
        ViewCompat.setAlpha(v,pressed?DEFAULT_EFFECT_ALPHA:1f);
        ViewCompat.setScaleX(v,pressed?DEFAULT_EFFECT_SCALE:1f);
        ViewCompat.setScaleY(v,pressed?DEFAULT_EFFECT_SCALE:1f);
        return true;
    }
}
