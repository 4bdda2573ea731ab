/*
 * Fixes BaseAdAdapter's holder type to BaseViewHolder, so both entry rows and ad rows are inflated
 * from their layout ids into plain BaseViewHolder instances.
 */
package com.tellario.lehocommkit2.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdAdapter<ENTRY, AD> extends BaseAdAdapter<ENTRY, BaseViewHolder, AD> {

    public CommonAdAdapter(Context context, int entryViewLayoutId, int adViewLayoutId, int adInterval) {
        super(context, entryViewLayoutId, adViewLayoutId, adInterval);
    }

    public CommonAdAdapter(Context context, List<ENTRY> list, int entryViewLayoutId, int adViewLayoutId, int adInterval) {
        super(context, list, entryViewLayoutId, adViewLayoutId, adInterval);
    }

    @Override
    protected BaseViewHolder onCreateBaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        return BaseViewHolder.get(context, parent, layoutId);
    }

    @Override
    protected BaseViewHolder onCreateAdViewHolder(ViewGroup parent, int viewType, int layoutId) {
        // The context is taken from the parent because this hook receives none; viewType is not
        // used here.
        return BaseViewHolder.get(parent.getContext(), parent, layoutId);
    }
}
