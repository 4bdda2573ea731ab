/*
 * Returning true consumes the click, so PlatformContainer skips its interceptors and the share.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

/**
 * Platform item click callback.
 */

public interface OnPlatformClickListener {

    boolean onPlatformClick(PlatformContainer container, SharePlatform sharePlatform, int position);
}
