/*
 * Stand-in for com.lehuo.cropimage (not served here): crops the image at the intent's data Uri to the
 * aspect of its CropImageOptions (centred), hands the cut to onStartReviseImageActivity for the
 * finishing step, and returns that step's result as its own.
 */
package com.lehuo.cropimage.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lehuo.cropimage.crop.model.CropImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends Activity {

    private static final int REQUEST_REVISE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        onCreateTitle(getLayoutInflater(), root);
    }

    /** The work starts once the subclass has finished its own onCreate. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        showShapePathLoadDialog();
        File cut;
        try {
            cut = cut();
        } catch (IOException e) {
            cut = null;
        }
        dismissShapePathLoadDialog();
        if (cut == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        onStartReviseImageActivity(this, REQUEST_REVISE, Uri.fromFile(cut), getIntent().getExtras());
    }

    private File cut() throws IOException {
        Uri source = getIntent().getData();
        Bitmap bitmap = source == null ? null : BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            return null;
        }
        CropImageOptions options = (CropImageOptions) getIntent().getSerializableExtra("crop_type");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (options != null && options.valid()) {
            if ((long) width * options.height > (long) height * options.width) {
                width = height * options.width / options.height;
            } else {
                height = width * options.height / options.width;
            }
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        File file = File.createTempFile("cut", ".png", getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REVISE) {
            setResult(resultCode, data);
            finish();
        }
    }

    protected void onCreateTitle(LayoutInflater inflater, ViewGroup parent) {
    }

    protected void showShapePathLoadDialog() {
    }

    protected void dismissShapePathLoadDialog() {
    }

    /** Starts the finishing step, whose result comes back under requestCode. */
    protected void onStartReviseImageActivity(Context context, int requestCode, Uri destUri, Bundle bundle) {
        Intent intent = new Intent(context, BwImageActivity.class);
        intent.setData(destUri);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
