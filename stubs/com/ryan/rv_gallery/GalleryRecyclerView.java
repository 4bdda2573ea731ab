/*
 * Stand-in for com.ryan.rv_gallery (not served here): a horizontal RecyclerView that shows one
 * page-wide item at a time, centred with a slice of its neighbours visible, snaps to items, scales
 * the off-centre ones by the animation factor and reports taps on items.
 */
package com.ryan.rv_gallery;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class GalleryRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private float mAnimFactor = 0.2f;
    private int mInitPosition;
    private int mItemMargin;
    private int mLeftVisibleWidth;
    private OnItemClickListener mOnItemClickListener;
    private boolean mSetUp;

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView setAnimFactor(float factor) {
        mAnimFactor = factor;
        return this;
    }

    public GalleryRecyclerView initPosition(int position) {
        mInitPosition = position;
        return this;
    }

    /** Margins in dp: between items, and the width of the neighbour seen on each side. */
    public GalleryRecyclerView initPageParams(int itemMargin, int leftVisibleWidth) {
        float density = getResources().getDisplayMetrics().density;
        mItemMargin = (int) (itemMargin * density);
        mLeftVisibleWidth = (int) (leftVisibleWidth * density);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Takes effect once: later calls only scroll back to the initial position. */
    public GalleryRecyclerView setUp() {
        if (!mSetUp) {
            mSetUp = true;
            new PagerSnapHelper().attachToRecyclerView(this);
            addItemDecoration(new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    int side = mItemMargin + mLeftVisibleWidth;
                    int width = parent.getWidth() - 2 * side;
                    if (width > 0 && view.getLayoutParams().width != width) {
                        view.getLayoutParams().width = width;
                    }
                    int position = parent.getChildAdapterPosition(view);
                    outRect.left = position == 0 ? side : mItemMargin / 2;
                    outRect.right = position == state.getItemCount() - 1 ? side : mItemMargin / 2;
                }
            });
            addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(final View view) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getChildAdapterPosition(v);
                            if (mOnItemClickListener != null && position != NO_POSITION) {
                                mOnItemClickListener.onItemClick(v, position);
                            }
                        }
                    });
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    view.setOnClickListener(null);
                }
            });
        }
        scrollToPosition(mInitPosition);
        return this;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = Math.min(1f, Math.abs(child.getLeft() + child.getWidth() / 2f - center) / Math.max(1, getWidth()));
            float scale = 1f - mAnimFactor * offset;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
