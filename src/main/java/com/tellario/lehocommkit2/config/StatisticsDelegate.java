package com.tellario.lehocommkit2.config;

import android.content.Context;

import java.util.Map;

/**
 * Statistics delegate are used to collect user behavior data from the environment.
 * <p>
 * Each callback of this delegate corresponds to a method of the {@link StatisticsManager}.
 * <p><br />
 *
 * 统计委派，用于统计环境收集用户行为数据。
 * <p>
 * 该委派类的每个回调都对应着{@link StatisticsManager} 的某个方法，
 * 因此这里不会对它们进行赘述，详细信息可以参考{@link StatisticsManager} 中的对应方法。
 *
 * @see StatisticsManager
 */
public interface StatisticsDelegate {
    void onStatResume(Context context);

    void onStatPause(Context context);

    void onPageStart(Context context, String title);

    void onPageEnd(Context context, String title);

    /**
     * Three onEvent forms exist: id only, id with one eventPoint string, or id with a map of
     * attributes.
     */
    void onEvent(Context context, String id);

    void onEvent(Context context, String id, String eventPoint);

    void onEvent(Context context, String id, Map<String, String> params);

    /**
     * duration is passed through as given, with no conversion.
     */
    void onEventDuration(Context context, String id, Map<String, String> params,  int duration);
}
