/*
 * Statistics delegate that sets up the Umeng and Baidu SDKs once, at construction, and then passes
 * each callback unchanged to the matching StatisticsUtils method. Instances come only from create,
 * because the constructor is private.
 */
package com.tellario.lehocommkit2.config;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.tellario.lehocommkit2.utils.ChannelUtil;
import com.tellario.lehocommkit2.utils.DeviceUtils;
import com.tellario.lehocommkit2.utils.StatisticsUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 默认的统计委派实现类，包含百度与友盟两个统计平台的统计方法。如果没有特殊要求，可以直接使用。
 * 用法：
 *
 * <pre>
 * <code>
 * {@literal @}ConfigOptions(statistic = DefaultStatisticsDelegate.class)
 * {@literal @}LehoConfig(host = TestApiHostDelegate.class)
 * public class MyApp extends LehoKit{}
 * </code>
 * </pre>
 *
 */
public class DefaultStatisticsDelegate implements StatisticsDelegate {
    /**
     * Factory for the private constructor. A null appKey falls back to manifest meta-data, and a
     * null context skips SDK setup.
     */
    public static StatisticsDelegate create(Context context, String appKey) {
        return new DefaultStatisticsDelegate(context, appKey);
    }

    private DefaultStatisticsDelegate(Context context, String appKey) {
        // With a null context neither SDK is configured, but the object is still returned and its
        // forwarding methods still run.
        if (context != null) {
            // One channel id from ChannelUtil is shared by both SDKs, so their reports carry the
            // same channel.
            String channelId = ChannelUtil.getChannel(context, "110");
            // When appKey is null, the key is read from the UMENG_APPKEY meta-data entry instead.
            UMConfigure.init(context, appKey == null ? DeviceUtils.getMetaData(context, "UMENG_APPKEY") : appKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, null);

            StatService.setAppChannel(context, channelId, true);
        }
    }

    @Override
    public void onStatResume(Context context) {
        StatisticsUtils.onStatResume(context);
    }

    @Override
    public void onStatPause(Context context) {
        StatisticsUtils.onStatPause(context);
    }

    @Override
    public void onPageStart(Context context, String title) {
        StatisticsUtils.onPageStart(context, title);
    }

    @Override
    public void onPageEnd(Context context, String title) {
        StatisticsUtils.onPageEnd(context, title);
    }

    @Override
    public void onEvent(Context context, String id) {
        StatisticsUtils.onEvent(context, id);
    }

    @Override
    public void onEvent(Context context, String id, String eventPoint) {
        StatisticsUtils.onEvent(context, id, eventPoint);
    }

    @Override
    public void onEvent(Context context, String id, Map<String, String> params) {
        StatisticsUtils.onEvent(context, id, params);
    }

    @Override
    public void onEventDuration(Context context, String id, Map<String, String> params, int duration) {
        StatisticsUtils.onEventDuration(context, id, params, duration);
    }
}
