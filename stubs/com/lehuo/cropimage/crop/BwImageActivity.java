/*
 * Stand-in for com.lehuo.cropimage (not served here): the finishing step of a crop. It reads the image
 * at the intent's data Uri, passes it through onGenBitmapHandler, saves it with onConserveGenBitmap
 * into the file of MediaStore.EXTRA_OUTPUT (or over the source) and returns that file as the
 * result's data.
 */
package com.lehuo.cropimage.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lehuo.cropimage.crop.model.CropImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BwImageActivity extends Activity {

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
        showLoading();
        Uri source = getIntent().getData();
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = source == null ? null : BitmapFactory.decodeFile(source.getPath());
        File saveFile = new File((output != null ? output : source).getPath());
        int result = RESULT_CANCELED;
        if (bitmap != null) {
            try {
                onConserveGenBitmap(onGenBitmapHandler(bitmap), saveFile);
                result = RESULT_OK;
            } catch (IOException e) {
                result = RESULT_CANCELED;
            }
        }
        dismissLoading();
        setResult(result, result == RESULT_OK ? new Intent().setData(Uri.fromFile(saveFile)) : null);
        finish();
    }

    protected void onCreateTitle(LayoutInflater inflater, ViewGroup parent) {
    }

    protected CropImageOptions getCropImageOptions() {
        return (CropImageOptions) getIntent().getSerializableExtra("crop_type");
    }

    protected Bitmap onGenBitmapHandler(Bitmap bitmap) {
        return bitmap;
    }

    protected void onConserveGenBitmap(Bitmap genBitmap, File saveFile) throws IOException {
        FileOutputStream out = new FileOutputStream(saveFile);
        try {
            genBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    protected void showLoading() {
    }

    protected void dismissLoading() {
    }
}
