/*
 * Holds the five values a ShareHandler needs for one share. They are set once in the constructor
 * and exposed only through getters, so DefaultShareHandler can read the platform type, activity,
 * content, callback and ShareParams from a single object.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.app.Activity;

import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.authorization.content.ShareContent;

class PassageImpl implements ShareHandler.Passage {

    private static final String LOG_TAG = "PassageImpl:";

    private Activity mActivity;
    private PlatformType mPlatformType;
    private ShareContent mShareContent;
    private CAShareCallback mShareCallback;
    private ShareParams mShareParams;

    /**
     * No argument is checked for null; each getter returns exactly what was passed here.
     */
    PassageImpl(PlatformType platformType, Activity activity, ShareParams shareParams,
                ShareContent shareContent, CAShareCallback callback) {

        mPlatformType = platformType;
        mActivity = activity;
        mShareParams = shareParams;
        mShareContent = shareContent;
        mShareCallback = callback;
    }

    @Override
    public PlatformType getPlatformType() {
        return mPlatformType;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public ShareParams getShareParams() {
        return mShareParams;
    }

    @Override
    public ShareContent getShareContent() {
        return mShareContent;
    }

    @Override
    public CAShareCallback getShareCallback() {
        return mShareCallback;
    }
}
