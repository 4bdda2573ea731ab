/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served here): a vertical
 * container around one content view. Pulling the content down past its top shows the header and
 * refreshes; pulling it up past its end shows the footer and loads more, until no more data is set.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    public interface DefaultRefreshHeaderCreator {
        ClassicsHeader createRefreshHeader(Context context, RefreshLayout layout);
    }

    public interface DefaultRefreshFooterCreator {
        ClassicsFooter createRefreshFooter(Context context, RefreshLayout layout);
    }

    private static DefaultRefreshHeaderCreator sHeaderCreator = new DefaultRefreshHeaderCreator() {
        @Override
        public ClassicsHeader createRefreshHeader(Context context, RefreshLayout layout) {
            return new ClassicsHeader(context);
        }
    };
    private static DefaultRefreshFooterCreator sFooterCreator = new DefaultRefreshFooterCreator() {
        @Override
        public ClassicsFooter createRefreshFooter(Context context, RefreshLayout layout) {
            return new ClassicsFooter(context);
        }
    };

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private View mContent;
    private OnRefreshLoadMoreListener mListener;
    private final int mTouchSlop;
    private final int mSpinnerHeight;
    private float mDownY;
    /** 1 while the content is pulled down, -1 while pulled up, 0 otherwise. */
    private int mDragging;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only LinearLayout reads attrs, so the library's srl layout attributes have no effect in
        // this stub.
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinnerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = sHeaderCreator.createRefreshHeader(context, this);
        mFooter = sFooterCreator.createRefreshFooter(context, this);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Any view but the header and footer is the content, placed between them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mContent = child;
        super.addView(child, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void autoRefresh() {
        // Opens the header fully and starts the refresh at once, while the library's autoRefresh
        // animates the header open first.
        startRefresh();
    }

    @Override
    public void finishRefresh() {
        // Collapses the header at once, while the library's finishRefresh first shows a finished
        // state and then animates the header closed.
        mRefreshing = false;
        mHeader.onRefreshing(false);
        setExtent(mHeader, 0);
    }

    @Override
    public void finishLoadMore() {
        mLoading = false;
        setExtent(mFooter, 0);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mFooter.onNoMoreData(noMoreData);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging != 0 || startDrag(dy)) {
                    setExtent(mDragging > 0 ? mHeader : mFooter, (int) Math.min(Math.abs(dy) / 2, mSpinnerHeight * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = Math.abs(dy) / 2 >= mSpinnerHeight * 2 / 3;
                if (mDragging > 0) {
                    if (far) {
                        startRefresh();
                    } else {
                        setExtent(mHeader, 0);
                    }
                } else if (mDragging < 0) {
                    // Loading more starts only after a pull past the end. By default the library
                    // also starts it by itself when the content is scrolled to its end.
                    if (far && !mNoMoreData) {
                        mLoading = true;
                        setExtent(mFooter, mSpinnerHeight);
                        if (mListener != null) {
                            mListener.onLoadMore(this);
                        }
                    } else {
                        setExtent(mFooter, 0);
                    }
                }
                mDragging = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startDrag(float dy) {
        if (mContent == null || mRefreshing || mLoading || Math.abs(dy) < mTouchSlop) {
            return false;
        }
        if (dy > 0 && !mContent.canScrollVertically(-1)) {
            mDragging = 1;
        } else if (dy < 0 && !mContent.canScrollVertically(1)) {
            mDragging = -1;
        }
        return mDragging != 0;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.onRefreshing(true);
        setExtent(mHeader, mSpinnerHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private static void setExtent(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
