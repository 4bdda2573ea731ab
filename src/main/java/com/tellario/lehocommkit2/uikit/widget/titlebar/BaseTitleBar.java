/*
 * Lays out one horizontal row: the back item, showing "<" and filling the bar's height, then the
 * title taking all the remaining width. Back clicks reach the listener together with the item
 * itself.
 */
package com.tellario.lehocommkit2.uikit.widget.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: a back item and a title.
 */
public class BaseTitleBar extends LinearLayout {

    private final BaseMenuItem mBackItem;
    private final TextView mTitleView;

    public BaseTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackItem = new BaseMenuItem(context);
        mBackItem.setText("<");
        mTitleView = new TextView(context);
        addView(mBackItem, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A width of zero with weight 1 gives the title whatever width the back item leaves.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setOnBackClickListener(final OnBackClickListener listener) {
        // A null listener clears the click handler; otherwise each click is forwarded with the
        // back item as its argument.
        mBackItem.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick(mBackItem);
            }
        });
    }
}
