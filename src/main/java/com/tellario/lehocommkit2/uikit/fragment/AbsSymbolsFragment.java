/*
 * Fragment that hands its list behaviour to a SymbolProvider, created in onCreate with this
 * fragment passed as its host. The view and activity lifecycle callbacks, adapter creation, the
 * view binder, paging, the request limit and the request itself are forwarded to the provider.
 * This class supplies the host callbacks that drive the refresh layout, and its refresh and
 * load-more handlers notify the adapter before asking the provider for data with type 0 or 1.
 * Every forwarding method needs onCreate to have run, since mProvider is null before it.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.adapter.SymbolsAdapter;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.ResponseList;
import com.tellario.lehocommkit2.model.BaseData;
import com.tellario.lehocommkit2.network.Params;
import com.tellario.lehocommkit2.provider.typesymbol.Paginate;
import com.tellario.lehocommkit2.provider.typesymbol.SymbolHost;
import com.tellario.lehocommkit2.provider.typesymbol.SymbolProvider;
import com.tellario.lehocommkit2.provider.typesymbol.Symbols;
import com.tellario.lehocommkit2.uikit.widget.ptrrefresh.LHRefreshLayout;
import com.tellario.lehocommkit2.uikit.widget.recycleview.SymbolRecyclerView;

import io.reactivex.Observable;

public abstract class AbsSymbolsFragment<ENTRY extends BaseData, EXTRA>
        extends BaseFragment implements SymbolHost<ENTRY, EXTRA>{

    private SymbolProvider<ENTRY, EXTRA> mProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider receives this fragment as its SymbolHost.
        mProvider = new SymbolProvider<ENTRY, EXTRA>(this);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProvider.onViewCreated(view);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProvider.onActivityCreated();
    }
    /**
     * Refresh clears the no-more flag first, so a list that ran out of pages can page again after
     * a pull-down, then requests with type 0.
     */
    @Override
    public void onRefresh() {
        getAdapter().onRefresh();
        setNoMoreData(false);
        requestData(0);
    }
    /**
     * Load-more leaves the no-more state as it is and requests with type 1.
     */
    @Override
    public void onLoadMore() {
        getAdapter().onLoadMore();
        requestData(1);
    }
    @Override
    public SymbolsAdapter onCreateAdapter(Context context, Symbols<ENTRY> symbols) {
        return mProvider.onCreateAdapter(context, symbols);
    }
    @Override
    public void combineSymbolsViewBinder(Context context, SymbolsAdapter adapter) {
        mProvider.combineSymbolsViewBinder(context,adapter);
    }
    /**
     * Hook that returns the observable unchanged; override to add operators to the request stream.
     */
    @Override
    public Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> combineSymbols(Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable) {
        return observable;
    }
    @Override
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup parent) {
        LehoCommonsKit.get().getTitleBarDelegate().onCreateTitleBar(inflater, parent);
    }
    /**
     * This and the next two callbacks map the host's completion and no-more signals onto the
     * provider's LHRefreshLayout.
     */
    @Override
    public void refreshComplete() {
        getRefreshLayout().finishRefresh();
    }
    @Override
    public void loadMoreComplete() {
        getRefreshLayout().finishLoadMore();
    }
    @Override
    public void setNoMoreData(boolean noMoreData) {
        getRefreshLayout().setNoMoreData(noMoreData);
    }
    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.lehokit_fragment_abs_symbol;
    }
    @Override
    public long getRequestLimit() {
        return mProvider.getRequestLimit();
    }
    @Override
    public void combinePaginate(Paginate paginate, Symbols<ENTRY> symbols, int type) {
        mProvider.combinePaginate(paginate,symbols,type);
    }
    @Override
    public Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable(Params params) {
        return mProvider.observable(params);
    }
    @Override
    public void requestData(int type) {
        mProvider.requestData(type);
    }
    public LHRefreshLayout getRefreshLayout() {
       return mProvider.getRefreshLayout();
    }
    public SymbolRecyclerView getRecyclerView() {
        return mProvider.getRecyclerView();
    }
    public Context getContext() {
       return super.getContext();
    }
    public Symbols<ENTRY> getSymbols() {
        return mProvider.getSymbols();
    }
    public SymbolsAdapter getAdapter() {
        return mProvider.getAdapter();
    }
    /**
     * The provider is told only after the base fragment has torn down its view.
     */
    @Override

    public void onDestroyView() {
        super.onDestroyView();
        mProvider.onDestroyView();
    }

    @Override
    public SymbolProvider<ENTRY, EXTRA> getProvider() {
        return mProvider;
    }
}
