/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served here): the header
 * that shows a line of text while the list is pulled down and refreshing.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing…";

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(REFRESH_HEADER_PULLING);
    }

    /** This header shows no time of the last refresh. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        // Ignores the flag, while the library's header shows or hides its last-update line by it.
        return this;
    }

    /** This header draws no arrow. */
    public ClassicsHeader setDrawableArrowSize(float dp) {
        // Ignores the size, while the library's header sizes its arrow with it.
        return this;
    }

    public ClassicsHeader setTextSizeTitle(float sp) {
        setTextSize(sp);
        return this;
    }

    /** Called by SmartRefreshLayout when a refresh starts or ends. */
    public void onRefreshing(boolean refreshing) {
        setText(refreshing ? REFRESH_HEADER_REFRESHING : REFRESH_HEADER_PULLING);
    }
}
