/*
 * Lays out adapter-built item views in a grid of equal-width columns: each column is the padded
 * width divided by mNumColumns, and a partly filled row is centred. setAdapter registers an
 * observer so that change notifications rebuild the children through dataSetChanged. onMeasure
 * sizes the grid from the tallest child and the row count, and onLayout places children row by row
 * in child order. mOrientation decides whether the partly filled row comes first or last. Clicks
 * on children go to the OnItemClickListener, if one is set.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;

import com.tellario.lehocommkit2.R;

/**
 * 每一行都可以指定Align,宽度=屏幕总宽度/指定的列数量
 */
public class PlatformGridLayout extends ViewGroup implements
        View.OnClickListener {
    public static final int TRAPEZOID_TOP = 0;
    public static final int TRAPEZOID_BOTTOM = 1;

    private int mOrientation = TRAPEZOID_BOTTOM;//梯形方向
    /**
     * Divisor for both the column width and the row count, so it must stay above zero.
     */
    private int mNumColumns = 5;
    /**
     * Gap in pixels added between each pair of rows, never above the first or below the last. It
     * is set only from the verticalSpacing attribute.
     */
    private int mVerticalSpacing;

    private BaseAdapter mAdapter;
    /**
     * Set while dataSetChanged rebuilds the children, so a notification arriving during the
     * rebuild returns early instead of re-entering it.
     */
    private boolean mDataChangeing;
    private OnItemClickListener mOnItemClickListener;
    private DataSetObserver mDataSetObserver;

    public PlatformGridLayout(Context context) {
        this(context, null);
    }

    public PlatformGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlatformGridLayout(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeAttributeSet(context, attrs);
    }

    protected void initializeAttributeSet(Context context, AttributeSet attrs) {
        // Views built in code pass no attributes and keep a row spacing of 0.
        if (null == context || null == attrs) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PlatformGridLayout);
        if (null != ta) {
            mVerticalSpacing = (int) ta
                    .getDimensionPixelSize(
                            R.styleable.PlatformGridLayout_android_verticalSpacing,
                            mVerticalSpacing);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        final int width = getDefaultSize(0, widthMeasureSpec);
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        final int rows = getRowCount(count);
        int height = 0;
        int childSpacing = 0;

        // Example: width 503, no padding and 5 columns give 100 px per column. onLayout's centring
        // splits the 3 px remainder around each row.
        int columnWidth = (width - getPaddingLeft() - getPaddingRight())/mNumColumns;

        // Children
        int buttonWidth;
        int maxChildHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child != null) {
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                int spacing = getPaddingTop() + getPaddingBottom();
                // Height follows the child's own layout height within the parent's spec less
                // vertical padding. Width is forced to exactly one column, so a child's own width
                // setting has no effect.
                int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                        spacing, lp.height);
                //计算宽度
                buttonWidth = columnWidth;
                int widthSpec = MeasureSpec.makeMeasureSpec(buttonWidth,
                        MeasureSpec.EXACTLY);

                // Measure the button to get it's height
                child.measure(widthSpec, heightSpec);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }

        // 高度 = 最高子View * 行数 + 行间距 + 上下padding
        if (rows > 0) {
            // Example: 7 children in 5 columns make 2 rows. A tallest child of 80 px with spacing
            // 10 gives 160 + 10, plus top and bottom padding.
            height += maxChildHeight * rows;
        }
        height = Math.max(0, height);
        // Spacing goes only between rows, so a single row or a non-positive spacing adds nothing.
        if(mVerticalSpacing <= 0 || (rows-1) <= 0){
            childSpacing = 0;
        }else{
            childSpacing = mVerticalSpacing*(rows-1);
        }
        height += childSpacing;
        height += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        final int rows = getRowCount(childCount);

        int index = 0;
        View child;

        int childLeft;
        int childTop;

        //非完整行数的child number
        final int unfinishedRows = childCount%mNumColumns;

        final int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // 每列宽度固定为 可用宽度/列数
        final int columnWidth = contentWidth / mNumColumns;

        int curHeight = 0;//the index line height
        childTop = getPaddingTop();
        for (int i = 0; i < rows; i++) {
            int columnCount = getColumnCount(rows, i, unfinishedRows);
            // 不满一行时居中
            int leftOffset = (contentWidth - columnWidth * columnCount) / 2;

            curHeight = 0;
            childLeft = getPaddingLeft();

            for (int j = 0; j < columnCount; j++) {
                child = getChildAt(index);

                if (child == null) {
                    return;
                }

                if(j == 0 && leftOffset != 0){
                    childLeft += leftOffset;
                }

                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());

                childLeft += columnWidth;
                curHeight = Math.max(curHeight, child.getMeasuredHeight());
                index++;
            }

            // Each row advances by its own tallest child plus the spacing, not by the grid-wide
            // maximum used in onMeasure.
            childTop += curHeight + mVerticalSpacing;
        }
    }

    /**
     * Returns the leftover count for the first row with TRAPEZOID_TOP, or for the last row with
     * TRAPEZOID_BOTTOM, and mNumColumns otherwise. Example: 7 children in 5 columns give rows of 5
     * then 2 with bottom orientation, and 2 then 5 with top.
     */
    protected int getColumnCount(int rows, int rowIndex, int unfinishedRows) {
        if(mOrientation == TRAPEZOID_TOP && rowIndex == 0 && unfinishedRows > 0){
            return unfinishedRows;
        }
        if(mOrientation == TRAPEZOID_BOTTOM && rowIndex == (rows-1) && unfinishedRows > 0){
            return unfinishedRows;
        }
        return mNumColumns;
    }

    protected int getRowCount(int count) {
        // Ceiling division: 7 children give (7 + 4) / 5 = 2 rows, and 10 children give (10 + 4) /
        // 5 = 2 as well.
        return (count + mNumColumns - 1) / mNumColumns;
    }

    /**
     * The old adapter is detached first so it no longer rebuilds this view. An empty new adapter
     * causes no rebuild here, so the current children stay until the adapter reports a change.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;

        if (mAdapter != null) {
            if (mDataSetObserver == null) {
                mDataSetObserver = new DataSetObserver();
            }
            mAdapter.registerDataSetObserver(mDataSetObserver);

            if (!mAdapter.isEmpty()) {
                dataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setNumColumns(int num) {
        if (mNumColumns != num) {
            mNumColumns = num;
            requestLayout();
        }
    }

    /**
     * The in-layout remove and add calls avoid a layout request per child; the single
     * requestLayout after the loop covers the whole rebuild. getView receives no convertView, so
     * no view is reused, and any position whose view is null is skipped.
     */
    void dataSetChanged() {
        if (mDataChangeing) {
            return;
        }
        // An adapter that becomes empty removes the previous children.
        if (mAdapter == null) {
            return;
        }

        mDataChangeing = true;

        //先移除所有子View,再按adapter重新添加
        removeAllViewsInLayout();

        int count = mAdapter.getCount();

        for ( int i = 0; i < count; ++i ) {
            View child = mAdapter.getView(i, null, this);
            if (child != null) {
                child.setOnClickListener( this );
                addViewInLayout( child, -1, new PlatformGridLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT), false );
            }
        }
        requestLayout();


        mDataChangeing = false;
    }

    //OnClickListener
    @Override
    public void onClick(View v) {
        // This is the child index. It equals the adapter position only when no earlier getView
        // call returned null.
        int which = indexOfChild(v);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, v, which);
        }
    }

    /**
     * onChanged rebuilds the children, while onInvalidated only redraws the current ones.
     */
    class DataSetObserver extends android.database.DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View itemView, int position);
    }

    /**
     * Only TRAPEZOID_TOP and TRAPEZOID_BOTTOM are recognised by getColumnCount.
     */
    public void setOrientation(int orientation){
        mOrientation = orientation;
        requestLayout();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Params of any other type are converted through generateLayoutParams(ViewGroup.LayoutParams),
     * which keeps onMeasure's cast to MarginLayoutParams valid for every child.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PlatformGridLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PlatformGridLayout.LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(PlatformGridLayout.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(PlatformGridLayout.class.getName());
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
