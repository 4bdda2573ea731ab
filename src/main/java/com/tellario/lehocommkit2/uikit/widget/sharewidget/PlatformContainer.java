/*
 * Shows an ordered list of SharePlatform views in a PlatformGridLayout and runs a share when one
 * is clicked. newPlatform passes the container's callback, click listener, params, activity, text
 * color and handler into each new platform, and list changes appear in the grid only after
 * display. A click first offers the platform to the click listener. If the listener does not
 * consume it, the container builds a chain from the ChainFactory, passes it to every interceptor
 * and proceeds only if none intercepted, and the dismiss listener is told afterwards.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.utils.KitLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 分享面板容器
 */

public class PlatformContainer extends FrameLayout implements PlatformGridLayout.OnItemClickListener {

    /**
     * Grid order follows list order, and the adapter reads this list directly, so it is the single
     * source for item positions.
     */
    private List<SharePlatform> mPlatforms;
    private List<ShareInterceptor> mInterceptors;

    private ChainFactory mChainFactory;

    private ShareHandler mShareHandler;

    private CAShareCallback mCAShareCallback;
    private OnPlatformClickListener mOnPlatformClickListener;
    private OnPlatformDismissListener mOnPlatformDismissListener;

    private Activity mActivity;
    private ShareParams mShareParams;
    /**
     * Default text color; only platforms created by newPlatform after setTextColor pick up a
     * change.
     */
    private int mTextColor = Color.BLACK;

    private PlatformGridLayout mPlatformGridLayout;
    private PlatformAdapter mPlatformAdapter;

    public PlatformContainer(Context context) {
        this(context, null);
    }

