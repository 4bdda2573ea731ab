/*
 * Extends PtrClassicFrameLayout without changes; its three constructors, for code, for XML
 * inflation and for XML with a default style attribute, pass straight to it.
 */
package com.tellario.lehocommkit2.uikit.widget.ptrrefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The kit's pull-to-refresh container: ultra-ptr's PtrFrameLayout with its classic header, which
 * shows the pull and the refresh.
 */
public class PtrKitFrameLayout extends PtrClassicFrameLayout {

    public PtrKitFrameLayout(Context context) {
        super(context);
    }

    public PtrKitFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrKitFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
