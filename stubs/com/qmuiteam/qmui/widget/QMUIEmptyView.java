/*
 * Stand-in for QMUI 1.x (com.qmuiteam.qmui, not served here): a view that stands in for missing
 * content, with a loading spinner, a detail text and a button.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QMUIEmptyView extends LinearLayout {

    private final ProgressBar mLoadingView;
    private final TextView mDetailTextView;
    private final Button mButton;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mLoadingView = new ProgressBar(context);
        mDetailTextView = new TextView(context);
        mDetailTextView.setGravity(Gravity.CENTER);
        mButton = new Button(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mDetailTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDetailTextView.setVisibility(GONE);
        mButton.setVisibility(GONE);
    }

    public void show(boolean loading) {
        setLoadingShowing(loading);
        setVisibility(VISIBLE);
    }

    /**
     * Clears only the loading view, the detail text and the button, while the QMUI view's hide
     * also clears its title text, which this stub has no view for.
     */
    public void hide() {
        setVisibility(GONE);
        setLoadingShowing(false);
        setDetailText(null);
        setButton(null, null);
    }

    public void setLoadingShowing(boolean show) {
        mLoadingView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDetailText(String text) {
        mDetailTextView.setText(text);
        mDetailTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setButton(String text, View.OnClickListener onClickListener) {
        mButton.setText(text);
        mButton.setOnClickListener(onClickListener);
        mButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
