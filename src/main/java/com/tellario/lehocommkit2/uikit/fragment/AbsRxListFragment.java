/*
 * Base fragment for a pull-to-refresh list whose pages come from an RxJava network request. The
 * view callbacks wire the refresh layout and the recycler view to two entry points, onRefreshBegin
 * and onLoadMore, and both end in requestData with a flag that says whether to append. requestData
 * builds parameters from the subclass, a page limit and a cursor taken from the adapter's last
 * item, then maps the response to a non-null list and applies it on the main thread. The adapter
 * is handed the mDatas list created in onCreate, and every request is held in one disposable
 * container that is cleared when the view goes.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.annotation.SuppressLint;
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

public abstract class AbsRxListFragment<ENTRY extends BaseData, EXTRA> extends BaseFragment implements OnLoadMoreListener {

    protected PtrKitFrameLayout mPtrLayout;

    protected LehoRecyclerView mRecyclerView;

    /**
     * Cursor sent with each request: the key stays "idCompare", and handlerPaginate rewrites the
     * value before every call.
     */
    protected Paginate mPaginate = new Paginate("idCompare","");

    protected RecyclerView.LayoutManager mLayoutManager;

    private BaseAdapter<ENTRY, BaseViewHolder> mAdapter;

    /**
     * Created once per fragment in onCreate and passed to the adapter in initViews, so it exists
     * before the view is built.
     */
    private ArrayList<ENTRY> mDatas;

    /** Requests still running when the view goes are disposed with it. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views come from the layout returned by getContentLayoutResourceId; a subclass that
        // changes that layout must keep these ids with these widget types, or the casts fail.
        mPtrLayout = (PtrKitFrameLayout) findViewById(R.id.ptr_kit_layout);
        mRecyclerView = (LehoRecyclerView) findViewById(R.id.recycler_view);
        initViews();
    }
    /**
     * Runs after onViewCreated, so mPtrLayout is already set; autoRefresh starts the
     * pull-to-refresh, and the handler set in initViews then calls onRefreshBegin for the first
     * page.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refresh
        mPtrLayout.autoRefresh(true);
    }

    /**
     * The refresh handler, layout manager and load-more listener are attached first, then the
     * adapter is created with mDatas and set on the recycler view, so getAdapter returns null
     * until this has run.
     */
    protected void initViews() {
        // init
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AbsRxListFragment.this.onRefreshBegin();
            }
        });

        // layout manager
        mLayoutManager = createLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnLoadMoreListener(this);

        // adapter
        mAdapter = createAdapter(getContext(), getViewHolderResourceId(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Refresh path: tells an adapter that implements AdapterStatus that a refresh is starting,
     * resets the recycler view and requests with loadMore false, which empties the cursor value.
     */
    protected void onRefreshBegin() {
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataRefresh();
        }
        mRecyclerView.reset();
        requestData(false);
    }
    /**
     * The default adapter is a CommonAdapter whose convert forwards to this fragment's abstract
     * convert; override to supply another BaseAdapter over the same list.
     */
    @SuppressWarnings("unchecked")
    protected BaseAdapter<ENTRY, BaseViewHolder> createAdapter(Context context, int viewResource, List<ENTRY> datas) {
        return new CommonAdapter<ENTRY>(context, datas, viewResource) {
            @Override
            protected void convert(BaseViewHolder holder, ENTRY entry, int position) {
                AbsRxListFragment.this.convert(holder, entry, position);
            }
        };
    }
    /**
     * Override to use a grid or another layout manager; the default is a vertical
     * LinearLayoutManager.
     */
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
    protected abstract void convert(BaseViewHolder holder, ENTRY t, int position);
    public BaseAdapter<ENTRY, BaseViewHolder> getAdapter() {
        return mAdapter;
    }
    /**
     * Load-more path, called by the recycler view once initViews has registered this fragment as
     * its listener; it mirrors onRefreshBegin but requests with loadMore true.
     */
    @Override
    public void onLoadMore(MeetRecycleView view, int firstVisibleItem, int visibleItemCount) {
        if (mAdapter != null && mAdapter instanceof AdapterStatus) {
            ((AdapterStatus) mAdapter).onDataLoadMore();
        }
        requestData(true);
    }

    /**
     * Builds the cursor from the adapter's last item: when appending and a last item exists, the
     * value becomes "<" plus its id, so an id of 57 gives "<57"; a refresh or an empty adapter
     * gives an empty value. Needs initViews to have created the adapter.
     */
    protected Paginate handlerPaginate(Paginate paginate, List<ENTRY> datas, boolean loadMore) {
        ENTRY last = getAdapter().getLastItem();
        String lastOrder = (loadMore && last != null) ? "<" + last.id : "";
        paginate.value = lastOrder;
        return paginate;
    }

    /**
     * Page size sent as "limit"; a response with fewer entries marks the list as having no more
     * pages.
     */
    protected long getRequestLimit() {
        return 20;
    }
    protected abstract Params requestParams();

    protected abstract TypeToken<BaseResponse<ResponseList<ENTRY>, EXTRA>> getRxTypeToken();

    /**
     * Wraps the request in RxNetwork with a type adapter whose TypeToken comes from
     * getRxTypeToken, so the response parses into a list of ENTRY with extras of EXTRA.
     */
    protected Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable(Params params) {
        return RxNetwork.accept(params, new RxNetwork.TypeAdapter<ResponseList<ENTRY>, EXTRA>() {
            @Override
            public TypeToken<BaseResponse<ResponseList<ENTRY>, EXTRA>> getTypeToken() {
                return getRxTypeToken();
            }
        });
    }

    @SuppressLint("CheckResult")
    protected void requestData(final boolean loadMore) {
        // The limit and the cursor key and value are added to whatever requestParams returns.
        Params params = requestParams();
        params.add("limit",Long.valueOf(getRequestLimit()));
        mPaginate = handlerPaginate(mPaginate, mDatas,loadMore);
        params.add(mPaginate.key,mPaginate.value);

        // The map step swaps a null res or a null datas for empty ones, so the subscriber always
        // gets a list and an empty page still ends the refresh or load-more.
        mDisposables.add(observable(params)
                .map(new Function<BaseResponse<ResponseList<ENTRY>, EXTRA>, List<ENTRY>>() {
                    @Override
                    public List<ENTRY> apply(@NonNull BaseResponse<ResponseList<ENTRY>, EXTRA> response) throws Exception {
                        if (response.res == null) {
                            response.res = new ResponseList<>();
                        }
                        if (response.res.datas == null) {
                            response.res.datas = new ArrayList<>();
                        }
                        return response.res.datas;
                   }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ENTRY>>() {
                    @Override
                    public void accept(List<ENTRY> entries) throws Exception {
                        // A refresh replaces the adapter data and closes the pull header; a
                        // load-more appends and closes the footer.
                        if (!loadMore) {
                            mAdapter.setNewData(entries);
                            mPtrLayout.refreshComplete();
                        } else {
                            mAdapter.addAll(entries);
                            mRecyclerView.loadMoreComplete();
                        }
                        // With the default limit of 20, a page of 12 entries sets no-more so the
                        // footer stops asking for pages, while a full page of 20 leaves it on.
                        if (entries.size() < getRequestLimit()) {
                            mRecyclerView.setNoMore(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure the refresh header is still closed, and a failed load-more is
                        // marked as an error on the recycler view.
                        if (!loadMore) {
                            mPtrLayout.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreError();
                        }
                    }
                }));
    }
    /**
     * clear disposes pending requests so their callbacks cannot touch views after the view is
     * gone, yet keeps the container usable for requests made once a new view is created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDisposables.clear();
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }
}
