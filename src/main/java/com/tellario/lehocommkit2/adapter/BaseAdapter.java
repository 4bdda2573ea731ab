/*
 * Base RecyclerView adapter over a list of entries that inflates every row from one layout
 * resource and binds it through convert(). The list starts as the passed list or a new ArrayList.
 * Each mutator changes it under mLock and then sends the matching notify call. Subclasses share
 * mLock and may override getItemCount to add rows of their own.
 */
package com.tellario.lehocommkit2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter基类
 */
public abstract class BaseAdapter<ENTRY, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Protected so subclasses can guard their own state with the same monitor as the data list.
     */
    protected final Object mLock = new Object();

    private Context mContext;

    private List<ENTRY> mDatas;

    private int mLayoutResourceId;

    public BaseAdapter(Context context, int layoutResourceId) {
        this(context, null, layoutResourceId);
    }

    public BaseAdapter(Context context, List<ENTRY> entries, int layoutResourceId) {
        this.mContext = context;
        // A passed list is kept, not copied, so later changes the caller makes to it show up in
        // the adapter.
        this.mDatas = entries == null ? new ArrayList<>() : entries;
        this.mLayoutResourceId = layoutResourceId;
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(mContext, parent, mLayoutResourceId);
    }

    protected abstract VH onCreateBaseViewHolder(Context context, ViewGroup parent, int layoutResId);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, getItem(position), position);
    }


    protected abstract void convert(VH holder, ENTRY entry, int position);


    public ENTRY getItem(int pos) {
        // Returns null instead of throwing for any index outside the list, so getFirstItem and
        // getLastItem give null on an empty list.
        return mDatas != null && pos >= 0 && pos < mDatas.size() ? mDatas.get(pos) : null;
    }

    public ENTRY getFirstItem() {
        return getItem(0);
    }

    public ENTRY getLastItem() {
        return getItem(getCount() - 1);
    }

    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public Context getContext() {
        return mContext;
    }

    public int getLayoutResourceId() {
        return mLayoutResourceId;
    }

    public void destroy() {

    }

    // new datas
    public void setNewData(List<ENTRY> datas) {
        synchronized (mLock) {
            // The list the adapter holds already has the new data; clearing it would lose it.
            if (datas != mDatas) {
                mDatas.clear();
                if (datas != null) mDatas.addAll(datas);
            }
            notifyDataSetChanged();
        }
    }

    // set datas
    public void _setNewData(List<ENTRY> datas) {
        synchronized (mLock) {
            if (datas == null) return;
            // Adopts the caller's list itself, where setNewData copies into the held list. A null
            // list is ignored and causes no redraw.
            mDatas = datas;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        synchronized (mLock) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    // add datas
    public void addAll(List<ENTRY> entries) {
        synchronized (mLock) {
            if (entries != null && !entries.isEmpty()) {
                final int count = entries.size();
                // Read before the add, so the inserted range starts at the first new row. An empty
                // or null list sends no notification.
                int itemCount = getItemCount();
                mDatas.addAll(entries);
                notifyItemRangeInserted(itemCount, count);
            }
        }
    }

    public void add(ENTRY entry) {
        synchronized (mLock) {
            if (entry == null) return;
            int itemCount = getItemCount();
            mDatas.add(entry);
            notifyItemInserted(itemCount);
        }
    }

    // remove
    public ENTRY remove(int pos) {
        // pos is a list index; an index out of range throws from the List before any notification
        // is sent.
        synchronized (mLock) {
            ENTRY entry = mDatas.remove(pos);
            notifyItemRemoved(pos);
            return entry;
        }
    }

    // set
    public void set(int pos, ENTRY entry) {
        synchronized (mLock) {
            mDatas.set(pos, entry);
            notifyItemChanged(pos);
        }
    }

    protected List<ENTRY> datas() {
        return mDatas;
    }

}
