/*
 * A plain View that passes each pressed-state change to EffectPlugins, so the shared click effect
 * is applied to it.
 */
package com.tellario.clickeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CEView extends View {
    public CEView(Context context) {
        super(context);
    }

    public CEView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs on both press and release, so a false state restores the view.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed){
        super.dispatchSetPressed(pressed);
        EffectPlugins.dispatchSetPressed(this,pressed);
    }

}
