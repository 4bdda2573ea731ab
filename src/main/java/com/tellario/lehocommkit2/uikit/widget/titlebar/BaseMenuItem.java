/*
 * A TextView with its text centred both horizontally and vertically; the title bar uses it for its
 * back item.
 */
package com.tellario.lehocommkit2.uikit.widget.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tappable item of a title bar.
 */
public class BaseMenuItem extends TextView {

    public BaseMenuItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
