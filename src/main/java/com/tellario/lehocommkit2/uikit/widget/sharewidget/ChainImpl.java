/*
 * Runs one share for a platform. proceed shows a loading dialog, then an Observable builds the
 * ShareContent from ShareParams, and on success the content is set on the SharePlatform and
 * shared. Sina gets a text-and-image payload. Every other platform gets an image payload whose
 * source depends on the image URI's scheme, and the two WeChat targets are recompressed. Failures
 * reach the callback with code 90004, and the dialog is dismissed in onFinally whatever the
 * outcome.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.content.res.Resources;

import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.authorization.content.ShareContent;
import com.tellario.authorization.content.ShareImage;
import com.tellario.authorization.content.ShareTextImage;
import com.tellario.authorization.content.ShareType;
import com.tellario.authorization.exception.AuthorizeException;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.api.NetworkApi;
import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog;
import com.tellario.lehocommkit2.utils.BitmapUtils;
import com.tellario.lehocommkit2.utils.UriUtils;

import java.io.File;

import net.soulwolf.observable.Observable;
import net.soulwolf.observable.OnSubscribeImpl;
import net.soulwolf.observable.SubscriberHandler;

class ChainImpl implements ShareInterceptor.Chain {

    private static final String LOG_TAG = "ChainImpl:";

    private ShareParams mShareParams;
    private SharePlatform mSharePlatform;
    private PlatformType mPlatformType;
    private CAShareCallback mCallback;
    private LoadingDialog mLoadingDialog;

    ChainImpl(PlatformType platformType, ShareParams shareParams,
              CAShareCallback callback,
              SharePlatform platform) {

        // Assign value
        mPlatformType = platformType;
        mShareParams = shareParams;
        mSharePlatform = platform;
        mCallback = callback;

        // The dialog is created here from shareParams.mActivity, so shareParams must be non-null,
        // but it is only shown in proceed.
        mLoadingDialog = LoadingDialog.launch(shareParams.mActivity);
    }

    @Override
    public PlatformType getPlatformType() {
        return mPlatformType;
    }

    @Override
    public ShareParams getShareParams() {
        return mShareParams;
    }

    @Override
    public SharePlatform getPlatform() {
        return mSharePlatform;
    }

    @Override
    public CAShareCallback getCallback() {
        return mCallback;
    }

    @Override
    public boolean proceed() {
        // Always returns true; the share's outcome arrives later through onSuccess or onFailure
        // rather than through this value.
        mLoadingDialog.show();
        performShare();
        return true;
    }

    private void performShare() {
        Observable.create(new OnSubscribeImpl<ShareContent>() {
            @Override
            public ShareContent execute() throws Exception {
                ShareContent shareContent;
                if (mPlatformType == PlatformType.SINA) {
                    shareContent = makeSinaShareContent();
                } else {
                    shareContent = new ShareContent(ShareType.IMAGE);
                    ShareImage shareImage;
                    // Local file URIs are read from their path, network URIs are first downloaded
                    // through NetworkApi.downloadSync, and any other URI is passed to ShareImage
                    // as its string form.
                    if (UriUtils.isLocalFileUri(mShareParams.mShareImageUri)) {
                        shareImage
                                = new ShareImage(new File(mShareParams.mShareImageUri.getPath()));
                    } else if (UriUtils.isNetworkUri(mShareParams.mShareImageUri)) {
                        shareImage = new ShareImage(
                                NetworkApi.downloadSync(mShareParams.mShareImageUri.toString())
                        );
                    } else {
                        shareImage = new ShareImage(mShareParams.mShareImageUri.toString());
                    }

                    // Share to Wechat Friend
                    byte[] oBinaryData = shareImage.toBinaryData();
                    // WeChat images are recompressed with a second argument of 1024*1024 =
                    // 1048576, and WeChat Circle images with 1024*500 = 512000; other platforms
                    // keep the image as read.
                    if (mPlatformType == PlatformType.WECHAT) {
                        shareImage = new ShareImage(BitmapUtils
                                .compress(oBinaryData, 1024 * 1024));
                    } else if (mPlatformType == PlatformType.WECHAT_CIRCLE) {
                        // Share to WechatCircle
                        shareImage = new ShareImage(BitmapUtils
                                .compress(oBinaryData, 1024 * 500));
                    }
                    shareContent.setShareImage(shareImage);
                }
                return shareContent;
            }
        }).subscribe(new SubscriberHandler<ShareContent>() {
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(ShareContent data) throws Exception {
                // The built content is stored on the SharePlatform before share is called, so the
                // platform shares exactly this content.
                mSharePlatform.setShareContent(data).share();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // With a null callback the failure is not reported anywhere; otherwise the error
                // is wrapped with code 90004 and the platform's authorize type.
                if (mCallback != null) {
                    mCallback.onError(mPlatformType.toAuthorizeType(),
                            AuthorizeException.convert(90004, e.getMessage(), e));
                }
            }

            @Override
            protected void onFinally(ShareContent data) {
                super.onFinally(data);
                // Dismissing here, rather than in onSuccess and onFailure separately, closes the
                // dialog on both paths.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Unlike the image path, network URIs are not downloaded here; anything that is not a local
     * file goes to ShareImage as a string.
     */
    private ShareContent makeSinaShareContent() {
        ShareContent shareContent;
        ShareTextImage shareTextImage;
        shareContent = new ShareContent(ShareType.TEXT_IMAGE);
        shareTextImage = new ShareTextImage();
        ShareImage shareImage;
        if (UriUtils.isLocalFileUri(mShareParams.mShareImageUri)) {
            shareImage = new ShareImage(new File(mShareParams.mShareImageUri.getPath()));
        } else {
            shareImage = new ShareImage(mShareParams.mShareImageUri.toString());
        }
        shareTextImage.setShareImage(shareImage);
        Resources resources = mShareParams.mActivity.getResources();
        // The post text is the share string, a space, then @ and the app name, for example "text
        // @App".
        shareTextImage.setContent(String.format("%s @%s",
                resources.getString(R.string.drunbility_share_sina_text),
                resources.getString(R.string.app_name)));// 微博分享不显示title
        shareContent.setShareTextImage(shareTextImage);
        return shareContent;
    }
}
