/*
 * Launches image capture by camera or gallery for a registered Activity or support Fragment, can
 * chain a crop step, and delivers the final file through OnObtainImageCallback. Callers register
 * the context, call obtainImage, forward their onActivityResult here, and unregister when done.
 * The mode passed to obtainImage is also the request code for startActivityForResult, so
 * onActivityResult can route each result by it. A camera or gallery result either finishes with
 * the file or calls obtainImage again with a crop mode, and a crop result finishes. The
 * ObtainImage stored per context in mRegisterContext carries crop settings and files from launch
 * to result.
 */
package com.tellario.lehocommkit2.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.uikit.activity.CutoutImageActivity;
import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog;
import com.tellario.lehocommkit2.utils.BitmapUtils;
import com.tellario.lehocommkit2.utils.FileUtils;
import com.tellario.lehocommkit2.utils.ObjectsUtils;
import com.tellario.lehocommkit2.utils.Preconditions;
import com.lehuo.cropimage.crop.model.CropImageOptions;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.soulwolf.observable.Observable;
import net.soulwolf.observable.OnSubscribeCompat;
import net.soulwolf.observable.SubscriberHandler;

/**
 * 获取图片管理类（拍照或从相册选择）
 */

public class ObtainImageManager {

    /**
     * Single shared instance; with the private constructor, getDefault is the only way in, so
     * every registration lives in the one map below.
     */
    private static final ObtainImageManager DEFAULT = new ObtainImageManager();

    public static ObtainImageManager getDefault() {
        return DEFAULT;
    }

    /**
     * Public source modes; each value is also sent as the request code and matched again in
     * onActivityResult.
     */
    public static final int SOURCE_CAMERA = 0x0201;
    public static final int SOURCE_GALLERY = 0x0101;

    // 裁剪
    private static final int SOURCE_CROP_IMAGE = 0x0301;
    /**
     * The three crop modes are used only internally, when a camera or gallery result is chained
     * into a crop.
     */
    private static final int SOURCE_SYS_CROP = 0x0401; // 系统裁剪
    private static final int SOURCE_LIB_CROP = 0x0501; // 库裁剪

    /**
     * A null value means the context is registered but has no pending request; onActivityResult
     * ignores results in that state.
     */
    private Map<String, ObtainImage> mRegisterContext = new HashMap<>(); //  key ==> context classIdentity , value ==> ObtainImage

    private ObtainImageManager() {
    }

    /**
     * Puts a null entry for the context, which marks it as registered with no pending request.
     * Calling it again while a request is pending resets the entry to null, so that request's
     * result is then dropped.
     */
    public void register(final Object context) {
        Preconditions.checkArgument(context instanceof Activity || context instanceof Fragment,
                "The register context must Activity or Fragment.");
        mRegisterContext.put(ObjectsUtils.identityClassName(context), null);
    }

    /**
     * Shape names used by the cutout crop path; "sys" and "lib", checked in ObtainImage, pick the
     * system or library cropper instead.
     */
    public static class CROP_TYPE {
        public static final String TYPE_FACE = "face";
        public static final String TYPE_RECT = "rect";
        public static final String TYPE_ROUND = "round";
    }

    /**
     * Creates the working files for a request; the default puts them in the FileManager temp
     * directory, using key "img" or "crop" in the calls shown.
     */
    public interface FileCreator {
        FileCreator DEFAULT = new FileCreator() {
            @Override
            public File createTempFile(String key) {
                return FileUtils.createTempFile(FileManager.get().getTempDirFile(), key);
            }

            @Override
            public File createCameraFile(String key, boolean isPng) {
                return FileUtils.createCameraFile(FileManager.get().getTempDirFile(), key, isPng);
            }
        };

        File createTempFile(String key);

        File createCameraFile(String key, boolean isPng);
    }

    /**
     * Holds the settings and files of one request; contentFile is replaced at each step, first
     * with the source image and then with the crop output.
     */
    public static class ObtainImage {
        public FileCreator fileCreator;
        public String cropType; // e.g.   face , rect
        public int width;   // 裁剪宽度
        public int height;  // 裁剪高度
        public File contentFile;// 中间文件（存拍照和从图片选择文件裁剪完毕后的文件）
        public File captureFile; // 最初始的拍照图片所存文件
        public OnObtainImageCallback callback;

