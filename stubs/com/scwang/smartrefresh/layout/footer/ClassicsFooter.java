/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served here): the footer
 * that shows a line of text while more rows load, or that all are loaded.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public static String REFRESH_FOOTER_LOADING = "Loading…";
    public static String REFRESH_FOOTER_ALLLOADED = "All loaded";

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(REFRESH_FOOTER_LOADING);
    }

    /** This footer draws no arrow. */
    public ClassicsFooter setDrawableArrowSize(float dp) {
        // Ignores the size, while the library's footer sizes its arrow with it.
        return this;
    }

    public ClassicsFooter setTextSizeTitle(float sp) {
        setTextSize(sp);
        return this;
    }

    /** Called by SmartRefreshLayout when the end of the data is reached or reset. */
    public void onNoMoreData(boolean noMoreData) {
        setText(noMoreData ? REFRESH_FOOTER_ALLLOADED : REFRESH_FOOTER_LOADING);
    }
}
