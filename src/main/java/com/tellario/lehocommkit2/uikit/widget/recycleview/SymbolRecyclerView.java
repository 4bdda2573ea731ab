/*
 * Extends RecyclerView with an optional header and footer mode. In MODE_SMART each adapter given
 * to setAdapter or swapAdapter is wrapped by a lazily created SmartAdapter, while getAdapter hands
 * back the adapter held by that wrapper. Adding or removing a header or footer switches the view
 * into MODE_SMART first, which rewraps the current adapter. The count and position helpers
 * delegate to the same SmartAdapter, so callers can translate between positions in the wrapped
 * list and in their own adapter.
 */
package com.tellario.lehocommkit2.uikit.widget.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tellario.lehocommkit2.adapter.SmartAdapter;

/**
 * Recyclerview
 */

public class SymbolRecyclerView extends RecyclerView {

    public final static int MODE_NONE = 0x00;
    public final static int MODE_SMART = 0x01;

    /**
     * Starts as MODE_NONE, so adapters are installed unwrapped until setAdapterMode or a header or
     * footer call switches the mode.
     */
    private int mAdapterMode = MODE_NONE;
    @Nullable
    private SmartAdapter mSmartAdapter;

    public SymbolRecyclerView(Context context) {
        super(context);
    }

    public SymbolRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SymbolRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reinstalling getAdapter() under the new mode converts in both directions: leaving MODE_SMART
     * installs the unwrapped adapter directly, and entering it wraps the current one. The early
     * return keeps repeated header calls from reinstalling the adapter each time.
     */
    public void setAdapterMode(int mode) {
        if (mAdapterMode == mode) {
            return;
        }
        mAdapterMode = mode;
        setAdapter(getAdapter());
    }

    public int getAdapterMode() {
        return mAdapterMode;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapterMode() == MODE_SMART) {
            super.setAdapter(getSmartAdapter().wrapper(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if (getAdapterMode() == MODE_SMART) {
            super.swapAdapter(getSmartAdapter().wrapper(adapter),
                    removeAndRecycleExistingViews);
        } else {
            super.swapAdapter(adapter, removeAndRecycleExistingViews);
        }
    }

    @Override
    public Adapter getAdapter() {
        Adapter adapter = super.getAdapter();
        // When the installed adapter is the SmartAdapter instance itself, the adapter held by
        // getWrapper is returned instead, which lets setAdapterMode reinstall it unwrapped.
        if (adapter == getSmartAdapter()) {
            return getSmartAdapter().getWrapper();
        }
        return adapter;
    }

    /**
     * Returns what is actually installed, which in MODE_SMART is the result of
     * SmartAdapter.wrapper.
     */
    public Adapter getRealAdapter() {
        return super.getAdapter();
    }

    @NonNull
    public SmartAdapter getSmartAdapter() {
        if (mSmartAdapter == null) {
            mSmartAdapter = new SmartAdapter();
        }
        return mSmartAdapter;
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The SmartAdapter is told about a new layout manager only while in MODE_SMART.
        if (getAdapterMode() == MODE_SMART) {
            getSmartAdapter().onLayoutManagerChanged(this);
        }
    }


    @UiThread
    public void addHeaderView(@NonNull View view) {
        setAdapterMode(MODE_SMART);
        getSmartAdapter().addHeaderView(view);
    }

    @UiThread
    public void removeHeaderView(@NonNull View view) {
        setAdapterMode(MODE_SMART);
        getSmartAdapter().removeHeaderView(view);
    }

    @UiThread
    public void addFooterView(@NonNull View view) {
        setAdapterMode(MODE_SMART);
        getSmartAdapter().addFooterView(view);
    }

    @UiThread
    public void removeFooterView(@NonNull View view) {
        setAdapterMode(MODE_SMART);
        getSmartAdapter().removeFooterView(view);
    }

    /**
     * These helpers use the SmartAdapter even in MODE_NONE, creating an empty one on first use.
     */
    public int getHeaderCount() {
        return getSmartAdapter().getHeaderCount();
    }

    public int getFooterCount() {
        return getSmartAdapter().getFooterCount();
    }

    public int getWrapperCount() {
        return getSmartAdapter().getWrapperCount();
    }


    public int adjustWrapperPosition(int position) {
        return getSmartAdapter().adjustWrapperPosition(position);
    }

    public int adjustSmartPosition(int position) {
        return getSmartAdapter().adjustSmartPosition(position);
    }
}
