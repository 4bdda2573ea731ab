/*
 * Holds one process-wide set of kit services, built once from a LehoKitConfiguration and then read
 * through get(). init() creates the instance and then initialises FileManager and OkHttpComponent
 * with the configured context. Calling get() before init() is rejected by
 * Preconditions.checkNotNull. The constructor replaces each delegate left null in the
 * configuration with a default, so the getters return what it stored, and nothing changes those
 * fields afterwards.
 */
package com.tellario.lehocommkit2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tellario.lehocommkit2.component.FileManager;
import com.tellario.lehocommkit2.component.OkHttpComponent;
import com.tellario.lehocommkit2.config.ApiHostDelegate;
import com.tellario.lehocommkit2.config.ApiInterceptorDelegate;
import com.tellario.lehocommkit2.config.ConverterCreator;
import com.tellario.lehocommkit2.config.DefaultStatisticsDelegate;
import com.tellario.lehocommkit2.config.LehoTitleBarDelegate;
import com.tellario.lehocommkit2.config.NetworkAccessDelegate;
import com.tellario.lehocommkit2.config.NotificationDelegate;
import com.tellario.lehocommkit2.config.PushHandlerDelegate;
import com.tellario.lehocommkit2.config.ReuseBuilderDelegate;
import com.tellario.lehocommkit2.config.StatisticsDelegate;
import com.tellario.lehocommkit2.config.TestApiHostDelegate;
import com.tellario.lehocommkit2.utils.Preconditions;

public class LehoCommonsKit {


    private static final String TAG = LehoCommonsKit.class.getSimpleName();

    /**
     * Lint's static-field-leak warning is suppressed because the instance keeps the configured
     * Context in mContext for as long as the process holds INSTANCE.
     */
    @SuppressLint("StaticFieldLeak")
    private static LehoCommonsKit INSTANCE;

    /**
     * Once an instance exists, later calls have no effect, even with a different configuration.
     * Both component inits run inside the lock right after INSTANCE is assigned, so they get the
     * same context the instance stores.
     */
    public static void init(LehoKitConfiguration configuration) {
        // The unlocked check skips the lock once an instance exists. The second check inside the
        // lock stops two racing callers from both building one.
        if (INSTANCE == null)
            synchronized (LehoCommonsKit.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LehoCommonsKit(configuration);
                    FileManager.init(configuration.context);
                    OkHttpComponent.init(configuration.context);
                }
            }
    }

    /**
     * Returns the instance, or fails through Preconditions.checkNotNull with a message to call
     * init() first.
     */
    public static LehoCommonsKit get() {
        return Preconditions.checkNotNull(INSTANCE, "The LehoCommonsKit not initialize,must call init()");
    }

    private Context mContext;

    private ApiHostDelegate mHost;

    private StatisticsDelegate mStatistics;

    private LehoTitleBarDelegate mTitleBarDelegate;

    private ApiInterceptorDelegate mApiInterceptor;

    private NetworkAccessDelegate mNetworkDelegate;

    private PushHandlerDelegate mPushHandler;

    private NotificationDelegate mNotification;

    private ReuseBuilderDelegate reuseBuilderDelegate;

    private ConverterCreator converterCreator;

    /**
     * Each field takes the configured delegate or, if that was null, a fallback:
     * TestApiHostDelegate.create() for the host, DefaultStatisticsDelegate.create(mContext, null)
     * for statistics, and the type's DEFAULT constant for the rest.
     */
    private LehoCommonsKit(LehoKitConfiguration configuration) {
        mContext = configuration.context;
        mHost = configuration.hostDelegate != null ? configuration.hostDelegate : TestApiHostDelegate.create();
        // Uses mContext, so it must stay after the assignment above.
        mStatistics = configuration.statisticsDelegate != null ? configuration.statisticsDelegate : DefaultStatisticsDelegate.create(mContext, null);
        mTitleBarDelegate = configuration.titleBarDelegate != null ? configuration.titleBarDelegate : LehoTitleBarDelegate.DEFAULT;
        mApiInterceptor = configuration.interceptorDelegate != null ? configuration.interceptorDelegate : ApiInterceptorDelegate.DEFAULT;
        mNetworkDelegate = configuration.networkAccessDelegate != null ? configuration.networkAccessDelegate : NetworkAccessDelegate.DEFAULT;
        mPushHandler = configuration.pushHandlerDelegate != null ? configuration.pushHandlerDelegate : PushHandlerDelegate.DEFAULT;
        mNotification = configuration.notificationDelegate != null ? configuration.notificationDelegate : NotificationDelegate.DEFAULT;
        reuseBuilderDelegate = configuration.reuseBuilderDelegate != null ? configuration.reuseBuilderDelegate : ReuseBuilderDelegate.DEFAULT;
        converterCreator = configuration.converterCreator != null ? configuration.converterCreator : ConverterCreator.DEFAULT;
    }

    public Context getContext() {
        return mContext;
    }

    public ApiHostDelegate getHost() {
        return mHost;
    }

    public StatisticsDelegate getStatistics() {
        return mStatistics;
    }

    public LehoTitleBarDelegate getTitleBarDelegate() {
        return mTitleBarDelegate;
    }

    public ApiInterceptorDelegate getApiInterceptor() {
        return mApiInterceptor;
    }

    public NetworkAccessDelegate getNetworkDelegate() {
        return mNetworkDelegate;
    }

    public PushHandlerDelegate getPushHandler() {
        return mPushHandler;
    }

    public NotificationDelegate getNotification() {
        return mNotification;
    }

    public ReuseBuilderDelegate getReuseBuilderDelegate() {
        return reuseBuilderDelegate;
    }

    public ConverterCreator getConverterCreator() {
        return converterCreator;
    }
}
