/*
 * A LinearLayout that passes each pressed-state change to EffectPlugins, so the shared click
 * effect is applied to the whole layout.
 */
package com.tellario.clickeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CELinearLayout extends LinearLayout {

    public CELinearLayout(Context context) {
        super(context);
    }

    public CELinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CELinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
