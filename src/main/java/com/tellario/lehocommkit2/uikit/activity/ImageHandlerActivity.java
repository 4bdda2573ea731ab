/*
 * Image editing screen reached after cropping, built on BwImageActivity. When the crop options are
 * valid, it resizes the generated bitmap to the requested width and height and saves it at quality
 * 100 as JPEG or PNG. Without valid options, both steps are left to the base class. The loading
 * dialog and title bar work as in CutoutImageActivity.
 */
package com.tellario.lehocommkit2.uikit.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog;
import com.tellario.lehocommkit2.uikit.widget.titlebar.BaseMenuItem;
import com.tellario.lehocommkit2.uikit.widget.titlebar.BaseTitleBar;
import com.tellario.lehocommkit2.uikit.widget.titlebar.OnBackClickListener;
import com.tellario.lehocommkit2.utils.BitmapUtils;
import com.lehuo.cropimage.crop.BwImageActivity;
import com.lehuo.cropimage.crop.model.CropImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHandlerActivity extends BwImageActivity {

    public static final String ACTION = "com.selritra.action.HANDLER_IMAGE";
    private static final String TAG = "ImageHandlerActivity";
    private LoadingDialog mLoadingDialog;
    /**
     * Pixel floor for the target's shorter side, applied only when the source is larger than the
     * target in both directions.
     */
    private static final int MIN_BITMAP_SIZE = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = LoadingDialog.launch(this);
    }

    protected void onCreateTitle(LayoutInflater inflater,
            ViewGroup parent) {
        BaseTitleBar titleBar = LehoCommonsKit.get().getTitleBarDelegate().
                onCreateTitleBar(inflater, parent);
        if (titleBar != null) {
            titleBar.setTitle(R.string.image_handler);
            titleBar.setOnBackClickListener(new OnBackClickListener() {
                @Override
                public void onBackClick(BaseMenuItem menu) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onConserveGenBitmap(Bitmap genBitmap, File saveFile) throws IOException {
        final CropImageOptions cropImageOptions = getCropImageOptions();
        // Null or invalid options fall back to the base class's saving unchanged.
        if (cropImageOptions == null || !cropImageOptions.valid()) {
            super.onConserveGenBitmap(genBitmap, saveFile);
            return;
        }
        FileOutputStream fos = null;
        try {
            // IOException from opening or closing the file propagates to the caller; the finally
            // block still closes the stream if compress throws.
            fos = new FileOutputStream(saveFile);
            Bitmap.CompressFormat format;
            // cropType 2 means JPEG output
            if (cropImageOptions.cropType == 2) {
                format = Bitmap.CompressFormat.JPEG;
            } else {
                format = Bitmap.CompressFormat.PNG;
            }
            // Quality 100 is the maximum for JPEG; PNG is lossless and ignores the quality
            // argument.
            genBitmap.compress(format, 100, fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    @Override
    protected Bitmap onGenBitmapHandler(Bitmap bitmap) {
        final CropImageOptions cropImageOptions = getCropImageOptions();
        if (cropImageOptions == null || !cropImageOptions.valid()) {
            return super.onGenBitmapHandler(bitmap);
        }
        // The same amount is added to both width and height, so the target's aspect ratio shifts
        // when it is nonzero.
        int quantity = 0;
        // Example: options 100x120 and a 400x500 source give miniSide 100 and quantity 50, so the
        // result is 150x170. A source only 90 wide keeps quantity 0 and is upscaled to exactly
        // 100x120. Options of 200x300 also give quantity 0.
        if (!(bitmap.getWidth() <= cropImageOptions.width || bitmap.getHeight() <= cropImageOptions.height)) {
            int miniSide = Math.min(cropImageOptions.width, cropImageOptions.height);
            if (MIN_BITMAP_SIZE > miniSide) {
                quantity = MIN_BITMAP_SIZE - miniSide;
            }
        }
        // filter=false means nearest-neighbour sampling, with no bilinear smoothing.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap,
                cropImageOptions.width + quantity, cropImageOptions.height + quantity, false);
        // The input bitmap is recycled, so callers must use only the returned bitmap. At the target
        // size already, scaling returns the input itself, which is kept.
        if (scaleBitmap != bitmap) BitmapUtils.recycleBitmap(bitmap);
        return scaleBitmap;
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // The base class's loading handling runs first, then the dialog is shown.
        mLoadingDialog.show();
    }

    @Override
    protected void dismissLoading() {
        super.dismissLoading();
        mLoadingDialog.dismiss();
    }
}
