/*
 * Shows a pull-to-refresh list that loads in pages through a NetworkPageDataProvider, which
 * reports back to this fragment as its PageDataCallback. onCreate creates one backing list and the
 * provider that fills it. onViewCreated finds the refresh layout and recycler view, then wires the
 * adapter, layout manager, refresh handler and load-more listener. A refresh resets the list and
 * asks the provider for the first page, and scrolling to the end asks for the next page. The
 * results arrive in onRequestSuccess or onRequestError, which update the adapter and close
 * whichever indicator matches the loadMore flag.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.content.Context;
import android.os.Bundle;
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

public abstract class AbsPagerListFragment<ENTRY extends BaseData, EXTRA> extends PagerLazyFragment implements PageDataCallback<ENTRY, EXTRA>, OnLoadMoreListener{

    protected PtrKitFrameLayout mPtrLayout;
    protected LehoRecyclerView mRecyclerView;
    
    /**
     * The same instance is passed to the provider in onCreate and to the adapter in initViews. It
     * is created once per fragment, so it outlives any view that is destroyed and created again.
     */
    private ArrayList<ENTRY> mDatas;
    protected NetworkPageDataProvider<ENTRY, EXTRA> mDataProvider;
    
    private BaseAdapter<ENTRY, BaseViewHolder> mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<>();
        // This must run before initViews, which hands mDatas to the adapter; if it has not run,
        // the adapter receives null.
        mDataProvider = new NetworkPageDataProvider<>(mDatas, this);
    }

    @Override
    protected void onViewCreated(View view, boolean prepared, Bundle savedInstanceState) {
        super.onViewCreated(view, prepared, savedInstanceState);
        mPtrLayout = (PtrKitFrameLayout) findViewById(R.id.ptr_kit_layout);
        mRecyclerView = (LehoRecyclerView) findViewById(R.id.recycler_view);
        initViews();
    }

    
    @Override
    public void loadData() {
       // Starts the refresh animation; the handler set in initViews then calls onRefreshBegin, so
       // the views must already be wired.
       mPtrLayout.autoRefresh(true);
    }

    protected void initViews() {
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AbsPagerListFragment.this.onRefreshBegin();
            }
        });
        mLayoutManager = createLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnLoadMoreListener(this);
        // A new adapter is built each time the view is created, but it is always given the
        // long-lived mDatas.
        mAdapter = createAdapter(getContext(), getViewHolderResourceId(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void onRefreshBegin() {
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataRefresh();
        }
        mRecyclerView.reset();
        // The adapter is notified and the list view reset before the provider is asked for the
        // first page.
        mDataProvider.refreshData();
    }

    protected BaseAdapter<ENTRY, BaseViewHolder> createAdapter(Context context, int layoutId, List<ENTRY> datas) {
        return new CommonAdapter<ENTRY>(context, datas, layoutId) {
            @Override
            protected void convert(BaseViewHolder holder, ENTRY entry, int pos) {
                AbsPagerListFragment.this.convert(holder, entry, pos);
            }
        };
    }
    
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup parent) {
        LehoCommonsKit.get().getTitleBarDelegate().onCreateTitleBar(inflater, parent);
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.lehokit_fragment_abs_list;
    }

    @Override
    public long getCacheTime() {
        return 0;
    }
    
    @Override
    public int getRequestLimit() {
        // Serves as the page size and as the threshold in isNoData: any page shorter than 20 marks
        // the end of the list.
        return 20;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(BaseResponse<ResponseList<ENTRY>, EXTRA> baseResponse, List<ENTRY> datas, boolean loadMore) {
        if (datas == null) {
            // A null list is not treated as an empty page; it is wrapped as a converted
            // NullPointerException and sent down the error path, so the right indicator still
            // closes.
            onRequestError(NetworkException.convert(new NullPointerException()), loadMore);
        } else {
            // A refresh replaces the adapter contents and ends the pull indicator, while load-more
            // appends and ends the footer.
            if (!loadMore) {
                mAdapter.setNewData(datas);
                mPtrLayout.refreshComplete();
            } else {
                mAdapter.addAll(datas);
                mRecyclerView.loadMoreComplete();
            }
            // With a limit of 20, a page of 7 items gives 7 < 20, so no-more is set. A page of
            // exactly 20 leaves it unset, so one more request is made, and if that returns 0 items
            // the list is then marked ended.
            if (isNoData(datas.size(), getRequestLimit())) {
                mRecyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void onRequestError(NetworkException e, boolean loadMore) {
        // Failures leave the loaded data untouched and only close the indicator that was running.
        if (!loadMore) {
            mPtrLayout.refreshComplete();
        } else {
            mRecyclerView.loadMoreError();
        }
    }
    
    /**
     * Subclasses can override this to detect the end differently, for example when the server
     * returns short pages before the real end.
     */
    protected boolean isNoData(int responseLength, int requestLength) {
        return responseLength < requestLength;
    }
    
    protected abstract int getViewHolderResourceId();

    protected abstract void convert(BaseViewHolder holder, ENTRY entry, int pos);

    public BaseAdapter<ENTRY, BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onLoadMore(MeetRecycleView meetRecycleView, int lastVisibleItem, int totalItemCount) {
        // Only adapters that implement AdapterStatus are told that a load-more is starting.
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataLoadMore();
        }
        //load data
        IdCompare compare = mDataProvider.handleIdCompare();
        // A null IdCompare means the request goes ahead. A non-null one that reports noData ends
        // the list without sending a request.
        if(compare != null && compare.noData()) {
            mRecyclerView.setNoMore(true);
            return;
        }
        mDataProvider.loadMore();
    }

    @Override
    protected void onDestroyView(boolean prepared) {
        super.onDestroyView(prepared);
        if(mAdapter != null) {
            // Releases the adapter along with its view; mDatas survives for the next view.
            mAdapter.destroy();
        }
    }
}
