/*
 * Gives the network kit its reuse builder: createBuilder returns an IntentBuilder already set to
 * open ReuseActivity from the given context.
 */
package com.brilaro.android.app

import android.content.Context
import com.brilaro.android.ui.activity.ReuseActivity
import com.tellario.lehocommkit2.config.ReuseBuilderDelegate
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper

/**
     * 复用代理
     *
     */
class AppReuseDelegate : ReuseBuilderDelegate {
    override fun createBuilder(context: Context): ReuseActivityHelper.IntentBuilder {
        return ReuseActivityHelper.IntentBuilder()
                .create(context, ReuseActivity::class.java)
    }
}
