/*
 * Loads pages of list entries over NetworkApi and reports them to a PageDataCallback. The callback
 * supplies request params, page size, response type and cache time, and receives start, success
 * and error events. The provider also holds the entry list, and its last entry becomes the paging
 * cursor that load-more requests send under the IdCompare key. A successful response passes
 * through an optional PageDataHandler before the callback sees it. Null params, a null response or
 * a handler failure is reported through onRequestError with the same load-more flag. Results are
 * not appended here; the list changes only through add, addAll, remove and clear.
 */
package com.tellario.lehocommkit2.provider.apilistdata;

import android.text.TextUtils;

import com.tellario.lehocommkit2.api.BaseApiListener;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.NetworkApi;
import com.tellario.lehocommkit2.api.ResponseList;
import com.tellario.lehocommkit2.model.BaseData;
import com.selritra.common.network.RequestParams;
import com.selritra.common.network.exception.NetworkException;
import com.selritra.common.network.volley.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.soulwolf.observable.Observable;
import net.soulwolf.observable.OnSubscribeImpl;
import net.soulwolf.observable.SubscriberHandler;

/**
 * 网络请求列表的数据提供者
 */
public final class NetworkPageDataProvider<ENTRY extends BaseData,EXTRA> {

    private static final String TAG = "NetworkPageDataProvider";

    private PageDataCallback<ENTRY,EXTRA> mCallback;

    private PageIdCompareHandler<ENTRY> mIdCompareHandler;

    private PageDataHandler<ENTRY,EXTRA> mDataHandler;

    /**
     * One cursor object is reused by every request. Its value persists between calls and is
     * overwritten only when the list has a last entry.
     */
    private final IdCompare mIdCompare = new IdCompare("idCompare","");

    /**
     * Holds the caller's list instance when one is given, so this provider and the caller's
     * reference share the same list.
     */
    private final ArrayList<ENTRY> mDatas;

    /**
     * Guards the mutating list calls; get, getSize and getDatas read without it.
     */
    private final Object mLock = new Object();

    /**
     * @param datas 持有对象
     * @param callback 数据回调
     */
    public NetworkPageDataProvider(ArrayList<ENTRY> datas, PageDataCallback<ENTRY,EXTRA> callback) {
        this.mCallback = callback;
        this.mDatas = datas == null ? new ArrayList<ENTRY>():datas;
    }

    /**
     * 设置数据处理回调
     * @param handler {@link PageDataHandler}
     */
    public void setDataHandler(PageDataHandler<ENTRY,EXTRA> handler){
        this.mDataHandler = handler;
    }

    public void setIdCompareHandler(PageIdCompareHandler<ENTRY> handler){
        this.mIdCompareHandler = handler;
    }

    /**
     * 刷新数据，简单的调用
     */
    public void refreshData(){
        loadData(requestParams(),false);
    }

    /**
     * 加载更多
     */
    public void loadMore(){
        loadData(requestParams(),true);
    }

    /**
     * 加载数据
     * @param isLoadMore 是否加载更多数据
     */
    private void loadData(RequestParams params,final boolean isLoadMore){
        // With no callback, or when it returns null params, no request is sent and an error built
        // from a NullPointerException goes to onRequestError, which is itself skipped if there is
        // no callback.
        if(params == null){
            onError(NetworkException.convert(new NullPointerException()),isLoadMore);
            return;
        }

        // The cursor is computed on refresh too, but a refresh sends an empty value so that the
        // list starts again. For example, with a last entry id of "105", a load-more call and no
        // handlers, this sends idCompare="<105", plus limit set to the callback's page size, such
        // as 15 giving "15".
        IdCompare compare = handleIdCompare();
        params.add(compare.key,isLoadMore ? compare.value : "");
        params.add("limit",getRequestLimit());

        NetworkApi.requestApi(params, new BaseApiListener<ResponseList<ENTRY>, EXTRA>() {
            @Override
            public void onStart() {
                NetworkPageDataProvider.this.onStart();
            }

            @Override
            public void onSuccess(Request<BaseResponse<ResponseList<ENTRY>, EXTRA>> request,
                                  BaseResponse<ResponseList<ENTRY>, EXTRA> response) {
                // The one-argument onError here is this listener's own override, which forwards
                // the error with isLoadMore.
                if(response == null || response.getRes() == null || response.getRes().datas == null){
                    onError(NetworkException.convert(new NullPointerException()));
                    return;
                }

                onHandlerData(response,isLoadMore);
            }

            @Override
            public void onError(NetworkException exception) {
                NetworkPageDataProvider.this.onError(exception,isLoadMore);
            }

            @Override
            public Type getResultType() {
                // Returns null when there is no callback.
                return mCallback != null ? mCallback.obtainResponseType() : null;
            }
        },mCallback != null ? mCallback.getCacheTime() : 0);
    }

