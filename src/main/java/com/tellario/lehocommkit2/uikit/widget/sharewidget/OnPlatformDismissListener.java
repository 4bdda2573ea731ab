/*
 * Notified by PlatformContainer after each grid item click has been handled.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

public interface OnPlatformDismissListener {
    void onPlatformDismiss();
}
