/*
 * Mixes ad rows into a RecyclerView list at a fixed spacing and maps between adapter positions and
 * data or ad indexes. The Occasion supplies the spacing, whether an ad leads each group, and the
 * load limits. The AdLoader fetches ads and reports back through the AdLoadCallbacks methods,
 * which append under mLock. During a refresh, arriving ads also collect in mAdsBackup, which
 * replaces the shown ads when new rows arrive.
 */
package com.tellario.lehocommkit2.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.advert.AdLoadCallbacks;
import com.tellario.lehocommkit2.advert.AdLoader;
import com.tellario.lehocommkit2.advert.Occasion;
import com.tellario.lehocommkit2.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.meetrecycle.PositionAdjustShift;

/**
 * 广告adapter基类
 */
public abstract class BaseAdAdapter<ENTRY, VH extends BaseViewHolder, AD> extends BaseAdapter<ENTRY, VH> implements PositionAdjustShift, AdapterStatus, AdLoadCallbacks<AD> {


    /**
     * Data rows get super.getItemViewType, which is 0 unless overridden, so 100 keeps ad rows
     * apart for isItemAdType.
     */
    public static final int TYPE_AD = 100;

    private int mAdLayoutId;

    private List<AD> mLoadedAds;

    private Occasion mOccasion;

    private AdLoader<AD> mLoader;

    // 刷新时广告备份
    private List<AD> mAdsBackup;


    public BaseAdAdapter(Context context, int layoutResId, int adLayoutId, int occasionType) {
        this(context, null, layoutResId, adLayoutId, occasionType);
    }

    public BaseAdAdapter(Context context, List<ENTRY> entries, int layoutResId, int adLayoutId, int occasionType) {
        super(context, entries, layoutResId);
        this.mAdLayoutId = adLayoutId;
        mLoadedAds = new ArrayList<>();
        // Both factory methods run inside this constructor, before any subclass field initialiser
        // or constructor body, so overrides may rely only on their arguments. A null result fails
        // checkNotNull.
        mOccasion = Preconditions.checkNotNull(onCreateOccasion(occasionType));
        mLoader = Preconditions.checkNotNull(onCreateLoader(context, mOccasion));
        // Callbacks are attached before the first loads start, so their results reach this
        // adapter.
        mLoader.setCallbacks(this);
        handleFirstLoad();
    }


    /**
     * Starts getFirstLoadCount() separate loads, each asking for getLimit() ads; a count of 0
     * starts none.
     */
    protected void handleFirstLoad() {
        for (int i = 0; i < mOccasion.getFirstLoadCount(); i++) {
            mLoader.loadAd(mOccasion.getLimit());
        }
    }

    protected abstract Occasion onCreateOccasion(int occasionType);

    protected abstract AdLoader<AD> onCreateLoader(Context context, Occasion occasion);

    protected abstract VH onCreateAdViewHolder(ViewGroup parent, int viewType, int layoutResId);

    protected abstract void convertAd(VH holder, AD ad, int pos);

    protected int getItemAdType(int pos) {
        return TYPE_AD;
    }

    protected boolean isItemAdType(int viewType) {
        return viewType == TYPE_AD;
    }


