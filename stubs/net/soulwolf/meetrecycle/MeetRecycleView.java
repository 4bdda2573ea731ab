/*
 * Stand-in for net.soulwolf.meetrecycle (not served here): a RecyclerView that asks its
 * OnLoadMoreListener for more rows when it is scrolled to its last row.
 */
package net.soulwolf.meetrecycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MeetRecycleView extends RecyclerView {

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoading;
    private boolean mNoMore;

    public MeetRecycleView(Context context) {
        super(context);
    }

    public MeetRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Back to the first page: loading may start again. */
    public void reset() {
        mLoading = false;
        mNoMore = false;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    /** The failed page is asked for again at the next scroll to the end. */
    public void loadMoreError() {
        mLoading = false;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || mLoading || mNoMore || mOnLoadMoreListener == null || getAdapter() == null
                || getChildCount() == 0) {
            return;
        }
        int itemCount = getAdapter().getItemCount();
        int lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (lastVisible >= itemCount - 1) {
            mLoading = true;
            mOnLoadMoreListener.onLoadMore(this, lastVisible, itemCount);
        }
    }
}
