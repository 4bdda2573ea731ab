/*
 * Calls loadData once, the first time the fragment is both visible and past view creation, for
 * view pagers where visibility can change before or after the view exists.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerLazyFragment extends AbsLazyFragment {
    /**
     * Set before loadData runs, so later visibility changes do not load again.
     */
    private boolean isLoadDataCompleted;
    private boolean isViewCreated;
    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, boolean inflateView, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, inflateView, savedInstanceState);
        isViewCreated = true;
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated && !isLoadDataCompleted) {
            isLoadDataCompleted = true;
            loadData();
        }
    }

    /**
     * Covers a fragment that was already visible when its view was created, since
     * setUserVisibleHint then ran before isViewCreated was true.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && !isLoadDataCompleted) {
            isLoadDataCompleted = true;
            loadData();
        }
    }

    @Override
    @Deprecated
    protected void onFirstLoadData() {
        super.onFirstLoadData();
    }

    public abstract void loadData();
}
