/*
 * A lazily loaded fragment base that shows a paged list inside a pull-to-refresh layout and
 * fetches each page as an RxJava request. Once the view exists, initViews wires the refresh
 * handler, the layout manager, the load-more listener and an adapter over mDatas. On first load
 * autoRefresh starts a refresh, which reaches onRefreshBegin and requestData(false); reaching the
 * list end calls onLoadMore and then requestData(true). requestData builds parameters, adds the
 * page size and a paging marker, and maps the response to a list. On the main thread it either
 * replaces or appends adapter data. Subclasses supply the row layout, row binding, request
 * parameters and the Gson type token.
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

/**
 * ENTRY must extend BaseData because paging reads the id of the adapter's last item, and EXTRA is
 * passed through as the second type argument of BaseResponse.
 */
@SuppressWarnings("unused")
public abstract class AbsLazyRxListFragment<ENTRY extends BaseData, EXTRA> extends AbsLazyFragment implements OnLoadMoreListener {

    /**
     * Sent as one request parameter named by its key, with its value rewritten by handlerPaginate
     * before every request.
     */
    protected Paginate mPaginate;

    protected PtrKitFrameLayout mPtrLayout;
    protected LehoRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    private ArrayList<ENTRY> mDatas;
    private BaseAdapter<ENTRY, BaseViewHolder> mAdapter;

    /** Requests still running when the fragment goes are disposed with it. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public AbsLazyRxListFragment(){
        // The key is fixed to "idCompare" and the value starts empty, so the first page carries no
        // lower bound.
        mPaginate = new Paginate("idCompare", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onViewCreated hands it to createAdapter.
        mDatas = new ArrayList<>();
    }

    @Override
    protected void onViewCreated(View contentView, boolean shouldFirstLoadData, Bundle saveInstanceState) {
        super.onViewCreated(contentView, shouldFirstLoadData, saveInstanceState);
        // The content layout must hold these ids with these view types, since initViews uses both
        // views without null checks.
        mPtrLayout = (PtrKitFrameLayout) findViewById(R.id.ptr_kit_layout);
        mRecyclerView = (LehoRecyclerView) findViewById(R.id.recycler_view);
        initViews();
    }

    @Override
    protected void onFirstLoadData() {
        super.onFirstLoadData();
        // The refresh handler set in initViews receives this refresh, so the first page is loaded
        // as a refresh rather than by a direct call.
        mPtrLayout.autoRefresh(true);
    }

    protected void initViews(){
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AbsLazyRxListFragment.this.onRefreshBegin();
            }
        });
        // The layout manager is attached before the adapter, and the adapter is built over mDatas,
        // which onCreate has already created.
        mLayoutManager = createLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnLoadMoreListener(this);
        mAdapter = createAdapter(getContext(), getViewHolderResourceId(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void onRefreshBegin(){
        // Only adapters that implement AdapterStatus are told about the refresh, and the
        // instanceof test already rules out null.
        if(null != mAdapter && mAdapter instanceof AdapterStatus) ((AdapterStatus) mAdapter).onDataRefresh();
        mRecyclerView.reset();
        requestData(false);
    }

    /**
     * The default adapter binds each row by calling this fragment's convert. An override must
     * still support the setNewData and addAll calls that requestData makes.
     */
    protected BaseAdapter<ENTRY, BaseViewHolder> createAdapter(Context context, int resId, List<ENTRY> data){
        return new CommonAdapter<ENTRY>(context, data, resId) {
            @Override
            protected void convert(BaseViewHolder viewHolder, ENTRY item, int position) {
                AbsLazyRxListFragment.this.convert(viewHolder, item, position);
            }
        };
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context){
        // LinearLayoutManager lays rows out vertically by default.
        return new LinearLayoutManager(context);
    }

    protected abstract int getViewHolderResourceId();

    protected abstract void convert(BaseViewHolder viewHolder, ENTRY item, int position);


    @Override
    protected void onCreateTitleBar(LayoutInflater inflater, ViewGroup contentLayout) {
        LehoCommonsKit.get().getTitleBarDelegate().onCreateTitleBar(inflater, contentLayout);
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.lehokit_fragment_abs_list;
    }

    public BaseAdapter<ENTRY, BaseViewHolder> getAdapter(){ return mAdapter; }

