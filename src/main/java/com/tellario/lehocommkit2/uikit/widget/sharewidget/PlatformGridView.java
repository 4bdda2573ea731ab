/*
 * A GridView that measures at the full height of all its rows instead of scrolling within a
 * bounded height.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PlatformGridView extends GridView {
    public PlatformGridView(Context context) {
        super(context);
    }

    public PlatformGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlatformGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlatformGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec. AT_MOST with this size lets
        // GridView report the total height of all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