    private RequestParams requestParams(){
        return mCallback != null ? mCallback.requestParams() : null;
    }

    private String getRequestLimit(){
        return String.valueOf(mCallback != null ? mCallback.getRequestLimit() : 20);
    }

    private void onStart(){
        if(mCallback != null){
            mCallback.onRequestStart();
        }
    }

    /**
     * With a handler, handleData and handleExtra run inside an Observable, and the list handleData
     * returns, not the raw datas, goes to onRequestSuccess; an exception from either becomes a
     * NetworkException error. Without a handler, the raw list goes straight through.
     */
    private void onHandlerData(final BaseResponse<ResponseList<ENTRY>, EXTRA> response, final boolean isLoadMore){
        final List<ENTRY> datas = response.getRes().datas;
        if(mDataHandler != null){
            final EXTRA ext = response.getExt();
            Observable
                    .create(new OnSubscribeImpl<List<ENTRY>>() {
                        @Override
                        public List<ENTRY> execute() throws Exception {
                            // handleData runs before handleExtra, and both must finish without
                            // throwing for success to be reported.
                            List<ENTRY> entries = mDataHandler.handleData(datas, response);
                            mDataHandler.handleExtra(ext,response);
                            return entries;
                        }
                    }).subscribe(new SubscriberHandler<List<ENTRY>>() {
                        @Override
                        public void onSuccess(List<ENTRY> entries) throws Exception {
                            NetworkPageDataProvider.this.onSuccess(response,entries,isLoadMore);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            NetworkPageDataProvider.this.onError(NetworkException.convert(e), isLoadMore);
                        }
                    });
        }else{
            onSuccess(response,datas,isLoadMore);
        }
    }

    private void onSuccess(BaseResponse<ResponseList<ENTRY>, EXTRA> response, List<ENTRY> datas, boolean isLoadMore){
        if (mCallback != null) {
            mCallback.onRequestSuccess(response,datas,isLoadMore);
        }
    }

    private void onError(NetworkException error, boolean isLoadMore){
        if (mCallback != null) {
            mCallback.onRequestError(error,isLoadMore);
        }
    }

    /**
     * 构建idCompare
     */
    public IdCompare handleIdCompare(){
        // A custom handler receives the shared object and the last entry (null on an empty list),
        // and its return value is used unchanged. By the default rule, a last id of "87" gives
        // "<87", an empty id gives "noData", and an empty list leaves the previous value ("" at
        // first).
        ENTRY entry = getLastEntry();
        if(mIdCompareHandler != null){
            return mIdCompareHandler.handleCompare(mIdCompare,entry);
        }
        if(entry != null){
            if(TextUtils.isEmpty(entry.id)){
                mIdCompare.value = "noData";
            }else{
                mIdCompare.value = "<" + entry.id;
            }
        }
        return mIdCompare;
    }

    public void clear(){
        synchronized (mLock) {
            mDatas.clear();
        }
    }

    /**
     * On an empty list the index is -1, which get turns into null.
     */
    public ENTRY getLastEntry() {
        return get(getSize() - 1);
    }

    public boolean add(ENTRY entry){
        synchronized (mLock) {
            return mDatas.add(entry);
        }
    }

    public void add(int index,ENTRY entry) {
        synchronized (mLock) {
            mDatas.add(index, entry);
        }
    }

    /**
     * Returns false for null or empty input, without touching the list.
     */
    public boolean addAll(List<ENTRY> entries) {
        boolean added = false;
        if (entries != null && !entries.isEmpty()) {
            synchronized (mLock) {
                added = mDatas.addAll(entries);
            }
        }
        return added;
    }

    public void addAll(int index,List<ENTRY> entries) {
        if (entries != null && !entries.isEmpty()) {
            synchronized (mLock) {
                mDatas.addAll(index, entries);
            }
        }
    }

    public ENTRY remove(int index) {
        synchronized (mLock) {
            return mDatas.remove(index);
        }
    }

    public boolean remove(ENTRY entry) {
        synchronized (mLock) {
            return mDatas.remove(entry);
        }
    }

    /**
     * Out-of-range indexes, including negative ones, return null instead of throwing.
     */
    public ENTRY get(int index) {
        ENTRY entry = null;
        int size = getSize();
        if (index >= 0 && index < size) {
            entry = mDatas.get(index);
        }
        return entry;
    }

    public int getSize() {
        return mDatas.size();
    }

    /**
     * Returns the backing list itself, so callers see and can change the provider's data directly.
     */
    public List<ENTRY> getDatas() {
        return mDatas;
    }

}
