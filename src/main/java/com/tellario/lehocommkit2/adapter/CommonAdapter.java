/*
 * Fixes BaseAdapter's holder type to BaseViewHolder, inflating each entry row from its layout id
 * through BaseViewHolder.get; the class stays abstract for subclasses.
 */
package com.tellario.lehocommkit2.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<ENTRY> extends BaseAdapter<ENTRY, BaseViewHolder> {


    public CommonAdapter(Context context, List<ENTRY> list, int entryViewLayoutId) {
        super(context, list, entryViewLayoutId);
    }

    public CommonAdapter(Context context, int entryViewLayoutId) {
        super(context, entryViewLayoutId);
    }

    @Override
    protected BaseViewHolder onCreateBaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        return BaseViewHolder.get(context, parent, layoutId);
    }
}
