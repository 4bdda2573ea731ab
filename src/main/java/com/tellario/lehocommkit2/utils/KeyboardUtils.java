/*
 * Hides, shows and toggles the soft keyboard through the system InputMethodManager, either for a
 * whole activity window or for one EditText. The show and toggle paths first make the field
 * focusable and request focus, so the input method has a target. The EditText hide path clears
 * focus before it hides the keyboard. The two blank-area helpers only write a log line and do
 * nothing else.
 */
package com.tellario.lehocommkit2.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘相关工具类
 */
public class KeyboardUtils {

    private KeyboardUtils() {
        // Only static members are used, so any attempt to create an instance, including by
        // reflection, fails here.
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 隐藏软键盘
     *
     * @param activity activity
     */
    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null while the window has no decor view yet, and then nothing is
        // hidden. Unlike getDecorView, it does not create one.
        View localView = activity.getWindow().peekDecorView();
        if (localView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param context context
     * @param editText editText
     */
    public static void hideSoftInput(Context context, EditText editText) {
        // Focus is dropped first, so the field no longer holds input focus once the keyboard
        // closes.
        editText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 点击空白区域隐藏键盘.
     * 方式一：在Activity中重写dispatchTouchEvent，
     * 当按下位置不在EditText范围内时调用hideSoftInput收起键盘。
     * 本方法只打印提示日志。
     */
    public static void clickBlankArea2HideSoftInputByDispatchTouchEvent() {
        Log.i("tips", "U should copy the following code.");
    }

    /**
     * 点击空白区域隐藏键盘.
     * 方式二：在顶层布局设置OnTouchListener，
     * 在ACTION_DOWN时调用hideSoftInput收起键盘。
     * 本方法只打印提示日志。
     */
    public static void clickBlankArea2HideSoftInputByTouchListener() {
        Log.i("tips", "U should copy the following code.");
    }

    /**
     * 显示软键盘
     *
     * @param context context
     * @param editText editText
     */
    public static void showSoftInput(Context context, EditText editText) {
        // Touch-mode focusability is needed for requestFocus to succeed on a touch device. Without
        // it, showSoftInput may get a view that does not hold focus, and the keyboard stays
        // hidden.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 切换键盘显隐状态
     *
     * @param context context
     * @param editText editText
     */
    public static void toggleSoftInput(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // toggleSoftInput acts on the current keyboard state, not on this field: it hides the
        // keyboard if it is shown and shows it otherwise.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //参数1：显示键盘时的标志
        //参数2：隐藏键盘时的标志
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