    /**
     * The position and count arguments are ignored, because the next page boundary comes from the
     * adapter's last item in handlerPaginate.
     */
    @Override
    public void onLoadMore(MeetRecycleView recyclerView, int lastVisibleItemPosition, int adapterItemCount) {
        if(null != mAdapter && mAdapter instanceof AdapterStatus) ((AdapterStatus) mAdapter).onDataLoadMore();
        requestData(true);
    }

    protected Observable<BaseResponse<ResponseList<ENTRY>, EXTRA>> observable(Params params){
        // The type adapter supplies the subclass's token, so the response can be parsed into the
        // generic BaseResponse type.
        return RxNetwork.accept(params, new RxNetwork.TypeAdapter<ResponseList<ENTRY>, EXTRA>(){
            @Override
            public TypeToken<BaseResponse<ResponseList<ENTRY>, EXTRA>> getTypeToken() {
                return AbsLazyRxListFragment.this.getRxTypeToken();
            }
        });
    }


    /**
     * Must name concrete type arguments, because generic types are erased at runtime and the
     * parser needs the full type.
     */
    protected abstract TypeToken<BaseResponse<ResponseList<ENTRY>, EXTRA>> getRxTypeToken();

    // When loading more, ask for items older than the last one shown; a refresh starts from the top.
    protected Paginate handlerPaginate(Paginate paginate, List<ENTRY> oldData, boolean loadMore){
        // Reads the adapter rather than the oldData argument. For example, if the last item has id
        // 120, a load-more sends "<120"; with an empty adapter it sends "", the same as a refresh.
        BaseData lastItem = getAdapter().getLastItem();
        if(loadMore && null != lastItem) paginate.value = "<" + lastItem.id;
        else paginate.value = "";
        return paginate;
    }

    protected abstract Params requestParams();

    protected long getRequestLimit(){
        // Also marks the end of the list: any page shorter than this is treated as the last.
        return 20L;
    }

    /**
     * The subscription is kept until the fragment goes, which disposes it.
     */
    @SuppressLint("CheckResult")
    protected void requestData(final boolean loadMore){
        // requestParams is called anew for each request, and the limit and paging marker are added
        // to the object it returns.
        Params params = requestParams();
        params.add("limit", getRequestLimit());
        mPaginate = handlerPaginate(mPaginate, mDatas, loadMore);
        params.add(mPaginate.key, mPaginate.value);
        mDisposables.add(observable(params).map(new Function<BaseResponse<ResponseList<ENTRY>, EXTRA>, List<ENTRY>>() {
            @Override
            public List<ENTRY> apply(@NonNull BaseResponse<ResponseList<ENTRY>, EXTRA> response) throws Exception {
                // A missing res or datas is replaced with an empty list, so the subscriber always
                // gets a non-null list. An empty page then counts as the last one, because 0 is
                // less than the limit.
                if(null == response.res) response.res = new ResponseList<>();
                if(null == response.res.datas) response.res.datas = new ArrayList<>();
                return response.res.datas;
            }
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<ENTRY>>() {
                @Override
                public void accept(List<ENTRY> entries) throws Exception {
                    // A refresh replaces the adapter contents and stops the pull indicator, while
                    // a load-more appends and ends the footer loading state.
                    if(!loadMore){
                        mAdapter.setNewData(entries);
                        mPtrLayout.refreshComplete();
                    }else {
                        mAdapter.addAll(entries);
                        mRecyclerView.loadMoreComplete();
                    }
                    // With a limit of 20, a page of 7 items sets no-more. A full page of 20 allows
                    // one more request, which may come back empty and then set it.
                    if(entries.size() < getRequestLimit()){
                        mRecyclerView.setNoMore(true);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure only the running indicator is ended, and the list data stays as
                    // it was.
                    throwable.printStackTrace();
                    if(!loadMore){
                        mPtrLayout.refreshComplete();
                    }else {
                        mRecyclerView.loadMoreError();
                    }
                }
            }));
    }

    @Override
    protected void onDestroyView(boolean isFillView) {
        super.onDestroyView(isFillView);
        // clear disposes pending requests so their callbacks never touch this view after it is
        // gone, and it leaves the container usable if a new view is created.
        mDisposables.clear();
        if(null != mAdapter) mAdapter.destroy();
    }

}
