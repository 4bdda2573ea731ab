/*
 * Extends Fresco's SimpleDraweeView so every draw runs with anti-aliasing and bitmap filtering
 * turned on, which smooths edges when the image is drawn rotated or scaled.
 */
package com.tellario.lehocommkit2.uikit.widget.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片旋转保持锯齿抗锯齿
 */

public class KeepDraweeView extends SimpleDraweeView {

    /**
     * Clears no paint flags and sets ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG on each Paint used
     * while it is installed on a canvas.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    public KeepDraweeView(Context context) {
        super(context);
    }

    public KeepDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeepDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public KeepDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    public void draw(Canvas canvas) {
        // Installed before super.draw so the whole view, not only onDraw, is drawn with the
        // filter.
        canvas.setDrawFilter(mDrawFilter);
        super.draw(canvas);
    }

}