    public PlatformContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlatformContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lehokit_share_container, this, true);

        mShareHandler = new DefaultShareHandler();
        mPlatforms = new ArrayList<>();
        mInterceptors = new ArrayList<>();

        // The layout must be inflated before this lookup, and the grid must be found before
        // initializeAttributeSet, which writes its column count.
        mPlatformGridLayout = findViewById(R.id.container_grid);

        // load attrs
        initializeAttributeSet(context, attrs, defStyleAttr);

        // Create ChainFactory
        mChainFactory = new DefaultChainFactory();

        // The adapter is attached only once, here; later add, remove or clear calls need display
        // to refresh the grid.
        mPlatformAdapter = new PlatformAdapter();
        mPlatformGridLayout.setAdapter(mPlatformAdapter);
        mPlatformGridLayout.setOnItemClickListener(this);
    }

    private void initializeAttributeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.PlatformContainer, defStyleAttr, 0);
        if (tArray != null) {
            // Columns change only when numColumns is set in XML, so the default of 3 passed to
            // getInt never applies; otherwise the grid's column count is left untouched.
            if (tArray.hasValue(R.styleable.PlatformContainer_android_numColumns)) {
                mPlatformGridLayout.setNumColumns(tArray.getInt(
                        R.styleable.PlatformContainer_android_numColumns, 3));
            }
            tArray.recycle();
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public PlatformContainer add(SharePlatform platform) {
        mPlatforms.add(platform);
        return this;
    }

    public PlatformContainer remove(SharePlatform platform) {
        mPlatforms.remove(platform);
        return this;
    }

    public PlatformContainer setPlatformColumns(int count) {
        mPlatformGridLayout.setNumColumns(count);
        return this;
    }

    /**
     * Removes at most the first platform of that type.
     */
    public PlatformContainer remove(PlatformType type) {
        for (SharePlatform platform : mPlatforms) {
            if (type == platform.getPlatformType()) {
                mPlatforms.remove(platform);
                // Breaking right after the removal leaves the loop before the iterator of the
                // changed list is used again, which could throw ConcurrentModificationException.
                break;
            }
        }
        return this;
    }


    public PlatformContainer setShareHandler(ShareHandler shareHandler) {
        mShareHandler = shareHandler;
        return this;
    }

    public PlatformContainer clear() {
        mPlatforms.clear();
        return this;
    }

    public PlatformContainer setShareCallback(CAShareCallback callback) {
        mCAShareCallback = callback;
        return this;
    }

    public PlatformContainer setOnDismissListener(OnPlatformDismissListener listener) {
        mOnPlatformDismissListener = listener;
        return this;
    }

    public PlatformContainer setOnPlatformClickListener(OnPlatformClickListener listener) {
        mOnPlatformClickListener = listener;
        return this;
    }

    public PlatformContainer setShareParams(ShareParams shareParams) {
        mShareParams = shareParams;
        return this;
    }

    public PlatformContainer setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * Returns the first platform of that type in list order, or null when none matches.
     */
    public SharePlatform getPlatform(PlatformType platformType) {
        SharePlatform sharePlatform = null;
        for (SharePlatform platform : mPlatforms) {
            if (platform.getPlatformType() == platformType) {
                sharePlatform = platform;
                break;
            }
        }
        return sharePlatform;
    }

    public PlatformContainer addInterceptor(ShareInterceptor interceptor) {
        mInterceptors.add(interceptor);
        return this;
    }

    public PlatformContainer removeInterceptor(ShareInterceptor interceptor) {
        //noinspection SuspiciousMethodCalls
        mInterceptors.remove(interceptor);
        return this;
    }

    public PlatformContainer removeInterceptors() {
        mInterceptors.clear();
        return this;
    }


    public PlatformContainer chainFactory(ChainFactory chainFactory) {
        mChainFactory = chainFactory;
        return this;
    }

    /**
     * Passes the container's current callback, listener, params, activity, text color and handler,
     * so the container should be configured first for those values to apply.
     */
    public SharePlatform newPlatform(PlatformType platformType) {
        return new SharePlatform(this, platformType).setShareCallback(mCAShareCallback)
                .setPlatformClickListener(mOnPlatformClickListener)
                .setShareParams(mShareParams)
                .setActivity(mActivity)
                .setTextColor(mTextColor)
                .setShareHandler(mShareHandler);
    }

    public ShareParams getShareParams() {
        return mShareParams;
    }

    public void display() {
        mPlatformAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        /**
         * Platform item has been actively clicked.
         */
        invokePlatformShare(mPlatforms.get(position), position);

        // The dismiss listener is told after every click, whether the share was consumed,
        // intercepted or started.
        if (mOnPlatformDismissListener != null) {
            mOnPlatformDismissListener.onPlatformDismiss();
        }
    }

    public void invokePlatformShare(SharePlatform platform, int position) {
        // A click listener returning true consumes the share entirely, so no chain is built and no
        // interceptor runs.
        if (mOnPlatformClickListener != null && mOnPlatformClickListener
                .onPlatformClick(this, platform, position)) {

        } else {
            // start share
            ShareInterceptor.Chain chain = mChainFactory.newChain(platform.getPlatformType(),
                    mShareParams, platform.getShareCallback(), platform);
            // The chain uses the container's ShareParams with the platform's own callback. Because
            // |= does not short-circuit, every interceptor is called even after one returns true.
            // For example, results false, true, false call all three interceptors, leave this true
            // and skip proceed.
            boolean isIntercepted = false;
            for (ShareInterceptor interceptor : mInterceptors) {
                // If the content has been consumed, it will not continue to be passed
                isIntercepted |= interceptor.intercept(chain);
            }

            // A chain whose proceed returns false only logs an error; ChainImpl always returns
            // true.
            if (!isIntercepted) {
                //Start handle:
                if (!chain.proceed()) {
                    KitLog.e(PlatformContainer.class,"The share handler error.");
                }
            }
        }
    }

    public void setNumColumns(int numColumns) {
        mPlatformGridLayout.setNumColumns(numColumns);
    }

    public void setOrientation(int orientation) {
        mPlatformGridLayout.setOrientation(orientation);
    }

    public PlatformGridLayout getPlatformGridLayout() {
        return mPlatformGridLayout;
    }

    /**
     * Exposes mPlatforms to the grid, with each SharePlatform serving as its own item view.
     */
    class PlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPlatforms.size();
        }

        @Override
        public SharePlatform getItem(int position) {
            return mPlatforms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so an item's id changes when platforms before it are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and the platform itself is returned as the view, so views are
            // never recycled between items.
            return mPlatforms.get(position);
        }
    }
}
