/*
 * Base multidex application that keeps a static reference to the running instance, assigned in
 * onCreate; app() and get() return that same field and throw if read earlier.
 */
package com.brilaro.android.app

import android.support.multidex.MultiDexApplication

open class BasicApp : MultiDexApplication() {

    companion object {
        private lateinit var sApp: BasicApp

        /**
         * 获取当前的 [BasicApp] 对象
         */
        fun app(): BasicApp {
            return sApp
        }

        /**
         * [BasicApp.app] 的别名
         *
         * 如果想要直接获取 [BasicApp] 即可
         * 例如：
         * `BasicApp.get()`
         */
        fun get(): BasicApp {
            return sApp
        }
    }

    override fun onCreate() {
        sApp = this@BasicApp

        super.onCreate()
    }
}
