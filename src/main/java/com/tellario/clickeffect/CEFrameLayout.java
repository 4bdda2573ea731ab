/*
 * A FrameLayout that passes each pressed-state change to EffectPlugins, so the shared click effect
 * is drawn on the whole layout.
 */
package com.tellario.clickeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CEFrameLayout extends FrameLayout {
    public CEFrameLayout(Context context) {
        super(context);
    }

    public CEFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super runs first so children receive the pressed state before the effect is applied to this
     * layout.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed){
        super.dispatchSetPressed(pressed);
        EffectPlugins.dispatchSetPressed(this,pressed);
    }
}
