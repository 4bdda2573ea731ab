/*
 * Shows a pull-to-refresh paged list that fetches its own pages with RxJava rather than through a
 * data provider. Refresh and load-more both call requestData, which builds request Params from the
 * subclass and adds a limit and a paging key computed from the last adapter item. It sends the
 * request through RxNetwork with the subclass's TypeToken, turns missing response parts into an
 * empty list, and then replaces or appends adapter data on the main thread. Each subscription is
 * kept in a CompositeDisposable that is cleared when the view is destroyed, so pending responses
 * stop reaching the views after that point. Subclasses supply requestParams, getRxTypeToken, the
 * item layout and convert.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.annotation.SuppressLint;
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
import com.tellario.lehocommkit2.network.Params;
import com.tellario.lehocommkit2.network.RxNetwork;
import com.tellario.lehocommkit2.provider.rxlistdata.Paginate;
import com.tellario.lehocommkit2.uikit.widget.ptrrefresh.PtrKitFrameLayout;
import com.tellario.lehocommkit2.uikit.widget.recycleview.LehoRecyclerView;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.meetrecycle.MeetRecycleView;
import net.soulwolf.meetrecycle.OnLoadMoreListener;

public abstract class AbsPagerRxListFragment<ENTRY extends BaseData, EXTRA> extends PagerLazyFragment implements
        OnLoadMoreListener {

    protected PtrKitFrameLayout mPtrLayout;
    protected LehoRecyclerView mRecyclerView;

    private ArrayList<ENTRY> mDatas;

    private BaseAdapter<ENTRY, BaseViewHolder> mAdapter;

    /** Requests still running when the fragment goes are disposed with it. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * This single instance is reused: handlerPaginate rewrites its value before every request, and
     * its key "idCompare" is sent as the parameter name.
     */
    protected Paginate mPaginate = new Paginate("idCompare", "");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<>();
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
        mPtrLayout.autoRefresh(true);
    }

    protected void initViews() {
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AbsPagerRxListFragment.this.onRefreshBegin();
            }
        });
        mLayoutManager = createLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnLoadMoreListener(this);
        mAdapter = createAdapter(getContext(), getViewHolderResourceId(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void onRefreshBegin() {
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataRefresh();
        }
        mRecyclerView.reset();
        // Passing false means the result replaces the list and completes the pull indicator, not
        // the load-more footer.
        requestData(false);
    }

    protected BaseAdapter<ENTRY, BaseViewHolder> createAdapter(Context context, int layoutId, List<ENTRY> datas) {
        return new CommonAdapter<ENTRY>(context, datas, layoutId) {
            @Override
            protected void convert(BaseViewHolder holder, ENTRY entry, int pos) {
                AbsPagerRxListFragment.this.convert(holder, entry, pos);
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

    protected abstract int getViewHolderResourceId();

    protected abstract void convert(BaseViewHolder holder, ENTRY entry, int pos);


    public BaseAdapter<ENTRY, BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onLoadMore(MeetRecycleView meetRecycleView, int lastVisibleItem, int totalItemCount) {
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataLoadMore();
        }
        // Passing true makes handlerPaginate anchor the request on the last loaded item and makes
        // the result append.
        requestData(true);
    }

    protected abstract Params requestParams();

    /**
     * Returns a long because it is added to Params and compared against the page size in
     * requestData.
     */
    protected long getRequestLimit() {
        return 20L;
    }

    protected abstract TypeToken<BaseResponse<ResponseList<ENTRY>, EXTRA>> getRxTypeToken();

    /**
     * Builds a new request for each call, taking the response type from getRxTypeToken; subclasses
     * can override this to add operators or use another source.
     */
    protected Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable(Params params) {
        return RxNetwork.accept(params, new RxNetwork.TypeAdapter<ResponseList<ENTRY>, EXTRA>() {
            @Override
            public TypeToken<BaseResponse<ResponseList<ENTRY>, EXTRA>> getTypeToken() {
                return getRxTypeToken();
            }
        });
    }

    protected Paginate handlerPaginate(Paginate defaultPaginate, List<ENTRY> datas, boolean loadMore) {
        // This reads through getAdapter, so requestData only works after initViews has created the
        // adapter.
        BaseData last = getAdapter().getLastItem();
        // when loading more, request items older than the last loaded id
        defaultPaginate.value = loadMore && last != null ? "<" + last.id : "";
        // For example, on load-more with a last item whose id is 42, the value becomes "<42". On a
        // refresh, or on load-more with an empty adapter, it becomes "", whatever was sent before.
        return defaultPaginate;
    }

    @SuppressLint("CheckResult")
    protected void requestData(final boolean loadMore) {
        Params params = requestParams();
        // The limit also drives end detection in the success consumer, so both must use the same
        // getRequestLimit.
        params.add("limit", getRequestLimit());
        // The returned object is stored, so an override can swap in its own Paginate and keep it
        // for later requests.
        mPaginate = handlerPaginate(mPaginate, mDatas, loadMore);
        params.add(mPaginate.key, mPaginate.value);

        Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable = observable(params);

        // Adding the subscription to mDisposables lets onDestroyView dispose it while the request
        // is still running.
        mDisposables.add(observable.map(new Function<BaseResponse<ResponseList<ENTRY>, EXTRA>, List<ENTRY>>() {

            @Override
            public List<ENTRY> apply(@NonNull BaseResponse<ResponseList<ENTRY>, EXTRA> response) throws Exception {
                // A missing res or datas becomes an empty list, so the success path never sees
                // null. An empty refresh therefore clears the list, and since 0 < 20 it also marks
                // no more.
                if (response.res == null) {
                    response.res = new ResponseList<>();
                }

                if (response.res.datas == null) {
                    response.res.datas = new ArrayList<>();
                }
                return response.res.datas;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ENTRY>>() {
            @Override
            public void accept(List<ENTRY> entries) throws Exception {
                if (!loadMore) {
                    mAdapter.setNewData(entries);
                    mPtrLayout.refreshComplete();
                } else {
                    mAdapter.addAll(entries);
                    mRecyclerView.loadMoreComplete();
                }
                // The int size is compared with the long limit; with a limit of 20, any page of 0
                // to 19 items sets no-more.
                if (entries.size() < getRequestLimit()) {
                    mRecyclerView.setNoMore(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only printed and the indicator closed; the data already shown stays.
                throwable.printStackTrace();
                if (!loadMore) {
                    mPtrLayout.refreshComplete();
                } else {
                    mRecyclerView.loadMoreError();
                }
            }
        }));
    }

    @Override
    protected void onDestroyView(boolean prepared) {
        super.onDestroyView(prepared);
        // clear disposes pending requests but, unlike dispose, leaves the container usable for
        // requests made after the view is created again.
        mDisposables.clear();
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }
}