        public ObtainImage(OnObtainImageCallback callback){
            this.fileCreator = FileCreator.DEFAULT;
            this.callback = callback;
        }

        /**
         * All three conditions must hold for any crop. For example, cropType "rect" with width 0
         * means no crop, and the picked file goes straight to the callback.
         */
        public boolean cropImage() {
            return !TextUtils.isEmpty(cropType) && width > 0 && height > 0;
        }

        /**
         * A "sys" type also passes cropImage, so callers test this and isLibCropImage before
         * cropImage to reach the right cropper.
         */
        public boolean isSysCropImage() {
            return cropImage() && "sys".equalsIgnoreCase(cropType); // 使用系统提供的裁剪工能
        }

        public boolean isLibCropImage() {
            return cropImage() && "lib".equalsIgnoreCase(cropType); // 使用jar裁剪工能
        }
    }

    /**
     * Validates the context, stores the request under the context key, and starts the activity for
     * the mode. Crop modes require contentFile to already hold the source image.
     */
    public void obtainImage(final Object context, final int obtainMode, final ObtainImage obtainImage) {
        Preconditions.checkArgument(context instanceof Activity || context instanceof Fragment,
                "The obtainImage context must Activity or Fragment.");
        final String identityClassName = ObjectsUtils.identityClassName(context);
        // An unregistered context fails here, before any file is made or activity launched.
        if (!mRegisterContext.containsKey(identityClassName)) {
            throw new IllegalStateException("The context not register.");
        }
        if (obtainImage == null) {
            throw new IllegalArgumentException("The obtainImage can not be NULL.");
        }
        Intent intent = null;
        // A caller-set captureFile is kept; otherwise a new camera file is made before launch so
        // onActivityResult can read it back.
        if(obtainMode == SOURCE_CAMERA && null == obtainImage.captureFile){
            obtainImage.captureFile = obtainImage.fileCreator.createCameraFile("img",false);
        }
        // Stored before launching so the result can find it; this replaces any earlier pending
        // request for the same context.
        mRegisterContext.put(identityClassName, obtainImage);
        if (obtainMode == SOURCE_GALLERY) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType keeps the media Uri together with the type, because Intent.setType on
            // its own would clear the data.
            intent.setDataAndType(intent.getData(), "image/*");
        } else if (obtainMode == SOURCE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image into captureFile, which is where
            // the SOURCE_CAMERA result branch reads it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(obtainImage.captureFile));
        } else if (obtainMode == ObtainImageManager.SOURCE_LIB_CROP) {
            final File originImage = obtainImage.contentFile;
            // A missing or empty source image ends the request with an error callback, and nothing
            // is launched.
            if (null == originImage || !originImage.exists() || originImage.length() == 0) {
                if (null != obtainImage.callback) {
                    obtainImage.callback.onObtainImageError(new RuntimeException());
                }
                return;
            }
            final File cropFile = obtainImage.fileCreator.createTempFile("img");
            // Starting through the fragment makes the result come back to the fragment's
            // onActivityResult rather than only to its activity.
            if (context instanceof Fragment) {
                Fragment fragment = ((Fragment) context);
                Crop.of(Uri.fromFile(originImage), Uri.fromFile(cropFile))
                        .withAspect(obtainImage.width, obtainImage.height)
                        .withMaxSize(obtainImage.width, obtainImage.height)
                        .start(fragment.getActivity(), fragment, SOURCE_LIB_CROP);
            } else {
                Activity activity = (Activity) context;
                Crop.of(Uri.fromFile(originImage), Uri.fromFile(cropFile))
                        .withAspect(obtainImage.width, obtainImage.height)
                        .withMaxSize(obtainImage.width, obtainImage.height)
                        .start(activity, SOURCE_LIB_CROP);
            }
            // Updated after the crop starts, so the result branch checks the crop output and not
            // the source.
            obtainImage.contentFile = cropFile;
            // Crop has already started the activity, so the shared launch at the end is skipped.
            return;
        } else if (obtainMode == SOURCE_SYS_CROP) {
            final File originImage = obtainImage.contentFile;
            // Same guard as the library crop: an absent or empty source reports an error and
            // stops.
            if (null == originImage || !originImage.exists() || originImage.length() == 0) {
                if (null != obtainImage.callback) {
                    obtainImage.callback.onObtainImageError(new RuntimeException());
                }
                return;
            }
            final File cropFile = obtainImage.fileCreator.createTempFile("img");
            // System crop intent: aspect is width to height, output goes to cropFile as JPEG, and
            // return-data false keeps the bitmap out of the result Intent.
            intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(originImage), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", obtainImage.width);
            intent.putExtra("aspectY", obtainImage.height);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            // The result branch for SOURCE_SYS_CROP validates this file.
            obtainImage.contentFile = cropFile;
        } else {
            // Handles SOURCE_CROP_IMAGE and any other mode value, cropping in CutoutImageActivity.
            final File originImage = obtainImage.contentFile;
            if (null == originImage || !originImage.exists() || originImage.length() == 0) {
                if (null != obtainImage.callback) {
                    obtainImage.callback.onObtainImageError(new RuntimeException());
                }
                return;
            }

            Context c = getContext(context);
            intent = new Intent(c, CutoutImageActivity.class);
            CropImageOptions options = new CropImageOptions();
            options.width = obtainImage.width;
            options.height = obtainImage.height;
            // Maps the shape to a numeric crop type: "face" gives 1, "round" gives 3, and anything
            // else, such as "rect", gives 2.
            if (CROP_TYPE.TYPE_FACE.equalsIgnoreCase(obtainImage.cropType)) {
                options.cropType = 1;
            } else if (CROP_TYPE.TYPE_ROUND.equalsIgnoreCase(obtainImage.cropType)) {
                options.cropType = 3;
            } else {
                options.cropType = 2;
            }
            intent.putExtra("crop_type", options);
            // This output file is not stored; the SOURCE_CROP_IMAGE result branch takes the
            // cropped file's path from the returned Intent's data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(obtainImage.fileCreator.createTempFile("crop")));
            intent.setData(Uri.fromFile(originImage));
        }

