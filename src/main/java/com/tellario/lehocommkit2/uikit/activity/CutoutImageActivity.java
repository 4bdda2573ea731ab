/*
 * Crop screen built on CropActivity. It shows a LoadingDialog alongside the base class's
 * shape-path loading and builds its title bar through the kit's title bar delegate. It sends the
 * cropped image at destUri on to ImageHandlerActivity, passing along the bundle and the request
 * code.
 */
package com.tellario.lehocommkit2.uikit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog;
import com.tellario.lehocommkit2.uikit.widget.titlebar.BaseMenuItem;
import com.tellario.lehocommkit2.uikit.widget.titlebar.BaseTitleBar;
import com.tellario.lehocommkit2.uikit.widget.titlebar.OnBackClickListener;
import com.lehuo.cropimage.crop.CropActivity;

public class CutoutImageActivity extends CropActivity {
    private static final String TAG = "CutoutImageActivity";
    private LoadingDialog mLoadingDialog;

    public static final String ACTION = "com.selritra.action.CROP_IMAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity after super.onCreate and reused by the show and dismiss
        // overrides.
        mLoadingDialog = LoadingDialog.launch(this);
    }

    @Override
    protected void showShapePathLoadDialog() {
        // The base class's own loading handling runs first, then the dialog is shown.
        super.showShapePathLoadDialog();
        mLoadingDialog.show();
    }

    @Override
    protected void dismissShapePathLoadDialog() {
        super.dismissShapePathLoadDialog();
        mLoadingDialog.dismiss();
    }

    protected void onCreateTitle(LayoutInflater inflater,
            ViewGroup parent) {
        // If the delegate returns null, the screen gets no title and no back button.
        BaseTitleBar titleBar = LehoCommonsKit.get().getTitleBarDelegate().
                onCreateTitleBar(inflater, parent);
        if (titleBar != null) {
            titleBar.setTitle(R.string.image_handler);
            titleBar.setOnBackClickListener(new OnBackClickListener() {
                @Override
                public void onBackClick(BaseMenuItem menu) {
                    // The title bar's back button behaves like the system back key.
                    onBackPressed();
                }
            });
        }
    }

    protected void onStartReviseImageActivity(Context context, int requestCode,
            Uri destUri, Bundle bundle) {
        // Explicit target class; destUri becomes the intent data that the next screen loads.
        Intent intentImageFilter = new Intent(this, ImageHandlerActivity.class);
        intentImageFilter.setData(destUri);
        if (bundle != null) {
            intentImageFilter.putExtras(bundle);
        }
        intentImageFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Passing requestCode through makes the editor's result return to this activity's
        // onActivityResult.
        startActivityForResult(intentImageFilter, requestCode);
    }
}
