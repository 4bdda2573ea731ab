/*
 * Share panel view that inflates a layout holding a PlatformContainer, passes it the activity,
 * column count and orientation from ShareParams, and fills it with one entry per enabled flag.
 * Share results from the container come back through mCAShareCallback, which shows a toast and
 * forwards them to the caller's ShareCallback. setShareParams must run before addPlatformWithFlag,
 * which reads the flags and then calls display.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tellario.authorization.AuthorizeType;
import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.authorization.exception.AuthorizeException;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.utils.ToastUtils;

/**
 * description：分享布局
 */

public class ShareLayout extends FrameLayout {
    /**
     * Found by the id container in the inflated layout; all platform entries and result callbacks
     * go through it.
     */
    protected PlatformContainer mPlatformContainer;

    protected ShareParams mShareParams;

    private static final String LOG_TAG = "ShareLayout:";

    /**
     * Set only through setOnDismissListener, which also passes it to the container.
     */
    private OnPlatformDismissListener mOnPlatformDismissListener;

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getLayoutResourceId is called from the constructor, so a subclass override runs before
        // that subclass's own fields are initialised and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        // The layout must hold a PlatformContainer with the id container; otherwise this stays
        // null and the next line throws.
        mPlatformContainer = findViewById(R.id.container);

        // mCAShareCallback is already set at this point, because field initialisers run right
        // after the super constructor returns.
        mPlatformContainer.setShareCallback(mCAShareCallback);
        if (mOnPlatformDismissListener != null) {
            mPlatformContainer.setOnDismissListener(mOnPlatformDismissListener);
        }
    }

    /**
     * shareParams must be non-null. Its activity, columns and orientation go to the container
     * together with the params.
     */
    public void setShareParams(ShareParams shareParams) {
        // The stored params are read later by addPlatformWithFlag and by each result callback.
        mShareParams = shareParams;
        mPlatformContainer.setShareParams(mShareParams);
        mPlatformContainer.setActivity(mShareParams.mActivity);
        mPlatformContainer.setNumColumns(mShareParams.mNumColumns);
        mPlatformContainer.setOrientation(mShareParams.mOrientation);
    }

    public PlatformContainer getPlatformContainer() {
        return mPlatformContainer;
    }

    //个性化
    protected int getLayoutResourceId() {
        // A subclass may return its own layout, under the same container-id requirement as the
        // constructor.
        return R.layout.lehokit_share_layout;
    }

    public void setOnDismissListener(OnPlatformDismissListener onDismissListener) {
        mOnPlatformDismissListener = onDismissListener;
        // Takes effect immediately, because the container is created in the constructor.
        if (mPlatformContainer != null) {
            mPlatformContainer.setOnDismissListener(mOnPlatformDismissListener);
        }
    }

    /**
     * Bridges the container's results to ShareParams.mShareCallback. The callback is read at call
     * time, so params set after construction are still used.
     */
    protected CAShareCallback mCAShareCallback = new CAShareCallback() {
        @Override
        public void onSuccess(AuthorizeType type) {
            // The success toast is shown before the caller's callback runs; a missing ShareParams
            // or ShareCallback only skips the forwarding.
            ToastUtils.shortToast(getContext(), R.string.share_success);
            if (mShareParams != null && mShareParams.mShareCallback != null) {
                mShareParams.mShareCallback.onShareSucceed(type);
            }
        }

        @Override
        public void onError(AuthorizeType type, AuthorizeException exception) {
            // Error code 90003 gets a toast that names the platform through
            // PlatformType.convertName, and any other code gets the generic error toast. The
            // exception is forwarded in both cases.
            if (exception.errCode == 90003) {
                ToastUtils.shortToast(getContext(), getResources().getString(R.string.d_share_error_not_install_client, PlatformType.convertName(getResources(), type)));
            } else {
                ToastUtils.shortToast(getContext(), R.string._share_error);
            }
            if (mShareParams != null && mShareParams.mShareCallback != null) {
                mShareParams.mShareCallback.onShareError(exception);
            }
        }

        @Override
        public void onCancel(AuthorizeType type) {
            // Cancellation shows no toast and passes no type on to the caller.
            if (mShareParams != null && mShareParams.mShareCallback != null) {
                mShareParams.mShareCallback.onShareCancel();
            }
        }
    };

    /**
     * Requires setShareParams first. Flags are checked in a fixed order, which becomes the order
     * in which entries are added. With the ShareParams default flags the entries are SINA, QQ,
     * WECHAT, WECHAT_CIRCLE and QZONE, which exactly fill one row of the default 5 columns.
     */
    public void addPlatformWithFlag() {
        PlatformContainer container = getPlatformContainer();
        if (mShareParams.hasFlag(PlatformType.FLAG_SINA)) {
            container
                    .newPlatform(PlatformType.SINA)
                    .setIcon(R.mipmap.share_platform_sina)
                    .setText(R.string.sina)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_QQ)) {
            container
                    .newPlatform(PlatformType.QQ)
                    .setIcon(R.mipmap.share_platform_qq)
                    .setText(R.string.qq)
                    .add();
        }

        if (mShareParams.hasFlag(PlatformType.FLAG_QQ_FACE)) {
            container
                    .newPlatform(PlatformType.QQ_FACE)
                    .setIcon(R.mipmap.share_platform_qq_face)
                    .setText(R.string.qq_face)
                    .add();
        }

        if (mShareParams.hasFlag(PlatformType.FLAG_WECHAT)) {
            container
                    .newPlatform(PlatformType.WECHAT)
                    .setIcon(R.mipmap.share_platform_wechat)
                    .setText(R.string.weChat)
                    .add();

        }

        if (mShareParams.hasFlag(PlatformType.FLAG_WECHAT_CIRCLE)) {
            container
                    .newPlatform(PlatformType.WECHAT_CIRCLE)
                    .setIcon(R.mipmap.share_platform_wechat_circle)
                    .setText(R.string.weChat_circle)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_WECHAT_FACE)) {
            container
                    .newPlatform(PlatformType.WECHAT_FACE)
                    .setIcon(R.mipmap.share_platform_wechat_face)
                    .setText(R.string.weChat_face)
                    .add();
        }

        if (mShareParams.hasFlag(PlatformType.FLAG_QZONE)) {
            container
                    .newPlatform(PlatformType.QZONE)
                    .setIcon(R.mipmap.share_platform_qzone)
                    .setText(R.string.qzone)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_ALIPAY)) {
            container
                    .newPlatform(PlatformType.ALIPAY)
                    .setIcon(R.mipmap.share_platform_alipay)
                    .setText(R.string.alipay)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_SQUARE)) {
            container
                    .newPlatform(PlatformType.SQUARE)
                    .setIcon(R.mipmap.share_platform_find_square)
                    .setText(R.string.find_square)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_TEMPLATE)) {
            container
                    .newPlatform(PlatformType.TEMPLATE)
                    .setIcon(R.mipmap.share_platform_template)
                    .setText(R.string.save_template)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_GALLERY)) {
            container
                    .newPlatform(PlatformType.GALLERY)
                    .setIcon(R.mipmap.share_platform_gallery)
                    .setText(R.string.save_to_gallery)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_PDF)) {
            container
                    .newPlatform(PlatformType.PDF)
                    .setIcon(R.mipmap.share_platform_pdf)
                    .setText(R.string.copy_pdf_url)
                    .add();
        }
        if (mShareParams.hasFlag(PlatformType.FLAG_COLLECT)) {
            container
                    .newPlatform(PlatformType.COLLECT)
                    .setIcon(R.mipmap.share_platform_collect)
                    .setText(R.string.collect)
                    .add();
        }
        // display is called once after all entries are added, even when no flag matched.
        container.display();
    }

}
