/*
 * Builds one share-grid cell as a vertical LinearLayout holding a 48 dp square icon, a name and a
 * count line that stays hidden until a positive count arrives. The chained setters only store the
 * activity, params, content, callback and handler. share() reads those fields at call time, so
 * they must be set before it runs. It packs them with the platform type into a PassageImpl and
 * returns what the handler's execute answers. add() hands the cell to the container it was built
 * for.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.authorization.content.ShareContent;

/**
 * One platform of the share grid: its icon and name, and what a share to it needs. share() hands
 * the content to the share handler.
 */
public class SharePlatform extends LinearLayout implements Platform {

    /**
     * The grid this cell belongs to; its context builds every child view, and add() places the
     * cell in it.
     */
    private final PlatformContainer mContainer;
    private final PlatformType mPlatformType;
    private final ImageView mIconView;
    private final TextView mTextView;
    private final TextView mPoliteView;
    private CAShareCallback mShareCallback;
    private OnPlatformClickListener mPlatformClickListener;
    private ShareParams mShareParams;
    private Activity mActivity;
    private ShareHandler mShareHandler;
    private ShareContent mShareContent;

    public SharePlatform(PlatformContainer container, PlatformType platformType) {
        super(container.getContext());
        mContainer = container;
        mPlatformType = platformType;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 8 dp to pixels with the display density, truncating the result; at density 2.75
        // that gives 22 pixels at the top and 22 at the bottom.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // The side of the icon, 48 dp; at density 3 it is 144 pixels.
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        mIconView = new ImageView(getContext());
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        mPoliteView = new TextView(getContext());
        mPoliteView.setVisibility(GONE);
        addView(mIconView, new LayoutParams(iconSize, iconSize));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mPoliteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public SharePlatform setShareContent(ShareContent shareContent) {
        mShareContent = shareContent;
        return this;
    }

    @Override
    public PlatformType getPlatformType() {
        return mPlatformType;
    }

    @Override
    public CAShareCallback getShareCallback() {
        return mShareCallback;
    }

    @Override
    public boolean share() {
        // Short-circuits: without a handler no PassageImpl is built and false is returned. Fields
        // that were never set are passed on as null.
        return mShareHandler != null && mShareHandler.execute(
                new PassageImpl(mPlatformType, mActivity, mShareParams, mShareContent, mShareCallback));
    }

    @Override
    public SharePlatform setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    @Override
    public SharePlatform setShareCallback(CAShareCallback callback) {
        mShareCallback = callback;
        return this;
    }

    @Override
    public SharePlatform setShareParams(ShareParams params) {
        mShareParams = params;
        return this;
    }

    @Override
    public SharePlatform setShareHandler(ShareHandler shareHandler) {
        mShareHandler = shareHandler;
        return this;
    }

    @Override
    public SharePlatform setPlatformClickListener(OnPlatformClickListener listener) {
        mPlatformClickListener = listener;
        return this;
    }

    /** Puts this platform in its container's grid. */
    @Override
    public PlatformContainer add() {
        return mContainer.add(this);
    }

    /** Shows a count under the name, such as the shares made to this platform; 0 hides it. */
    @Override
    public SharePlatform showSharePolite(int size) {
        mPoliteView.setText(String.valueOf(size));
        // Negative sizes hide the count too; the text is updated even while the line stays hidden.
        mPoliteView.setVisibility(size > 0 ? VISIBLE : GONE);
        return this;
    }

    @Override
    public SharePlatform setText(int id) {
        // id is a string resource id.
        mTextView.setText(id);
        return this;
    }

    @Override
    public SharePlatform setText(CharSequence text) {
        mTextView.setText(text);
        return this;
    }

    @Override
    public SharePlatform setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
        return this;
    }

    @Override
    public SharePlatform setIcon(int id) {
        // id is a drawable resource id.
        mIconView.setImageResource(id);
        return this;
    }

    @Override
    public SharePlatform setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        return this;
    }
}
