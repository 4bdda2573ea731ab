/*
 * Inserts the share image into the gallery through GalleryComponent. A loading dialog is shown
 * while the insert runs, followed by a toast with the outcome.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.component.GalleryComponent;
import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog;
import com.tellario.lehocommkit2.utils.ToastUtils;

import java.io.File;

/**
 * description：共享画廊处理
 */

public class ShareGalleryKit {

    private static final String TAG = "ShareGalleryKit";

    private ShareParams mShareParams;
    private LoadingDialog loadingDialog;

    public ShareGalleryKit(ShareParams shareParams) {
        mShareParams = shareParams;
        // The dialog is created here from mShareParams.mActivity, so the params must be non-null
        // at construction even though share() checks them again.
        loadingDialog = LoadingDialog.launch(mShareParams.mActivity);
    }

    /**
     * 处理画廊分享
     *
     * @return 是否处理当前分享事件
     */
    public boolean share() {
        // Returns false when there is no activity or image to save. True means the insert has
        // started, not that it has finished.
        if (mShareParams == null || mShareParams.mActivity == null || mShareParams.mShareImageUri == null) {
            return false;
        }
        insertImageToGallery();
        return true;
    }

    //将图片保存到到画廊
    private void insertImageToGallery() {
        loadingDialog.show();
        GalleryComponent.insert(mShareParams.mActivity, mShareParams.mShareImageUri, new GalleryComponent.Callback() {
            @Override
            public void onSuccess(File file) {
                // Both callbacks dismiss the dialog before showing a toast; on success the toast
                // includes the saved file's absolute path.
                loadingDialog.dismiss();
                ToastUtils.shortMessage(mShareParams.mActivity, mShareParams.mActivity.getResources().getString(R.string.save_to_gallery_path, file.getAbsolutePath()));
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ToastUtils.shortMessage(mShareParams.mActivity, R.string.save_to_gallery_error);
            }
        });
    }
}
