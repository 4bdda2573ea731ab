/*
 * A Button that forwards every pressed-state change to EffectPlugins, so the installed effect, by
 * default a fade and slight shrink, is applied to it.
 */
package com.tellario.clickeffect;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class CEButton extends Button {
    public CEButton(Context context) {
        super(context);
    }

    public CEButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, so this constructor cannot be
     * used on older releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CEButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed){
        super.dispatchSetPressed(pressed);
        EffectPlugins.dispatchSetPressed(this,pressed);
    }

}
