/*
 * Callbacks an ad loader reports to: a loaded list, an empty or failed load, or a refresh.
 */
package com.tellario.lehocommkit2.advert;

import java.util.List;

/**
 * 广告数据加载后接口回调
 */
public interface AdLoadCallbacks<T> {
    void onAdLoadSuccess(List<T> list);

    void onAdLoadEmpty(int event);

    void onAdLoadError(Object error, int event);

    void onAdRefresh(List<T> list);
}
