/*
 * Contract between a list screen and SymbolProvider: the host supplies views, adapter, request
 * parameters, response type and per-page hooks, and SymbolProvider calls back into them while it
 * loads. Many methods share names with SymbolProvider's own, whose versions act as defaults a host
 * can delegate to.
 */
package com.tellario.lehocommkit2.provider.typesymbol;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellario.lehocommkit2.adapter.BaseViewBinder;
import com.tellario.lehocommkit2.adapter.SymbolsAdapter;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.ResponseList;
import com.tellario.lehocommkit2.model.BaseData;
import com.tellario.lehocommkit2.network.Params;
import com.tellario.lehocommkit2.uikit.widget.ptrrefresh.LHRefreshLayout;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public interface SymbolHost<E extends BaseData, EXTRA> {

    /**
     * Refresh reloads the first page and replaces the list; load-more fetches the next page and
     * appends it.
     */
    int DIRECTION_REFRESH = 0;
    int DIRECTION_LOADMORE = 1;

    ///////////////////////////////////////////////////////////////////////////
    // 提供Context, View的获取/适配器功能
    ///////////////////////////////////////////////////////////////////////////

    Context getContext();
    View findViewById(@IdRes int id);
    View findViewById(View view, @IdRes int id);
    SymbolsAdapter getAdapter();
    LHRefreshLayout getRefreshLayout();
    RecyclerView getRecyclerView();

    ///////////////////////////////////////////////////////////////////////////
    // 提供网络请求接口
    ///////////////////////////////////////////////////////////////////////////

    SymbolProvider<E, EXTRA> getProvider();

    ///////////////////////////////////////////////////////////////////////////
    // 实现类请填充以下抽象方法
    ///////////////////////////////////////////////////////////////////////////

    Symbols<E> getSymbols();
    /**
     * SymbolProvider sends this as "limit" and treats a page shorter than it as the last one.
     */
    long getRequestLimit();
    TypeToken<BaseResponse<ResponseList<E>, EXTRA>> getSymbolTypeToken();
    Class<E> getGeneralSymbolClass();
    BaseViewBinder<E> getGeneralViewBinder(Context context);

    /**
     * Called on every request, and SymbolProvider adds to the result directly, so it must not
     * return null.
     */
    Params requestParams();
    /**
     * Receives a one-response observable whose null res and datas were already replaced by empty
     * values; each response it emits updates the adapter once.
     */
    Observable<BaseResponse<ResponseList<E>, EXTRA>> combineSymbols(Observable<BaseResponse<ResponseList<E>, EXTRA>> observable);
    void combineSymbolsViewBinder(Context context, SymbolsAdapter adapter);

    SymbolsAdapter onCreateAdapter(Context context, Symbols<E> symbols);

    /**
     * Called when a refresh ends, after success and after an error alike.
     */
    void refreshComplete();
    void loadMoreComplete();

    void onRefresh();
    void onLoadMore();

    /**
     * Must update paginate in place before the request; its key and value are then added to the
     * params.
     */
    void combinePaginate(Paginate paginate, Symbols<E> symbols, int direction);
    Observable<BaseResponse<ResponseList<E>, EXTRA>> observable(Params params);

    void setNoMoreData(boolean noMoreData);

    ///////////////////////////////////////////////////////////////////////////
    // 请求数据
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 请求数据
     * @param direction 请求方向 DIRECTION
     */
    void requestData(@IntRange(from = DIRECTION_REFRESH, to = DIRECTION_LOADMORE)
                             int direction);

}
