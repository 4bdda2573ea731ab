/*
 * A lazy list fragment that loads pages from the network into a RecyclerView with pull-to-refresh.
 * One list, created in onCreate, is shared by the data provider and the adapter. The first load
 * triggers a refresh, whose handler calls onRefreshBegin to ask the provider for fresh data, and
 * scrolling to the end calls onLoadMore. The provider reports back through the PageDataCallback
 * methods, which replace or append entries, end the refresh or load-more state, and mark the list
 * as having no more.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.adapter.AdapterStatus;
import com.tellario.lehocommkit2.adapter.BaseAdapter;
import com.tellario.lehocommkit2.adapter.BaseViewHolder;
import com.tellario.lehocommkit2.adapter.CommonAdapter;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.ResponseList;
import com.tellario.lehocommkit2.model.BaseData;
import com.tellario.lehocommkit2.provider.apilistdata.IdCompare;
import com.tellario.lehocommkit2.provider.apilistdata.NetworkPageDataProvider;
import com.tellario.lehocommkit2.provider.apilistdata.PageDataCallback;
import com.tellario.lehocommkit2.uikit.widget.ptrrefresh.PtrKitFrameLayout;
import com.tellario.lehocommkit2.uikit.widget.recycleview.LehoRecyclerView;
import com.selritra.common.network.exception.NetworkException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.meetrecycle.MeetRecycleView;
import net.soulwolf.meetrecycle.OnLoadMoreListener;

public abstract class AbsLazyListFragment<ENTRY extends BaseData, EXTRA> extends AbsLazyFragment
        implements PageDataCallback<ENTRY, EXTRA>, OnLoadMoreListener {


    protected PtrKitFrameLayout mPtrLayout;
    protected LehoRecyclerView mRecyclerView;
    protected BaseAdapter<ENTRY, BaseViewHolder> mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * This list is given to both the provider and the adapter, so the two start from the same
     * entries.
     */
    private ArrayList<ENTRY> mDatas;
    protected NetworkPageDataProvider<ENTRY, EXTRA> mDataProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<>();
        mDataProvider = new NetworkPageDataProvider<>(mDatas, this);
    }

    @Override
    protected void onViewCreated(View view, boolean prepared, Bundle savedInstanceState) {
        // In lazy mode this runs once per fragment, so views are found and configured only for the
        // first view.
        super.onViewCreated(view, prepared, savedInstanceState);
        mPtrLayout = (PtrKitFrameLayout) findViewById(R.id.ptr_kit_layout);
        mRecyclerView = (LehoRecyclerView) findViewById(R.id.recycler_view);
        initViews();
    }

    @Override
    protected void onFirstLoadData() {
        super.onFirstLoadData();
        // onViewCreated has already run initViews by this point, so the pull-to-refresh handler is
        // in place to receive this refresh.
        mPtrLayout.autoRefresh(true);
    }

    protected void initViews() {
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AbsLazyListFragment.this.onRefreshBegin();
            }
        });
        mLayoutManager = createLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnLoadMoreListener(this);
        mAdapter = createAdapter(getContext(), getViewHolderResourceId(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Tells an adapter that implements AdapterStatus that a refresh started, then resets the
     * recycler view before asking the provider for fresh data.
     */
    protected void onRefreshBegin() {
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataRefresh();
        }
        mRecyclerView.reset();
        mDataProvider.refreshData();
    }

    /**
     * The default adapter binds each row by calling convert with the layout from
     * getViewHolderResourceId; override this to use another adapter type.
     */
    protected BaseAdapter<ENTRY, BaseViewHolder> createAdapter(Context context, int resource, List<ENTRY> datas) {
        return new CommonAdapter<ENTRY>(context, datas, resource) {
            @Override
            protected void convert(BaseViewHolder holder, ENTRY entry, int relativePosition) {
                AbsLazyListFragment.this.convert(holder, entry, relativePosition);
            }
        };
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected abstract int getViewHolderResourceId();

    protected abstract void convert(BaseViewHolder baseViewHolder, ENTRY entry, int relativePosition);

    @Override
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup viewGroup) {
        LehoCommonsKit.get().getTitleBarDelegate().onCreateTitleBar(inflater, viewGroup);
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.lehokit_fragment_abs_list;
    }

    @Override
    public long getCacheTime() {
        return 0L;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(BaseResponse<ResponseList<ENTRY>, EXTRA> tail, List<ENTRY> entries, boolean loadMore) {
        // A null list is reported as an error wrapping a NullPointerException, so the refresh or
        // load-more indicator still ends.
        if (entries == null) {
            onRequestError(NetworkException.convert(new NullPointerException()), loadMore);
        } else {
            // A refresh replaces the adapter's data and closes the pull indicator; a later page is
            // appended and ends the load-more state.
            if (!loadMore) {
                mAdapter.setNewData(entries);
                mPtrLayout.refreshComplete();
            } else {
                mAdapter.addAll(entries);
                mRecyclerView.loadMoreComplete();
            }
            // A short page means there is no further page. With the default limit of 20, a page of
            // 13 entries marks the list as having no more, while a full page of 20 leaves loading
            // enabled.
            if (isNoData(entries.size(), getRequestLimit())) {
                mRecyclerView.setNoMore(true);
            }
        }
    }

    protected boolean isNoData(int size, int limit) {
        return size < limit;
    }

    @Override
    public void onRequestError(NetworkException exception, boolean loadMore) {
        // Only the indicator of the failed request is cleared; the data already shown stays as it
        // was.
        if (!loadMore) {
            mPtrLayout.refreshComplete();
        } else {
            mRecyclerView.loadMoreError();
        }
    }

    @Override
    public int getRequestLimit() {
        return 20;
    }

    public BaseAdapter<ENTRY, BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onLoadMore(MeetRecycleView refreshView, int nextPage, int pageSize) {
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataLoadMore();
        }
        // When the provider's id comparison reports no data, the list is marked as having no more
        // and no request is made; otherwise the provider loads the next page.
        IdCompare idCompare = mDataProvider.handleIdCompare();
        if (idCompare != null && idCompare.noData()) {
            mRecyclerView.setNoMore(true);
        } else {
            mDataProvider.loadMore();
        }
    }

    @Override
    protected void onDestroyView(boolean prepared) {
        super.onDestroyView(prepared);
        // In lazy mode this is called from onDestroy, so the adapter is released with the fragment
        // rather than with its view.
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }
}
