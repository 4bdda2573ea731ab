/*
 * A fixed-size spinner dialog that cannot be cancelled. The constructor inflates the content view
 * with a white progress wheel on a rounded background, and onCreate attaches it as a 100 dp
 * square.
 */
package com.tellario.lehocommkit2.uikit.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingDialog extends BaseDialog {
    private View mContentView;
    private static final String TAG = "LoadingDialog";

    public static LoadingDialog launch(Context context) {
        // Only constructs the dialog; the caller still has to call show().
        return new LoadingDialog(context);
    }

    public LoadingDialog(Context context) {
        this(context, R.style.Theme_Dialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContentView = View.inflate(getContext(), R.layout.lehokit_dialog_loading, null);
        mContentView.setBackgroundResource(R.drawable.shape_loading_dialog_bg);
        ProgressWheel wheel = mContentView.findViewById(R.id.progressBar);
        wheel.setBarColor(Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 100 dp to pixels for the current screen. For example, at density 2.0 this gives
        // 200 px for both width and height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getContext().getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        setContentView(mContentView, params);
        // The back key cannot close it, so whoever shows it must dismiss it.
        setCancelable(false);
    }

}
