/*
 * Application entry point that records itself as the global instance, then sets up app parameters,
 * the network kit with this package's delegates, Fresco on a size-capped disk cache, feedback, an
 * RxJava error handler and the proxy manager. Every step runs once in onCreate, after the base
 * class has run.
 */
package com.brilaro.android.app

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.brilaro.android.Constants
import com.brilaro.android.socks.core.AppProxyManager
import com.brilaro.android.utils.LogUtils
import com.tellario.lehocommkit2.LehoCommonsKit
import com.tellario.lehocommkit2.LehoKitConfiguration
import com.tellario.lehocommkit2.component.OkHttpComponent
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.util.Random

open class App : BasicApp() {
    /**
     * sApp is set only in onCreate; app() and get() throw UninitializedPropertyAccessException if
     * called before then.
     */
    companion object {
        /**
         * 当前的 [App] 实例
         */
        private lateinit var sApp: App

        /**
         * [sApp] 具体指向的 [App] 对象
         */
        fun app(): App {
            return sApp
        }

        /**
         * [app] 的别名
         *
         */
        fun get(): App {
            return sApp
        }
    }

    override fun onCreate() {
        // Set before super.onCreate, which in turn sets BasicApp's own instance field.
        sApp = this@App

        super.onCreate()

        Constants.AppParams.init(this@App)

        initLehocommonKit()
        initImageFresco()

        FeedbackAPI.init(this@App)

        // With a handler set, RxJava errors that no subscriber can take are logged instead of
        // being rethrown on the thread.
        RxJavaPlugins.setErrorHandler { e -> LogUtils.e("RxJavaPlugins", e) }
        AppProxyManager(this@App)
    }

    /**
     * 初始化乐活网络库
     *
     */
    private fun initLehocommonKit() {
        LehoCommonsKit.init(LehoKitConfiguration
                .newBuilder(this@App)
                .setApiHostDelegate(KitApiHostDelegate())
                .setReuseBuilderDelegate(AppReuseDelegate())
                .setNetworkAccessDelegate(KitNetworkAccessDelegate())
                .setPushHandlerDelegate(PushHandler())
                .setStatisticsDelegate(KitStatDelegate())
                .build())
    }

    /**
     * 初始化 [Fresco] 图片库
     *
     */
    private fun initImageFresco() {
        val cacheDir = File(applicationInfo.dataDir, "mainImageCache")
        // Made first: the free space of a folder that does not exist yet reads as 0.
        cacheDir.mkdirs()
        //100M
        val maxCacheSize = if (cacheDir.freeSpace / 3 > 150 * 1024 * 1024) {
            100L * 1024 * 1024
        } else {
            cacheDir.freeSpace / 3
        }
        val diskCacheConfig = DiskCacheConfig.newBuilder(this@App)
                .setBaseDirectoryPath(cacheDir)
                .setMaxCacheSize(maxCacheSize + Random().nextInt(50))
                .build()
        // Fresco loads images through the OkHttp client returned by OkHttpComponent.cloneClient(),
        // with downsampling and the disk cache above.
        val config = OkHttpImagePipelineConfigFactory
                .newBuilder(this@App, OkHttpComponent.cloneClient())
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build()
        Fresco.initialize(this@App, config)
    }
}
