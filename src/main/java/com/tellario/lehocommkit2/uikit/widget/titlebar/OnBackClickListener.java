/*
 * Receives taps on a title bar's back item, with the tapped item passed in.
 */
package com.tellario.lehocommkit2.uikit.widget.titlebar;

public interface OnBackClickListener {
    void onBackClick(BaseMenuItem menu);
}