    /**
     * 返回带广告的数量
     */
    @Override
    public int getItemCount() {
        // Ads take one slot per offset data rows, and the loaded ads repeat to fill them. Example:
        // offset 3, 7 items, first insert: 7/3+1 = 3 slots, so the total is 10.
        int adCount = getAdCount();
        int count = getCount();
        if (count > 0 && mOccasion.validity(adCount > 0)) {
            // Without first insert, 7 items at offset 3 give 7/3 = 2 ad slots, so 9 rows in total.
            int ad = mOccasion.isFirstInsert() ? count / mOccasion.getOffset() + 1 : count / mOccasion.getOffset();
            return count + ad;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (mOccasion.check()) {
            // Rows form groups of offset+1. With offset 3, first insert puts ads at 0, 4 and 8;
            // otherwise ads go at 3, 7 and 11, after every third data row.
            int pos = position % (mOccasion.getOffset() + 1);
            if ((mOccasion.isFirstInsert() && pos == 0) || (!mOccasion.isFirstInsert() && pos == mOccasion.getOffset())) {
                type = getItemAdType(getAdPositionForPosition(position));
            }
        }
        return type;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isItemAdType(viewType)) {
            return onCreateAdViewHolder(parent, viewType, mAdLayoutId);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Ad rows bind the ad at their ad index; other rows are shifted back to their data index
        // before the base class binds them.
        if (isItemAdType(getItemViewType(position))) {
            int pos = adjustAdPositionForPosition(position);
            convertAd(holder, getAdItem(pos), pos);
        } else {
            super.onBindViewHolder(holder, adjustDataPositionForPosition(position));
        }
    }

    /**
     * 获取广告对应的position
     */
    protected int getPositionForAdPosition(int pos) {
        if (mOccasion.check()) {
            // With offset 3, ad index 2 sits at 2*4 = 8 with first insert and at (2+1)*4-1 = 11
            // otherwise.
            if (mOccasion.isFirstInsert()) {
                return pos * (mOccasion.getOffset() + 1);
            } else {
                return (pos + 1) * (mOccasion.getOffset() + 1) - 1;
            }
        } else {
            return pos;
        }
    }

    protected int getAdPositionForPosition(int pos) {
        // Counts the whole groups before the row: with offset 3, position 8 gives ad index 2.
        return mOccasion.check() ? pos / (mOccasion.getOffset() + 1) : pos;
    }

    protected int adjustAdPositionForPosition(int pos) {
        if (isItemAdType(getItemViewType(pos))) {
            return getAdPositionForPosition(pos);
        } else {
            return -1;
        }
    }

    protected int getPositionForDataPosition(int pos) {
        if (mOccasion.check()) {
            if (mOccasion.isFirstInsert()) {
                // Adds the ads placed before the data row: with offset 3 and first insert, data 3
                // goes to 3 + (1+1) = 5; otherwise it goes to 3 + 1 = 4.
                return pos + (pos / mOccasion.getOffset() + 1);
            } else {
                return pos + pos / mOccasion.getOffset();
            }
        } else {
            return pos;
        }
    }

    protected int getDataPositionForPosition(int pos) {
        if (mOccasion.check()) {
            if (mOccasion.isFirstInsert()) {
                // Inverse of getPositionForDataPosition: with offset 3, position 5 gives 5 - (1+1)
                // = 3 with first insert, and 5 - 1 = 4 otherwise.
                return pos - (pos / (mOccasion.getOffset() + 1) + 1);
            } else {
                return pos - pos / (mOccasion.getOffset() + 1);
            }
        } else {
            return pos;
        }
    }

    protected int adjustDataPositionForPosition(int pos) {
        if (!isItemAdType(getItemViewType(pos))) {
            return getDataPositionForPosition(pos);
        } else {
            return -1;
        }
    }


    public int getAdCount() {
        return mLoadedAds != null ? mLoadedAds.size() : 0;
    }

    public AD getAdItem(int pos) {
        int count = getAdCount();
        // Wraps with modulo, so 2 loaded ads fill slots 0, 1 and 2 as ads 0, 1 and 0.
        if (count == 0) return null;
        return mLoadedAds.get(pos % count);
    }

    public AdLoader<AD> getLoader() {
        return mLoader;
    }

    public Occasion getOccasion() {
        return mOccasion;
    }

    public List<AD> getLoadedAds() {
        return mLoadedAds;
    }

    @Override
    public int shiftAdjustPosition(int position) {
        return adjustDataPositionForPosition(position);
    }

    /**
     * 刷新
     */
    @Override
    public void onDataRefresh() {
        synchronized (mLock) {
            // A fresh backup collects the ads loaded from here on, while mLoadedAds keeps the old
            // ones on screen until new data is set.
            mAdsBackup = new ArrayList<>();
            handleFirstLoad();
            // One more load runs on top of the first-load batch when checkLoad() allows it.
            if (mOccasion.checkLoad()) {
                mLoader.loadAd(mOccasion.getLimit());
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onDataLoadMore() {
        if (mOccasion.checkLoad()) {
            mLoader.loadAd(mOccasion.getLimit());
        }
    }


    @Override
    public void setNewData(List<ENTRY> datas) {
        synchronized (mLock) {
            // The backup is swapped in before the base class notifies, so the redraw for the new
            // rows already uses the ads loaded since the refresh; _setNewData does the same.
            if (mAdsBackup != null) {
                mLoadedAds = mAdsBackup;
                mAdsBackup = null;
            }
        }
        super.setNewData(datas);
    }

    @Override
    public void _setNewData(List<ENTRY> datas) {
        synchronized (mLock) {
            if (mAdsBackup != null) {
                mLoadedAds = mAdsBackup;
                mAdsBackup = null;
            }
        }
        super._setNewData(datas);
    }

    @Override
    public void onAdLoadEmpty(int code) {

    }

    @Override
    public void onAdLoadSuccess(List<AD> adList) {
        synchronized (mLock) {
            if (adList != null) {
                if (mAdsBackup != null) mAdsBackup.addAll(adList);
                // Ads are added to both lists, so the displayed list keeps its old ads until new
                // data swaps in the backup. The first ads for shown rows redraw the list.
                boolean notify = isAdLoadSuccessNotify();
                mLoadedAds.addAll(adList);
                if (notify) notifyDataSetChanged();
            }
        }
    }

    /**
     * Must be read before ads are added, since after a non-empty batch getAdCount() is no longer 0
     * and this check is false.
     */
    protected boolean isAdLoadSuccessNotify() {
        return getAdCount() == 0 && getCount() > 0;
    }

    @Override
    public void onAdRefresh(List<AD> adList) {
        synchronized (mLock) {
            if (adList != null) {
                // Replaces all loaded ads at once, bypassing the refresh backup, and always
                // redraws.
                mLoadedAds.clear();
                mLoadedAds.addAll(adList);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAdLoadError(Object obj, int code) {

    }


    @Override
    public void destroy() {
        super.destroy();
        mLoader.destroy();
    }
}
