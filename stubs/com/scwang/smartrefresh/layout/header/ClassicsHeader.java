/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served here): the header
 * that shows a line of text while the list is pulled down and refreshing.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.text.format.DateFormat;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing…";

    private boolean mEnableLastTime = true;
    private long mLastTime;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(REFRESH_HEADER_PULLING);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        return this;
    }

    public ClassicsHeader setDrawableArrowSize(float dp) {
        return this;
    }

    public ClassicsHeader setTextSizeTitle(float sp) {
        setTextSize(sp);
        return this;
    }

    /** Called by SmartRefreshLayout when a refresh starts or ends. */
    public void onRefreshing(boolean refreshing) {
        if (!refreshing) {
            mLastTime = System.currentTimeMillis();
        }
        String text = refreshing ? REFRESH_HEADER_REFRESHING : REFRESH_HEADER_PULLING;
        if (mEnableLastTime && mLastTime > 0) {
            text += "\n" + DateFormat.format("HH:mm", mLastTime);
        }
        setText(text);
    }
}
