/*
 * Runs a pull-to-refresh list page for a SymbolHost. onViewCreated hooks the refresh layout's
 * refresh and load-more gestures to the host, builds the adapter over one Symbols list kept for
 * the provider's life, and attaches it to the recycler; onActivityCreated then starts an automatic
 * refresh on that layout, so it must come after onViewCreated. requestData builds parameters with
 * a limit and a paging key, cancels any request still running, passes the host's network
 * observable through response cleanup and the host's combineSymbols, and on the main thread
 * replaces or appends the adapter data. onDestroyView releases the adapter and the pending
 * request.
 */
package com.tellario.lehocommkit2.provider.typesymbol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.adapter.BaseViewBinder;
import com.tellario.lehocommkit2.adapter.SymbolsAdapter;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.ResponseList;
import com.tellario.lehocommkit2.model.BaseData;
import com.tellario.lehocommkit2.network.Params;
import com.tellario.lehocommkit2.network.RxNetwork;
import com.tellario.lehocommkit2.uikit.widget.ptrrefresh.LHRefreshLayout;
import com.tellario.lehocommkit2.uikit.widget.recycleview.SymbolRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

public class SymbolProvider<E extends BaseData, EXTRA> {

    /**
     * Default page size of 20, returned by getRequestLimit.
     */
    public static final int REQUEST_LIMIT = 2*10;

    private final SymbolHost<E, EXTRA> mHost;
    private final Symbols<E> mSymbols;
    private SymbolRecyclerView mRecyclerView;
    private SymbolsAdapter mAdapter;
    private LHRefreshLayout mRefreshLayout;
    /**
     * Reused across requests; the host's combinePaginate rewrites it before each one.
     */
    private Paginate mPaginate;

    public SymbolProvider(
            @NonNull SymbolHost<E, EXTRA> host
    ) {
        mHost = host;
        mSymbols = new Symbols<>();
        mPaginate = new Paginate();
    }

