/*
 * A FrameLayout that hides the soft keyboard when the user touches outside the EditText that has
 * focus. On each ACTION_DOWN, if the feature is on, it checks whether the focused view is an
 * EditText and whether the touch lies outside that view's screen rectangle. If both hold, it
 * stores that EditText and posts a Runnable that passes it to KeyboardUtils.hideSoftInput. The
 * touch is still passed on to the children. The kklKeepKeyboard XML attribute can turn the feature
 * off; it defaults to true.
 */
package com.tellario.lehocommkit2.uikit.widget.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.utils.KeyboardUtils;

/**
 * <Pre>
 * 监听EditText组件以外其他区域点击事件，自动隐藏软键盘。
 * 提供一个属性：
 * kklKeepKeyboard{boolean}: 标识是否自动隐藏键盘，默认为true。
 * </Pre>
 */
@SuppressWarnings("unused")
public class KeepKeyboardLayout extends FrameLayout {

    private static final String TAG = "KeepKeyboardLayout";

    /**
     * Reused as the output of getLocationOnScreen, with x at index 0 and y at index 1, so that no
     * array is allocated on each down event.
     */
    private final int[] mTEMP_ARRAY = new int[2];
    
    /**
     * Written in dispatchTouchEvent just before posting and read later by HideKeyboard.run. It
     * keeps pointing at the last such EditText after focus moves.
     */
    private EditText mFocusEdit;
    private final HideKeyboard mHideKeyboard;
    /**
     * When false, dispatchTouchEvent skips the whole check. The one-argument constructor reads no
     * attributes, so it always leaves this true.
     */
    private boolean mKeepKeyboard = true;


    public KeepKeyboardLayout(Context context) {
        super(context);
        mHideKeyboard = new HideKeyboard();
    }

    public KeepKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHideKeyboard = new HideKeyboard();
        keepAttributeSet(context, attrs, 0, 0);
    }

    public KeepKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHideKeyboard = new HideKeyboard();
        keepAttributeSet(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeepKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHideKeyboard = new HideKeyboard();
        keepAttributeSet(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void keepAttributeSet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeepKeyboardLayout, defStyleAttr, defStyleRes);
        // The field's current value serves as the default, so a missing attribute keeps true.
        mKeepKeyboard =
                a.getBoolean(R.styleable.KeepKeyboardLayout_kklKeepKeyboard, mKeepKeyboard);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mKeepKeyboard) {
            // Only the down event is checked, so moves and ups outside the field never trigger a
            // hide.
            if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
                View focusView = findFocus();
                if (focusView != null && focusView instanceof EditText) {
                    // 1.view不是EditText的实例, 不处理
                    // 2.view是EditText的实例, 并且, 事件点不在当前EditText范围内, 对本次事件处理(收起软键盘)
                    if (!shouldTouchPointInView(focusView, ev)) {
                        mFocusEdit = ((EditText) focusView);
                        // 停止前次hide
                        removeCallbacks(mHideKeyboard);
                        // Posting defers the hide until after the current dispatch. Removing the
                        // pending callback first means that rapid taps leave at most one run
                        // queued.
                        post(mHideKeyboard);
                    }
                }
            }
        }
        // The event is never consumed here, so a tap outside the field still reaches whatever view
        // it lands on.
        return super.dispatchTouchEvent(ev);
    }

    protected boolean shouldTouchPointInView(View view, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // Both edges count as inside, e.g. left 100 and width 300 accept x from 100 to 400.
        // Raw coordinates are on the screen, so the view's place is read on the screen too.
        view.getLocationOnScreen(mTEMP_ARRAY);
        final boolean contain =
                x >= mTEMP_ARRAY[0] && x <= (mTEMP_ARRAY[0] + view.getWidth())
                        && y >= mTEMP_ARRAY[1] && y <= (mTEMP_ARRAY[1] + view.getHeight());
        return contain;
    }

    @Override
    protected void onDetachedFromWindow() {
        // If the context is not an Activity itself, for example a wrapper, nothing is hidden on
        // detach.
        if (getContext() instanceof Activity) {
            KeyboardUtils.hideSoftInput((Activity) getContext());
        }
        super.onDetachedFromWindow();
    }

    private class HideKeyboard implements Runnable {
        @Override
        public void run() {
            if (mFocusEdit != null) {
                KeyboardUtils.hideSoftInput(getContext(), mFocusEdit);
            }
        }
    }
}
