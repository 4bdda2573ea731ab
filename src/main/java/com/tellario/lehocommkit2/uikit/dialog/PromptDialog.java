/*
 * A message dialog with a content text and two action buttons that back presses and outside taps
 * cannot close; it is sized to three quarters of the screen width. Setters return the dialog, so
 * content and listeners can be chained after launch. Each button's OnActionClickListener decides
 * through its return value whether a click closes the dialog.
 */
package com.tellario.lehocommkit2.uikit.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.utils.ScreenUtils;

public class PromptDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "PromptDialog";
    private TextView mContent;
    private TextView mButton1;
    private TextView mButton2;

    private OnActionClickListener mAction1Listener;
    private OnActionClickListener mAction2Listener;

    public static PromptDialog launch(Context context) {
        return new PromptDialog(context);
    }

    public PromptDialog(Context context) {
        this(context, R.style.Theme_Dialog);
    }

    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Neither back presses nor outside taps close it; only a button click that onClick allows
        // does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The layout is set in the constructor so the text and button views exist before any
        // setter runs.
        setContentView(R.layout.lehokit_dialog_prompt);
        mContent = findViewById(R.id.content);
        mButton1 = findViewById(R.id.button1);
        mButton2 = findViewById(R.id.button2);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mButton1 == v) {
            // With no listener, the click dismisses the dialog; a listener that returns false
            // keeps the dialog open.
            if (mAction1Listener == null || mAction1Listener.onActionClick(this)) {
                dismiss();
            }
        } else if (mButton2 == v) {
            if (mAction2Listener == null || mAction2Listener.onActionClick(this)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    public PromptDialog setAction1Listener(OnActionClickListener action1Listener) {
        mAction1Listener = action1Listener;
        return this;
    }

    public PromptDialog setAction2Listener(OnActionClickListener action2Listener) {
        mAction2Listener = action2Listener;
        return this;
    }

    public PromptDialog setContent(CharSequence text) {
        mContent.setText(text);
        return this;
    }

    public PromptDialog setContent(int resId) {
        mContent.setText(resId);
        return this;
    }

    /**
     * The raw views are exposed so callers can restyle or relabel the content and buttons
     * directly.
     */
    public TextView getContent() {
        return mContent;
    }

    public TextView getAction1() {
        return mButton1;
    }

    public TextView getAction2() {
        return mButton2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is 75% of the screen width, rounded; a 1080 px wide screen gives 810 px, and the
        // height wraps the content.
        getWindow().setLayout(Math.round((float) ScreenUtils.getScreenWidth(getContext()) * 0.75F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnActionClickListener {
        boolean onActionClick(PromptDialog dialog);
    }
}