        // Shared launch for gallery, camera, system crop and cutout; the mode becomes the request
        // code.
        if (context instanceof Fragment) {
            ((Fragment) context).startActivityForResult(intent, obtainMode);
        } else {
            ((Activity) context).startActivityForResult(intent, obtainMode);
        }
    }

    /**
     * Convenience overload that wraps the callback in a new ObtainImage with no crop settings, so
     * the picked or captured file goes straight to the callback.
     */
    public void obtainImage(final Object context, final int obtainMode, OnObtainImageCallback obtainImageCallback) {
        Preconditions.checkArgument(context instanceof Activity || context instanceof Fragment,
                "The obtainImage context must Activity or Fragment.");
        if (!mRegisterContext.containsKey(ObjectsUtils.identityClassName(context))) {
            throw new IllegalStateException("The context not register.");
        }
        ObtainImage obtainImage = new ObtainImage(obtainImageCallback);
        obtainImage(context, obtainMode, obtainImage);
    }

    /**
     * Returns the fragment's host activity, or the activity itself.
     */
    private Context getContext(Object context) {
        if (context instanceof Fragment) {
            return ((Fragment) context).getActivity();
        }
        return (Activity) context;
    }

    /**
     * Routes a forwarded result by request code. It finishes through the callback, or starts a
     * crop step, which comes back here under its own code.
     */
    public void onActivityResult(final Object context, final int requestCode, final int resultCode, final Intent data) {
        // Unknown codes return at once, so a caller can forward every result without filtering.
        if (requestCode != SOURCE_GALLERY
                && requestCode != SOURCE_CAMERA
                && requestCode != SOURCE_CROP_IMAGE
                && requestCode != SOURCE_SYS_CROP
                && requestCode != SOURCE_LIB_CROP) {
            return;
        }
        // Cancellation ends silently, with no callback.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Results for null or unregistered contexts are dropped.
        if (null == context
                || !mRegisterContext.containsKey(ObjectsUtils.identityClassName(context))) {
            return;
        }
        Preconditions.checkArgument(context instanceof Activity || context instanceof Fragment,
                "The obtainImage context must Activity or Fragment.");
        final String classIdentityName = ObjectsUtils.identityClassName(context);
        ObtainImage obtainImage = mRegisterContext.get(classIdentityName);
        // Registered but with no pending request, for example after register was called again.
        if (null == obtainImage) {
            return;
        }
        Exception exception;
        // Any result other than OK or cancelled is reported as an error.
        if (resultCode != Activity.RESULT_OK) {
            if (null != obtainImage.callback) {
                obtainImage.callback.onObtainImageError(new RuntimeException());
            }
            return;
        }
        Intent rdata = null;
        try {
            if (data != null) {
                // Callbacks receive an Intent.clone copy of the result data, or null when there
                // was none.
                rdata = (Intent) data.clone();
            }
            switch (requestCode) {
                case SOURCE_LIB_CROP: // lib裁剪
                case SOURCE_SYS_CROP: { // sys裁剪
                    // The file checks run unless contentFile is non-null and Build.MODEL contains
                    // "MI" ignoring case. For example, model "MI 8" with a set contentFile skips
                    // them and passes the file on unchecked.
                    if (null == obtainImage.contentFile || TextUtils.isEmpty(Build.MODEL) || !Build.MODEL.toUpperCase().contains("mi".toUpperCase())) { // 非小米手机
                        if (null == obtainImage.contentFile) {
                            throw new RuntimeException();
                        }
                        if (!obtainImage.contentFile.exists()) {
                            throw new RuntimeException();
                        }
                        if (obtainImage.contentFile.length() <= 0) {
                            throw new RuntimeException();
                        }
                    }
                    if (null != obtainImage.callback) {
                        obtainImage.callback.onObtainImageSuccess(rdata, obtainImage.contentFile);
                    }
                }
                break;
                case SOURCE_CAMERA: {
                    // With no captureFile set, a new camera file is made here instead.
                    final File captureFile = null == obtainImage.captureFile ? obtainImage.fileCreator.createCameraFile("img",false) : obtainImage.captureFile;
                    // A nonzero rotation is corrected before any crop or callback, so later steps
                    // see an upright image.
                    int rotate = BitmapUtils.getImageRotate(captureFile);
                    if(0 != rotate){ // 先纠正拍照图片的旋转角度
                        final Intent resultData = rdata;
                        // The capture file goes in as parameter 0, is rotated in place, and is
                        // returned unchanged as the result.
                        Observable.create(new OnSubscribeCompat<File>(captureFile) {
                            @Override
                            public File execute() throws Exception {
                                File file = (File) getParams(0);
                                BitmapUtils.correctRotateImage(file);
                                return file;
                            }
                        }).subscribe(new SubscriberHandler<File>(){
                            // The loading dialog is made when the handler is built, shown in
                            // onStart and dismissed in onFinally.
                            private LoadingDialog loadingDialog = LoadingDialog.launch(getContext(context));
                            @Override
                            public void onStart() {
                                super.onStart();
                                loadingDialog.show();
                            }

                            @Override
                            public void onSuccess(File contentFile) throws Exception {
                                // Same routing as the unrotated path below: library crop, system
                                // crop, cutout crop, or a direct callback.
                                Preconditions.checkArgument(null != contentFile && contentFile.exists() && contentFile.isFile() && contentFile.length() > 0);
                                if(obtainImage.isLibCropImage()){  // 裁剪
                                    obtainImage.contentFile = contentFile;
                                    obtainImage(context, ObtainImageManager.SOURCE_LIB_CROP, obtainImage);
                                }else if(obtainImage.isSysCropImage()){  // 裁剪
                                    obtainImage.contentFile = contentFile;
                                    obtainImage(context, ObtainImageManager.SOURCE_SYS_CROP, obtainImage);
                                }else if(obtainImage.cropImage()){ // 裁剪
                                    obtainImage.contentFile = contentFile;
                                    obtainImage(context, ObtainImageManager.SOURCE_CROP_IMAGE, obtainImage);
                                }else{
                                    if (null != obtainImage.callback) {
                                        obtainImage.callback.onObtainImageSuccess(resultData, contentFile);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                if (null != obtainImage.callback) {
                                    // Rotation failures reach the callback wrapped in
                                    // IllegalStateException.
                                    obtainImage.callback.onObtainImageError(new IllegalStateException(e));
                                }
                            }

                            @Override
                            protected void onFinally(File file) {
                                super.onFinally(file);
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                        });
                        // The handler above delivers this result, so the direct routing below is
                        // skipped.
                        return;
                    }
                    Preconditions.checkArgument(null != captureFile && captureFile.exists() && captureFile.isFile() && captureFile.length() > 0);
                    // Order matters: "lib" and "sys" also satisfy cropImage, so they are tested
                    // before the generic cutout crop.
                    if(obtainImage.isLibCropImage()){  // 裁剪
                        obtainImage.contentFile = captureFile;
                        obtainImage(context, ObtainImageManager.SOURCE_LIB_CROP, obtainImage);
                        return;
                    }
                    if(obtainImage.isSysCropImage()){  // 裁剪
                        obtainImage.contentFile = captureFile;
                        obtainImage(context, ObtainImageManager.SOURCE_SYS_CROP, obtainImage);
                        return;
                    }
                    if(obtainImage.cropImage()){ // 裁剪
                        obtainImage.contentFile = captureFile;
                        obtainImage(context, ObtainImageManager.SOURCE_CROP_IMAGE, obtainImage);
                        return;
                    }
                    if (null != obtainImage.callback) {
                        obtainImage.callback.onObtainImageSuccess(rdata, captureFile);
                    }
                }
                break;
                case SOURCE_CROP_IMAGE: {
                    // The cutout activity returns the cropped file's location as the result
                    // Intent's data.
                    Preconditions.checkArgument(null != data && null != data.getData());
                    File cropFile = new File(data.getData().getPath());
                    if (!cropFile.exists() || cropFile.length() <= 0) {
                        throw new RuntimeException();
                    }
                    if (null != obtainImage.callback) {
                        obtainImage.callback.onObtainImageSuccess(rdata, cropFile);
                    }
                }
                break;
                case SOURCE_GALLERY: {
                    if (null == data || null == data.getData()) {
                        throw new RuntimeException();
                    }
                    // Resolves the picked Uri to a file path using the app-wide context held by
                    // LehoCommonsKit.
                    String path = BitmapUtils.getPath(LehoCommonsKit.get().getContext(), data.getData());
                    Preconditions.checkArgument(!TextUtils.isEmpty(path));
                    File selectFile = new File(path);
                    if(obtainImage.isLibCropImage()){  // 裁剪
                        obtainImage.contentFile = selectFile;
                        obtainImage(context, ObtainImageManager.SOURCE_LIB_CROP, obtainImage);
                        return;
                    }
                    if(obtainImage.isSysCropImage()){  // 裁剪
                        obtainImage.contentFile = selectFile;
                        obtainImage(context, ObtainImageManager.SOURCE_SYS_CROP, obtainImage);
                        return;
                    }
                    if(obtainImage.cropImage()){ // 裁剪
                        obtainImage.contentFile = selectFile;
                        obtainImage(context, ObtainImageManager.SOURCE_CROP_IMAGE, obtainImage);
                        return;
                    }
                    if (null != obtainImage.callback) {
                        obtainImage.callback.onObtainImageSuccess(rdata, selectFile);
                    }
                }
                break;
            }
            // Success paths return here so the error callback below runs only after an exception.
            return;
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        if (null != obtainImage.callback) {
            obtainImage.callback.onObtainImageError(exception);
        }

    }

    /**
     * After removal, results for this context return early in onActivityResult.
     */
    public void unregister(final Object context) {
        mRegisterContext.remove(ObjectsUtils.identityClassName(context));
    }

    /**
     * Receives the outcome of a request; the Intent in onObtainImageSuccess is a copy of the
     * result data and may be null.
     */
    public interface OnObtainImageCallback {

        void onObtainImageError(Exception e);

        void onObtainImageSuccess(Intent data, File contentFile);
    }

}
