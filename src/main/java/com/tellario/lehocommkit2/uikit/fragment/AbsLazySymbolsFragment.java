/*
 * A lazily loaded list fragment base that hands nearly all list work to a SymbolProvider and acts
 * as that provider's SymbolHost. The provider is created in onCreate with this fragment as its
 * host. It then receives the content view in onViewCreated and its start signal on first load. The
 * refresh and load-more handlers notify the adapter and then call requestData with mode 0 or 1.
 * The finish and no-more calls are routed to the provider's refresh layout. Most remaining host
 * methods forward to the provider, and subclasses fill in the rest of the SymbolHost contract.
 */
package com.tellario.lehocommkit2.uikit.fragment;

import android.content.Context;
import android.os.Bundle;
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

@SuppressWarnings("unused")
public abstract class AbsLazySymbolsFragment<ENTRY extends BaseData, EXTRA>
        extends BaseLazyFragment implements SymbolHost<ENTRY, EXTRA> {

    /**
     * Stays null until onCreate, so each forwarding method below fails if called before then.
     */
    private SymbolProvider<ENTRY, EXTRA> mProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed in as the host.
        mProvider = new SymbolProvider<>(this);
    }

    @Override
    protected void onViewCreated(View contentView, boolean shouldFirstLoadData, Bundle saveInstanceState) {
        super.onViewCreated(contentView, shouldFirstLoadData, saveInstanceState);
        // The provider gets the content view only after the base class has handled it.
        mProvider.onViewCreated(contentView);
    }

    @Override
    protected void onFirstLoadData() {
        super.onFirstLoadData();
        // The provider's onActivityCreated is tied to the lazy first load rather than to the
        // activity callback, so its start-up waits until the fragment is first shown.
        mProvider.onActivityCreated();
    }

    @Override
    public void onRefresh() {
        getAdapter().onRefresh();
        // Clearing no-more before the request lets load-more work again after an earlier last
        // page. Mode 0 is the refresh request.
        setNoMoreData(false);
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        getAdapter().onLoadMore();
        // Mode 1 is the load-more request, and no-more is left as it stands.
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
    public Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>>
        combineSymbols(Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable) {
            // By default the stream passes through unchanged. Subclasses can override this to add
            // operators to every list request.
            return observable;
    }

    @Override
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup contentLayout) {
        LehoCommonsKit.get().getTitleBarDelegate().onCreateTitleBar(inflater, contentLayout);
    }

    @Override
    public void refreshComplete() {
        // Ends the refresh on the provider's refresh layout.
        getRefreshLayout().finishRefresh();
    }

    @Override
    public void loadMoreComplete() {
        getRefreshLayout().finishLoadMore();
    }

    @Override
    public void setNoMoreData(boolean noMore) {
        // Passes the flag to the provider's refresh layout, which refresh clears with false.
        getRefreshLayout().setNoMoreData(noMore);
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.lehokit_fragment_abs_symbol;
    }

    @Override
    public long getRequestLimit() {
        // The page size, paging marker and request stream all come from the provider.
        return mProvider.getRequestLimit();
    }

    @Override
    public void combinePaginate(Paginate paginate, Symbols<ENTRY> symbols, int loadMode) {
        mProvider.combinePaginate(paginate, symbols, loadMode);
    }

    @Override
    public Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable(Params params) {
        return mProvider.observable(params);
    }

    @Override
    public void requestData(int loadMode) {
        mProvider.requestData(loadMode);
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
        // Adds no behavior; it only makes the fragment's own method serve as the host's
        // getContext.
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
    protected void onDestroyView(boolean isFillView) {
        super.onDestroyView(isFillView);
        // The provider is torn down after the base class's own teardown.
        mProvider.onDestroyView();
    }

    @Override
    public View findViewById(int id) {
        // These lookups just expose the base class versions through the SymbolHost interface.
        return super.findViewById(id);
    }

    @Override
    public View findViewById(View parent, int id) {
        return super.findViewById(parent, id);
    }

    @Override
    public SymbolProvider<ENTRY, EXTRA> getProvider() {
        return mProvider;
    }


}
