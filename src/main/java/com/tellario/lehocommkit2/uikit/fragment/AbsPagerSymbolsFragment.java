/*
 * Shows a paged refresh list by handing nearly all work to a SymbolProvider, with this fragment
 * acting as the SymbolHost that the provider calls back. onCreate creates the provider for this
 * host, onViewCreated passes it the view, and loadData starts it. Refresh and load-more notify the
 * adapter and call requestData with 0 or 1, which the provider handles. Completion and end-of-data
 * flags go to the refresh layout obtained from the provider. Most host methods forward to the
 * provider, so a subclass can override one of them to change a single step.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class AbsPagerSymbolsFragment<ENTRY extends BaseData, EXTRA> extends PagerLazyFragment implements SymbolHost<ENTRY, EXTRA> {

    private SymbolProvider<ENTRY, EXTRA> mProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every forwarding method below dereferences mProvider, so none may be called before
        // onCreate.
        mProvider = new SymbolProvider<>(this);
    }

    @Override
    protected void onViewCreated(View view, boolean prepared, Bundle savedInstanceState) {
        super.onViewCreated(view, prepared, savedInstanceState);
        // The provider gets the view here; getRefreshLayout and getRecyclerView rely on what it
        // does with that view.
        mProvider.onViewCreated(view);
    }

    @Override
    public void loadData() {
        mProvider.onActivityCreated();
    }

    @Override
    public void onRefresh() {
        getAdapter().onRefresh();
        // Only a refresh clears the no-more flag, so an end of list reached earlier is lifted
        // before the first page is requested again.
        setNoMoreData(false);
        // A refresh passes 0 and load-more passes 1; the provider's requestData decides what each
        // value means.
        requestData(0);
    }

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
        mProvider.combineSymbolsViewBinder(context, adapter);
    }

    @Override
    public void refreshComplete() {
        // Completion and no-more state go to the LHRefreshLayout that the provider returns.
        getRefreshLayout().finishRefresh();
    }

    @Override
    public void loadMoreComplete() {
        getRefreshLayout().finishLoadMore();
    }

    @Override
    public void setNoMoreData(boolean toEnd) {
        getRefreshLayout().setNoMoreData(toEnd);
    }

    @Override
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup parent) {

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
    public void combinePaginate(Paginate paginate, Symbols<ENTRY> symbols, int when) {
        mProvider.combinePaginate(paginate, symbols, when);
    }

    @Override
    public Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable(Params params) {
        return mProvider.observable(params);
    }

    @Override
    public void requestData(int when) {
        mProvider.requestData(when);
    }

    @Override
    public LHRefreshLayout getRefreshLayout() {
        return mProvider.getRefreshLayout();
    }

    @Override
    public SymbolRecyclerView getRecyclerView() {
        return mProvider.getRecyclerView();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public Symbols<ENTRY> getSymbols() {
        return mProvider.getSymbols();
    }

    @Override
    public SymbolsAdapter getAdapter() {
        return mProvider.getAdapter();
    }

    @Override
    public Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> combineSymbols(Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable) {
        // By default the request is passed through unchanged; an override can wrap it before the
        // provider subscribes.
        return observable;
    }

    @Override
    protected void onDestroyView(boolean prepared) {
        super.onDestroyView(prepared);
        // The provider is released after the base fragment finishes tearing down the view.
        mProvider.onDestroyView();
    }

    @Override
    public SymbolProvider<ENTRY, EXTRA> getProvider() {
        return mProvider;
    }
}
