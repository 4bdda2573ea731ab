/*
 * Detects the soft keyboard opening and closing from changes in this layout's height. The first
 * layout pass with a positive measured height is stored as the baseline. Each later pass compares
 * the current height against that baseline. mKeyboardShow records the last state, so the listener
 * hears only transitions and never repeats. This only works if the layout actually shrinks when
 * the keyboard opens.
 */
package com.tellario.lehocommkit2.uikit.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * <Pre>
 * 监听键盘失去或者显示
 *
 */
public class KeyboardWatchLayout extends KeepKeyboardLayout {

    private static final String TAG = "KeyboardWatchLayout";

    private OnKeyboardWatchListener mListener;
    private boolean mKeyboardShow;
    /**
     * -1 means no baseline yet. A measured height of 0 also counts as none, and once a positive
     * height is stored it is never updated.
     */
    private int mInitHeight = -1;

    public KeyboardWatchLayout(Context context) {
        super(context);
    }

    public KeyboardWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardWatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyboardWatchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int realHeight = this.getMeasuredHeight();
        if (mInitHeight <= 0) {
            mInitHeight = realHeight;
        } else {
            // 高度变小，判定为键盘打开
            if (realHeight < mInitHeight - 100) {
                if (!mKeyboardShow) {
                    mKeyboardShow = true;
                    if (mListener != null) {
                        mListener.onKeyboardShow(this, mInitHeight - realHeight);
                    }
                }
                // 高度变大，判定为键盘关闭
            } else if (realHeight >= mInitHeight - 10) {
                if (mKeyboardShow) {
                    mKeyboardShow = false;
                    if (mListener != null) {
                        mListener.onKeyboardHide(this);
                    }
                }
            }
        }
    }

    /**
     * The listener may be null; state is still tracked, so a listener set later gets the next
     * transition, not the current state.
     */
    public void setOnKeyboardWatchListener(OnKeyboardWatchListener listener) {
        mListener = listener;
    }

    public interface OnKeyboardWatchListener {
        void onKeyboardShow(KeyboardWatchLayout v, int keyboardHeight);

        void onKeyboardHide(KeyboardWatchLayout v);
    }

}
