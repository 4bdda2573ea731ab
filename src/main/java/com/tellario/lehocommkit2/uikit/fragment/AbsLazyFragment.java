/*
 * A fragment base that, in lazy mode, keeps one content view for the whole fragment instance and
 * runs its setup hooks once. onCreateView reuses the cached view, and onViewCreated calls the
 * three-argument hook only until the view is marked prepared. onActivityCreated fires
 * onFirstLoadData once, and in lazy mode the teardown hook moves from onDestroyView to onDestroy.
 * Returning false from hasLazyMode turns all of this off.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsLazyFragment extends BaseFragment {

    private View mConvertView;

    protected boolean isFirstLoadData;
    protected boolean isPrepared;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoadData = false;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hasLazyMode()) {
            if (mConvertView == null) {
                mConvertView = onCreateView(inflater, container, false, savedInstanceState);
            }
            // The cached view may still be attached to the previous container, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            return mConvertView;
        }
        return onCreateView(inflater, container, false, savedInstanceState);
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup container, boolean compat,
                                Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (hasLazyMode()) {
            if (!isPrepared()) {
                // In lazy mode the prepared argument is always false here, because the flag is set
                // only after this call.
                onViewCreated(view, isPrepared(), savedInstanceState);
                // mark the view as prepared.
                isPrepared = true;
            }
        } else {
            onViewCreated(view, isPrepared, savedInstanceState);
        }
    }

    protected void onViewCreated(View view, boolean prepared, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again when the view is recreated; this flag is reset only in
        // onCreate, so the load happens once per fragment creation.
        if (!isFirstLoadData()) {
            isFirstLoadData = true;
            onFirstLoadData();
        }
    }

    protected void onFirstLoadData() {
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isFirstLoadData() {
        return isFirstLoadData;
    }

    public View getConvertView() {
        return mConvertView;
    }

    protected boolean hasLazyMode() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!hasLazyMode()) {
            onDestroyView(isPrepared);
        }
    }

    @Override
    public void onDestroy() {
        // In lazy mode the cached view outlives onDestroyView, so its teardown waits until the
        // fragment itself is destroyed.
        if (hasLazyMode()) {
            onDestroyView(isPrepared);
        }
        super.onDestroy();
    }

    protected void onDestroyView(boolean prepared) {
    }

}
