/*
 * Item binder for the multitype library that inflates getLayoutResourceId() into a BaseViewHolder;
 * subclasses supply the layout and the binding.
 */
package com.tellario.lehocommkit2.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseViewBinder<T> extends ItemViewBinder<T, BaseViewHolder> {

    @NonNull
    @Override
    protected BaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView attaches
        // the view itself.
        View view = inflater.inflate(getLayoutResourceId(), parent, false);
        return BaseViewHolder.get(view);
    }

    @LayoutRes
    protected abstract int getLayoutResourceId();

}
