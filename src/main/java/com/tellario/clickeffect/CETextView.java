/*
 * A TextView that passes each pressed-state change to EffectPlugins, so the shared click effect is
 * applied to it.
 */
package com.tellario.clickeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CETextView extends TextView {
    public CETextView(Context context) {
        super(context);
    }

    public CETextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CETextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setPressed reaches this on both press and release, so a false state restores the view.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed){
        super.dispatchSetPressed(pressed);
        EffectPlugins.dispatchSetPressed(this,pressed);
    }
}