    public void onViewCreated(View rootview) {
        // Views are found through the host by fixed ids and cast, so the layout must hold an
        // LHRefreshLayout and a SymbolRecyclerView under these ids; rootview supplies only the
        // Context.
        mRefreshLayout = (LHRefreshLayout) mHost.findViewById(R.id.refresh_layout);
        mRecyclerView = (SymbolRecyclerView) mHost.findViewById(R.id.recycler_view);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mHost.onLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mHost.onRefresh();
            }
        });

        // When the view is rebuilt, the old adapter is destroyed and the new one is built over the
        // same mSymbols instance.
        if (mAdapter != null) mAdapter.destroy();
        mAdapter = mHost.onCreateAdapter(rootview.getContext(), mSymbols);
        mHost.combineSymbolsViewBinder(rootview.getContext(), mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootview.getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    public void onActivityCreated() {
        mRefreshLayout.autoRefresh();   // 自动刷新
    }

    public SymbolsAdapter onCreateAdapter(Context context, Symbols<E> symbols) {
        return new SymbolsAdapter(symbols);
    }

    /**
     * Registers the host's view binder for its general symbol class; a null binder registers
     * nothing.
     */
    public void combineSymbolsViewBinder(Context context, SymbolsAdapter adapter) {
        BaseViewBinder<E> viewBinder = mHost.getGeneralViewBinder(context);
        if (viewBinder != null) {
            adapter.register(mHost.getGeneralSymbolClass(), viewBinder);
        } // 注册转换器
    }

    public void requestData(int direction) {
        // Captured by the callbacks below to choose between replacing and appending.
        boolean loadMore = (direction == SymbolHost.DIRECTION_LOADMORE);  // 上拉 请求更多标记

        // 请求数据参数
        final MutableBoolean noMoreData = new MutableBoolean(false);
        Params params = mHost.requestParams();
        params.add("limit", mHost.getRequestLimit());   // 请求数据的数量
        // The host updates mPaginate in place; with the default combinePaginate a refresh resets
        // it and a load-more sets idCompare from the last loaded id.
        mHost.combinePaginate(mPaginate, mSymbols, direction);
        params.add(mPaginate.key, mPaginate.value);

        // 取消请求
        if (mDisposable != null) {
            // One request runs at a time; disposing the old one keeps a slower earlier response,
            // such as a load-more overtaken by a refresh, from reaching the adapter.
            mDisposable.dispose();
            mDisposable = null;
        }

        // 请求数据
        mDisposable = mHost.observable(params)
                .map(new Function<BaseResponse<ResponseList<E>, EXTRA>,
                        BaseResponse<ResponseList<E>, EXTRA>>() {
                    @Override
                    public BaseResponse<ResponseList<E>, EXTRA> apply(
                            @NonNull BaseResponse<ResponseList<E>, EXTRA> response
                    ) throws Exception {
                        // Null res or datas become empty values, so later steps and the subscriber
                        // always get a list.
                        if (response.res == null)
                            response.res = ResponseList.emptyResponseList();
                        if (response.res.datas == null)
                            response.res.datas = Collections.emptyList();

                        // 返回条数少于请求数量时表示没有更多数据
                        noMoreData.value = (response.res.datas.size() < mHost.getRequestLimit());
                        return response;
                    }
                })
                .flatMap(new Function<BaseResponse<ResponseList<E>, EXTRA>,
                        ObservableSource<BaseResponse<ResponseList<E>, EXTRA>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ResponseList<E>, EXTRA>> apply(
                            BaseResponse<ResponseList<E>, EXTRA> response
                    ) throws Exception {
                        // The host may reshape or replace the response; whatever it emits
                        // continues down the chain.
                        return mHost.combineSymbols(Observable.just(response));
                    }
                })
                .map(new Function<BaseResponse<ResponseList<E>, EXTRA>, List<E>>() {
                    @Override
                    public List<E> apply(
                            BaseResponse<ResponseList<E>, EXTRA> response
                    ) throws Exception {
                        return response.res.datas;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<E>>() {
                    @Override
                    public void accept(
                            List<E> datas
                    ) throws Exception {
                        // A refresh replaces all adapter data; a load-more appends the new page.
                        if (!loadMore) {
                            mAdapter.setNewData(datas);
                            mHost.refreshComplete();
                        } else {
                            mAdapter.addAll(datas);
                            mHost.loadMoreComplete();
                        }

                        // Set only on success, so after an error the earlier no-more-data state
                        // stays.
                        mHost.setNoMoreData(noMoreData.value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(
                            Throwable throwable
                    ) throws Exception {
                        throwable.printStackTrace();
                        // An error still ends the refresh or load-more indicator but leaves the
                        // data untouched.
                        if (!loadMore) {
                            mHost.refreshComplete();
                        } else {
                            mHost.loadMoreComplete();
                        }
                    }
                });
    }
    /**
     * Handle to the request in flight, disposed before the next request and in onDestroyView.
     */
    private Disposable mDisposable;

    public void combinePaginate(Paginate paginate, Symbols<E> symbols, int direction) {
        if (direction == SymbolHost.DIRECTION_LOADMORE) {
            // Paging looks only at the last element of the general symbol class, skipping other
            // types in the list: a last id of 57 gives "<57", and with none loaded the value is
            // empty.
            BaseData last = symbols.getSymbolsLast(mHost.getGeneralSymbolClass());
            paginate.set("idCompare", last == null ? "" : "<" + last.id); // 上拉要比对ID
        } else {
            paginate.reset();
        }
    }

    public Observable<BaseResponse<ResponseList<E>, EXTRA>> observable(Params params) {
        // The response is parsed with the host's type token.
        return RxNetwork.accept(params, new RxNetwork.TypeAdapter<ResponseList<E>, EXTRA>() {
            @Override
            public TypeToken<BaseResponse<ResponseList<E>, EXTRA>> getTypeToken() {
                return mHost.getSymbolTypeToken();
            }
        });
    }

    public Symbols<E> getSymbols() {
        return mSymbols;
    }

    public SymbolsAdapter getAdapter() {
        return mAdapter;
    }

    public LHRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public SymbolRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Destroys the adapter and cancels the pending request, so no result lands after the view is
     * gone.
     */
    public void onDestroyView() {
        if (mAdapter != null) mAdapter.destroy();
        // 取消请求
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public long getRequestLimit() {
        return REQUEST_LIMIT;
    }
}
