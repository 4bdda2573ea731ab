/*
 * Wraps an optional RecyclerView adapter and shows registered header views before its items and
 * footer views after them, so positions run headers, then wrapped items, then footers. Headers and
 * footers live in two SparseArrays whose keys are also their view types, handed out upward from
 * TYPE_HEADER and TYPE_FOOTER. Any view type at or above TYPE_HEADER is handled here, and anything
 * below goes to the wrapped adapter with its position shifted back by the header count. A private
 * observer forwards the wrapped adapter's notifications shifted forward by the header count. On a
 * GridLayoutManager a span lookup gives headers and footers the full span count and sends other
 * positions to the previous lookup.
 */
package com.tellario.lehocommkit2.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SmartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types at or above this value are headers, and at or above TYPE_FOOTER are footers. A new
     * header's type follows the last header's, so wrapped adapters must return types below
     * TYPE_HEADER.
     */
    public static final int TYPE_HEADER = Integer.MAX_VALUE - 200000;

    /**
     * Footer view types start here, MAX_COUNT above TYPE_HEADER, so the first MAX_COUNT header
     * keys stay below it.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE - 100000;

    /**
     * Cap on headers and on footers, checked separately by addHeaderView and addFooterView; it
     * equals the gap between TYPE_HEADER and TYPE_FOOTER.
     */
    public static final int MAX_COUNT = 100000;

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    public int getFooterCount() {
        return mFooterViews.size();
    }

    /**
     * Zero when nothing is wrapped, so the position arithmetic still works with headers and
     * footers alone.
     */
    public int getWrapperCount() {
        return wrapper == null ? 0 : wrapper.getItemCount();
    }

    @Nullable
    public RecyclerView.Adapter getWrapper() {
        return wrapper;
    }

    @UiThread
    public void addHeaderView(@NonNull View headerView) {
        int headerCount = getHeaderCount();

        if (headerCount >= MAX_COUNT) {
            throw new IllegalArgumentException("SmartAdapter supports up to " + MAX_COUNT + " head views.");
        }

        // The key doubles as the view type, so onCreateViewHolder can find the view from the type
        // alone. It follows the last header's key, so after a removal no live header's is reused.
        mHeaderViews.put(headerCount == 0 ? TYPE_HEADER : mHeaderViews.keyAt(headerCount - 1) + 1, headerView);

        // The new header is last among headers, so its adapter position is the old header count;
        // with two headers it appears at position 2, ahead of the first wrapped item.
        notifyItemInserted(headerCount);
    }

    @UiThread
    public void removeHeaderView(@NonNull View headerView) {
        // The new key is always the largest, so SparseArray's sorted order is insertion order and
        // the array index is also the adapter position notified below.
        int index = mHeaderViews.indexOfValue(headerView);

        // A view that is not a registered header is ignored and nothing is notified.
        if (index < 0) {
            return;
        }

        mHeaderViews.removeAt(index);

        notifyItemRemoved(index);
    }

    @UiThread
    public void addFooterView(@NonNull View footerView) {
        int headerCount = getHeaderCount();
        int wrapperCount = getWrapperCount();
        int footerCount = getFooterCount();

        if (footerCount >= MAX_COUNT) {
            throw new IllegalArgumentException("SmartAdapter supports up to " + MAX_COUNT + " foot views.");
        }

        // Footer keys follow the header scheme, starting from TYPE_FOOTER.
        mFooterViews.put(footerCount == 0 ? TYPE_FOOTER : mFooterViews.keyAt(footerCount - 1) + 1, footerView);

        // The new footer sits after all headers, wrapped items and existing footers; 1 header, 5
        // items and 2 footers put it at position 8.
        notifyItemInserted(headerCount + wrapperCount + footerCount);
    }

    @UiThread
    public void removeFooterView(@NonNull View footerView) {
        int indexOfValue = mFooterViews.indexOfValue(footerView);

        if (indexOfValue < 0) {
            return;
        }

        // The footer's index among footers is offset by headers and wrapped items to get its
        // adapter position.
        int headerCount = getHeaderCount();
        int wrapperCount = getWrapperCount();

        mFooterViews.removeAt(indexOfValue);

        notifyItemRemoved(headerCount + wrapperCount + indexOfValue);
    }

    /**
     * Returns the header's index among headers, which is also its adapter position, or a negative
     * value when the view is not registered.
     */
    public int indexHeaderView(@NonNull View headerView) {
        return mHeaderViews.indexOfValue(headerView);
    }

    public int indexFooterView(@NonNull View footerView) {
        return mFooterViews.indexOfValue(footerView);
    }

    /**
     * Converts an adapter position to a wrapped-adapter position and clamps header positions to 0;
     * with 3 headers, position 5 becomes 2 and position 1 becomes 0.
     */
    public int adjustWrapperPosition(int position) {
        return Math.max(0, position - getHeaderCount());
    }

    /**
     * Turns a wrapped position into an adapter position; the observer uses it to shift
     * notifications past the headers.
     */
    public int adjustSmartPosition(int position) {
        return position + getHeaderCount();
    }

    /**
     * Replaces the wrapped adapter, moving the observer and any RecyclerView attachment from the
     * old adapter to the new one, then reports a full change and returns this for chaining.
     */
    public SmartAdapter wrapper(@Nullable RecyclerView.Adapter adapter) {

        if (wrapper != null) {
            wrapper.unregisterAdapterDataObserver(mObserver);
            if (mAttachedRecyclerView != null) {
                wrapper.onDetachedFromRecyclerView(mAttachedRecyclerView);
            }
        }

        // Nested SmartAdapters are unwrapped to their innermost adapter, so an inner
        // SmartAdapter's own headers and footers are not shown and passing this adapter wraps its
        // current inner adapter.
        while (adapter instanceof SmartAdapter) {
            adapter = ((SmartAdapter) adapter).wrapper;
        }

        wrapper = adapter;

        if (wrapper != null) {
            wrapper.registerAdapterDataObserver(mObserver);
            if (mAttachedRecyclerView != null) {
                wrapper.onAttachedToRecyclerView(mAttachedRecyclerView);
            }
        }

        // Every position past the headers may have shifted, so a full change is reported.
        notifyDataSetChanged();

        return this;
    }

    /**
     * Keeps at most one grid manager patched. It returns early if the patched manager is still the
     * RecyclerView's current one, otherwise restores that manager's old lookup. It then installs a
     * SmartSpanSizeLookup on the current manager if it is a grid. A null RecyclerView only
     * restores.
     */
    public void onLayoutManagerChanged(@Nullable RecyclerView recyclerView) {

        if (mAttachedLayoutManager != null) {
            if (recyclerView != null && recyclerView.getLayoutManager() == mAttachedLayoutManager) {
                return;
            }

            if (mAttachedLayoutManager.getSpanSizeLookup() instanceof SmartSpanSizeLookup) {
                SmartSpanSizeLookup spanSizeLookup = (SmartSpanSizeLookup) mAttachedLayoutManager.getSpanSizeLookup();
                mAttachedLayoutManager.setSpanSizeLookup(spanSizeLookup.mOld);
                mAttachedLayoutManager = null;
            }
        }

        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            mAttachedLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Skips wrapping when a SmartSpanSizeLookup is already installed, so lookups are not
            // chained and positions are not offset twice.
            if (!(mAttachedLayoutManager.getSpanSizeLookup() instanceof SmartSpanSizeLookup)) {
                mAttachedLayoutManager.setSpanSizeLookup(new SmartSpanSizeLookup(mAttachedLayoutManager));
            }
        }
    }

    /**
     * Keys are the view types handed out by addHeaderView and addFooterView; sorted key order is
     * display order.
     */
    private final SparseArray<View> mHeaderViews = new SparseArray<>();
    private final SparseArray<View> mFooterViews = new SparseArray<>();

    /**
     * The grid manager whose span lookup is currently replaced, kept so it can be restored.
     */
    @Nullable
    private GridLayoutManager mAttachedLayoutManager;

    /**
     * Set while attached, so wrapper() can attach a new adapter, and detach the replaced one,
     * right away.
     */
    @Nullable
    private RecyclerView mAttachedRecyclerView;

    @Nullable
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrapper;

    @Override
    public int getItemCount() {
        int count = getHeaderCount() + getFooterCount();

        if (wrapper != null) {
            count += wrapper.getItemCount();
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types lie above header types, so the footer test must come first within the
        // header range.
        if (viewType >= TYPE_HEADER) {
            if (viewType >= TYPE_FOOTER) {
                return new SmartViewHolder(mFooterViews.get(viewType));
            }

            return new SmartViewHolder(mHeaderViews.get(viewType));
        }

        if (wrapper != null) {
            return wrapper.onCreateViewHolder(parent, viewType);
        }

        // A type below TYPE_HEADER with nothing wrapped has no source of views.
        throw new IllegalStateException("SmartAdapter illegal viewType:" + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed views, so only wrapped items are bound, at their
        // wrapped position.
        if (getItemViewType(position) < TYPE_HEADER && wrapper != null) {
            wrapper.onBindViewHolder(holder, adjustWrapperPosition(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (getItemViewType(position) >= TYPE_HEADER) {
            // Headers and footers get the default, which calls the two-argument bind above, and
            // that skips them.
            super.onBindViewHolder(holder, position, payloads);
        } else if (wrapper != null) {
            wrapper.onBindViewHolder(holder, adjustWrapperPosition(position), payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;

        int headerCount = getHeaderCount();

        // A header's type is its key, read by index.
        if (position < headerCount) {
            return mHeaderViews.keyAt(position);
        }

        int index = position - headerCount;
        int emunCount = getWrapperCount();

        // Positions inside the wrapped range take the wrapped adapter's type, which must stay
        // below TYPE_HEADER or it would be taken for a header or footer.
        if (index < emunCount ? wrapper != null : false) {

            itemViewType = wrapper.getItemViewType(index);

            if (itemViewType >= TYPE_HEADER) {
                throw new IllegalArgumentException("SmartAdapter itemViewType must be less than " + TYPE_HEADER + ".");
            }

            return itemViewType;
        }

        // The index becomes a footer index; with 2 headers and 5 items, position 8 maps to footer
        // index 1.
        index -= emunCount;
        int footerCount = getFooterCount();

        if (index < footerCount) {
            return mFooterViews.keyAt(index);
        }

        // Positions past every section fall back to type 0.
        return 0;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        if (wrapper != null) {
            // An adapter with observers refuses the change, so this adapter's observer steps off
            // meanwhile.
            wrapper.unregisterAdapterDataObserver(mObserver);
            wrapper.setHasStableIds(hasStableIds);
            wrapper.registerAdapterDataObserver(mObserver);
        }
    }

    @Override
    public long getItemId(int position) {
        int viewType = getItemViewType(position);

        // A header or footer id is its view type, which is unique among headers and footers.
        if (viewType >= TYPE_HEADER) {
            return viewType;
        }

        if (wrapper != null) {
            return wrapper.getItemId(adjustWrapperPosition(position));
        }

        return super.getItemId(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders are routed by type: header and footer holders go to the base class, others to
        // the wrapped adapter.
        if (holder.getItemViewType() >= TYPE_HEADER) {
            super.onViewRecycled(holder);
        } else if (wrapper != null) {
            wrapper.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() < TYPE_HEADER && wrapper != null) {
            return wrapper.onFailedToRecycleView(holder);
        }

        // Header and footer holders, or any holder when nothing is wrapped, get the default
        // result.
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() >= TYPE_HEADER) {
            super.onViewAttachedToWindow(holder);

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

            // In a staggered grid, headers and footers span all columns, as the span lookup does
            // for grids.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        } else if (wrapper != null) {
            wrapper.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() >= TYPE_HEADER) {
            super.onViewDetachedFromWindow(holder);
        } else if (wrapper != null) {
            wrapper.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored first so a later wrapper() call attaches the new adapter to this RecyclerView.
        mAttachedRecyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        if (wrapper != null) {
            wrapper.onAttachedToRecyclerView(recyclerView);
        }

        // Patches the span lookup if the layout manager is a grid.
        onLayoutManagerChanged(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mAttachedRecyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
        if (wrapper != null) {
            wrapper.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private final SmartAdapter.DataObserver mObserver = new SmartAdapter.DataObserver();

    /**
     * Relays the wrapped adapter's notifications to this adapter's observers, shifting positions
     * past the headers; counts and payloads pass through unchanged.
     */
    private final class DataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(adjustSmartPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(adjustSmartPosition(positionStart), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(adjustSmartPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(adjustSmartPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both positions are shifted by the header count; with 2 headers, a move from 0 to 3
            // is reported as 2 to 5.
            notifyItemMoved(adjustSmartPosition(fromPosition), adjustSmartPosition(toPosition));
        }
    }

    /**
     * Headers and footers take the whole row; other positions ask the previously installed lookup,
     * at their wrapped position.
     */
    private final class SmartSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * The lookup to restore in onLayoutManagerChanged and to delegate to.
         */
        @NonNull
        private final GridLayoutManager.SpanSizeLookup mOld;

        @NonNull
        private GridLayoutManager mMG;

        private SmartSpanSizeLookup(@NonNull GridLayoutManager gridLayoutManager) {
            mMG = gridLayoutManager;
            // Falls back to a default lookup so delegation never meets null.
            mOld = mMG.getSpanSizeLookup() != null ? mMG.getSpanSizeLookup() : new GridLayoutManager.DefaultSpanSizeLookup();
        }

        @Override
        public int getSpanSize(int position) {
            return getItemViewType(position) >= TYPE_HEADER ? mMG.getSpanCount() : mOld.getSpanSize(adjustWrapperPosition(position));
        }
    }

    /**
     * Concrete holder for header and footer views, since RecyclerView.ViewHolder is abstract.
     */
    private static final class SmartViewHolder extends RecyclerView.ViewHolder {

        private SmartViewHolder(View itemView) {
            super(itemView);
        }
    }
}
