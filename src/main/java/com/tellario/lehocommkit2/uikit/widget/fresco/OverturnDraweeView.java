/*
 * Draws its image mirrored left-right or top-bottom by scaling the canvas about the view's centre
 * inside onDraw, on top of KeepDraweeView's smoothed drawing. The current Orientation is held in
 * one field; setOrientation and toggleOrientation change it and redraw only when it differs.
 */
package com.tellario.lehocommkit2.uikit.widget.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * 支持水平/垂直翻转显示的图片
 */

public class OverturnDraweeView extends KeepDraweeView {

    private static final String TAG = "OverturnDraweeView";

    private Orientation mOrientation = Orientation.NORMAL;

    public OverturnDraweeView(Context context) {
        super(context);
    }

    public OverturnDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverturnDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OverturnDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public OverturnDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public enum Orientation{
        NORMAL(0),HORIZONTAL(1),VERTICAL(2);

        final int orientation;

        Orientation(int orientation) {
            this.orientation = orientation;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * Only the value 1 maps to HORIZONTAL; every other int, 2 included, gives NORMAL.
         */
        public static Orientation convert(int orientation){
            if(orientation  == HORIZONTAL.orientation){
                return HORIZONTAL;
            }
            return NORMAL;
        }
    }

    public void setOrientation(Orientation orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            invalidate();
        }
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public void toggleOrientation(){
        // Switches NORMAL to HORIZONTAL, and any other state, VERTICAL included, to NORMAL.
        setOrientation(mOrientation == Orientation.NORMAL ? Orientation.HORIZONTAL : Orientation.NORMAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOrientation == Orientation.NORMAL) {
            super.onDraw(canvas);
        } else {
            float scaleX = 1;
            if (mOrientation == Orientation.HORIZONTAL) {
                scaleX = -1;
            }
            float scaleY = 1;
            if (mOrientation == Orientation.VERTICAL) {
                scaleY = -1;
            }
            // save and restore keep the mirror from affecting drawing done after onDraw on the
            // same canvas.
            canvas.save();

            // A scale of -1 about the centre mirrors across that axis: with width 200 the pivot is
            // 100, so a pixel drawn at x 30 lands at x 170.
            canvas.scale(scaleX, scaleY, getWidth() / 2.0F, getHeight() / 2.0F);
            super.onDraw(canvas);
            canvas.restore();
        }
    }

}
