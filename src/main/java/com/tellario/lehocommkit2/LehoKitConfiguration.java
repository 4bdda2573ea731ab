/*
 * Carries the context and optional delegates that LehoCommonsKit.init() reads to build the kit.
 * Values are collected on the mutable Builder and copied into a new configuration by build(). The
 * constructor is private, so build() is the only way to get one. The fields are package-private
 * and have no getters, because LehoCommonsKit in the same package reads them directly. Nothing is
 * validated here: any setter left uncalled leaves its field null, and LehoCommonsKit fills those
 * fields with defaults.
 */
package com.tellario.lehocommkit2;

import android.content.Context;

import com.tellario.lehocommkit2.config.ApiHostDelegate;
import com.tellario.lehocommkit2.config.ApiInterceptorDelegate;
import com.tellario.lehocommkit2.config.ConverterCreator;
import com.tellario.lehocommkit2.config.LehoTitleBarDelegate;
import com.tellario.lehocommkit2.config.NetworkAccessDelegate;
import com.tellario.lehocommkit2.config.NotificationDelegate;
import com.tellario.lehocommkit2.config.PushHandlerDelegate;
import com.tellario.lehocommkit2.config.ReuseBuilderDelegate;
import com.tellario.lehocommkit2.config.StatisticsDelegate;

public class LehoKitConfiguration {

    private static final String TAG = LehoKitConfiguration.class.getSimpleName();

    /**
     * Not null-checked here; LehoCommonsKit.init() passes it on to FileManager and
     * OkHttpComponent.
     */
    Context context;

    ApiHostDelegate hostDelegate;

    StatisticsDelegate statisticsDelegate;

    LehoTitleBarDelegate titleBarDelegate;

    ApiInterceptorDelegate interceptorDelegate;

    NetworkAccessDelegate networkAccessDelegate;

    PushHandlerDelegate pushHandlerDelegate;

    NotificationDelegate notificationDelegate;

    ReuseBuilderDelegate reuseBuilderDelegate;

    ConverterCreator converterCreator;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Copies every builder field, so setter calls made on the same Builder after build() do not
     * change a configuration already built.
     */
    private LehoKitConfiguration(Builder builder) {
        context = builder.context;
        hostDelegate = builder.hostDelegate;
        statisticsDelegate = builder.statisticsDelegate;
        titleBarDelegate = builder.titleBarDelegate;
        interceptorDelegate = builder.interceptorDelegate;
        networkAccessDelegate = builder.networkAccessDelegate;
        pushHandlerDelegate = builder.pushHandlerDelegate;
        notificationDelegate = builder.notificationDelegate;
        reuseBuilderDelegate = builder.reuseBuilderDelegate;
        converterCreator = builder.converterCreator;
    }

    /**
     * Each setter stores its argument and returns this for chaining. Calling one twice keeps the
     * last value, and passing null brings back the default that LehoCommonsKit picks.
     */
    public static class Builder {

        private Context context;

        private ApiHostDelegate hostDelegate;

        private StatisticsDelegate statisticsDelegate;

        private LehoTitleBarDelegate titleBarDelegate;

        private ApiInterceptorDelegate interceptorDelegate;

        private NetworkAccessDelegate networkAccessDelegate;

        private PushHandlerDelegate pushHandlerDelegate;

        private NotificationDelegate notificationDelegate;

        private ReuseBuilderDelegate reuseBuilderDelegate;

        private ConverterCreator converterCreator;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApiHostDelegate(ApiHostDelegate delegate) {
            this.hostDelegate = delegate;
            return this;
        }

        public Builder setStatisticsDelegate(StatisticsDelegate delegate) {
            this.statisticsDelegate = delegate;
            return this;
        }

        public Builder setLehoTitleBarDelegate(LehoTitleBarDelegate titleBarDelegate) {
            this.titleBarDelegate = titleBarDelegate;
            return this;
        }

        public Builder setNotificationDelegate(NotificationDelegate notificationDelegate) {
            this.notificationDelegate = notificationDelegate;
            return this;
        }

        public Builder setPushHandlerDelegate(PushHandlerDelegate pushHandlerDelegate) {
            this.pushHandlerDelegate = pushHandlerDelegate;
            return this;
        }

        public Builder setConverterCreator(ConverterCreator converterCreator) {
            this.converterCreator = converterCreator;
            return this;
        }

        /**
         * The value is still stored and still read by LehoCommonsKit as the API interceptor; the
         * annotation only makes callers get deprecation warnings.
         */
        @Deprecated
        public Builder setApiInterceptorDelegate(ApiInterceptorDelegate delegate) {
            this.interceptorDelegate = delegate;
            return this;
        }

        public Builder setNetworkAccessDelegate(NetworkAccessDelegate delegate) {
            this.networkAccessDelegate = delegate;
            return this;
        }

        public Builder setReuseBuilderDelegate(ReuseBuilderDelegate delegate) {
            this.reuseBuilderDelegate = delegate;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate configuration holding the
         * builder's current values.
         */
        public LehoKitConfiguration build() {
            return new LehoKitConfiguration(this);
        }
    }
}
