/*
 * A list fragment base, loaded without lazy deferral, that shows a paged list in a pull-to-refresh
 * layout and pages through a NetworkPageDataProvider. onCreate builds the shared mDatas list and
 * the provider, with this fragment as its callback. onViewCreated wires the views and the adapter,
 * and onActivityCreated starts an automatic refresh. Refresh and load-more calls go to the
 * provider. Results come back through onRequestSuccess and onRequestError, whose isLoadMore flag
 * decides between replacing data and appending it and picks which indicator to end. Subclasses
 * give the row layout and row binding.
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

/**
 * ENTRY must extend BaseData, and EXTRA is the second type argument of BaseResponse that the
 * callback receives.
 */
@SuppressWarnings("unused")
public abstract class AbsListFragment<ENTRY extends BaseData, EXTRA> extends BaseFragment implements PageDataCallback<ENTRY, EXTRA>, OnLoadMoreListener {

    protected PtrKitFrameLayout mPtrLayout;
    protected LehoRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * The same list is handed to the data provider in onCreate and to createAdapter in initViews.
     */
    private ArrayList<ENTRY> mDatas;
    private BaseAdapter<ENTRY, BaseViewHolder> mAdapter;

    protected NetworkPageDataProvider<ENTRY, EXTRA> mDataProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<>();
        // The provider receives this fragment as its PageDataCallback.
        mDataProvider = new NetworkPageDataProvider<>(mDatas, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content layout must hold these ids with these types, since initViews uses both views
        // without null checks.
        mPtrLayout = (PtrKitFrameLayout) findViewById(R.id.ptr_kit_layout);
        mRecyclerView = (LehoRecyclerView) findViewById(R.id.recycler_view);
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh starts here, after the view has been wired, and it runs each time this
        // callback fires.
        mPtrLayout.autoRefresh(true);
    }

    @Override
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup contentLayout) {
        LehoCommonsKit.get().getTitleBarDelegate().onCreateTitleBar(inflater, contentLayout);
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.lehokit_fragment_abs_list;
    }

    protected void initViews(){
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AbsListFragment.this.onRefreshBegin();
            }
        });
        mLayoutManager = createLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnLoadMoreListener(this);
        mAdapter = createAdapter(getContext(), getViewHolderResourceId(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void onRefreshBegin(){
        // Only adapters that implement AdapterStatus are told that a refresh is starting.
        if(null != mAdapter && mAdapter instanceof AdapterStatus) ((AdapterStatus) mAdapter).onDataRefresh();
        mRecyclerView.reset();
        // The provider makes the request and reports back through this fragment's callback
        // methods.
        mDataProvider.refreshData();
    }

    protected BaseAdapter<ENTRY, BaseViewHolder> createAdapter(Context context, int resId, List<ENTRY> data){
        // By default each row is bound through this fragment's convert. A replacement adapter must
        // still support setNewData and addAll.
        return new CommonAdapter<ENTRY>(context, data, resId) {
            @Override
            protected void convert(BaseViewHolder viewHolder, ENTRY item, int position) {
                AbsListFragment.this.convert(viewHolder, item, position);
            }
        };
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context){
        return new LinearLayoutManager(context);
    }

    protected abstract int getViewHolderResourceId();

    protected abstract void convert(BaseViewHolder viewHolder, ENTRY item, int position);

    @Override
    public void onRequestSuccess(BaseResponse<ResponseList<ENTRY>, EXTRA> response, List<ENTRY> data, boolean isLoadMore) {
        // Null data is treated as a failure: a wrapped NullPointerException goes to
        // onRequestError, so the indicators end just as they do on a network error.
        if(null == data){
            onRequestError(NetworkException.convert(new NullPointerException()), isLoadMore);
            return;
        }
        // A refresh replaces the adapter contents and stops the pull indicator, while a load-more
        // appends and ends the footer loading state.
        if(!isLoadMore){
            mAdapter.setNewData(data);
            mPtrLayout.refreshComplete();
        }else {
            mAdapter.addAll(data);
            mRecyclerView.loadMoreComplete();
        }
        // With the default limit of 20, a page of 12 items marks the end of the list, while a full
        // page of 20 allows another load-more.
        if(data.size() < getRequestLimit()){
            mRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRequestError(NetworkException e, boolean isLoadMore) {
        // Only the running indicator is ended, and the data already shown is kept.
        if(!isLoadMore){
            mPtrLayout.refreshComplete();
        }else {
            mRecyclerView.loadMoreError();
        }
    }

    public BaseAdapter<ENTRY, BaseViewHolder> getAdapter(){ return mAdapter; }

    /**
     * No work at request start, a cache time of zero, and a page size of 20. The page size is also
     * what onRequestSuccess compares with to find the last page.
     */
    @Override public void onRequestStart() { }
    @Override public long getCacheTime() { return 0L; }
    @Override public int getRequestLimit() { return 20; }

    @Override
    public void onLoadMore(MeetRecycleView recyclerView, int lastVisibleItemPosition, int adapterItemCount) {
        if(null != mAdapter && mAdapter instanceof AdapterStatus) ((AdapterStatus) mAdapter).onDataLoadMore();
        // If the provider's IdCompare reports no data, the list is marked as ended and no request
        // is made. A null IdCompare falls through to loadMore.
        IdCompare idCompare = mDataProvider.handleIdCompare();
        if(null != idCompare && idCompare.noData()){
            mRecyclerView.setNoMore(true);
        }else {
            mDataProvider.loadMore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is only destroyed if initViews created it.
        if(null != mAdapter) mAdapter.destroy();
    }

}
