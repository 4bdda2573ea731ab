/*
 * Registers shadows for TabHost and its TabSpec that override nothing, so both run their framework
 * code unchanged.
 */
package com.brilaro.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code, as on a device: Robolectric's built-in shadows
 * of them lay the tab indicators over the content and never select the first tab.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Has no methods, so every TabSpec call reaches the real implementation.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
