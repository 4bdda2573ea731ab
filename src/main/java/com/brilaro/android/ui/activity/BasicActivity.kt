package com.brilaro.android.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.PersistableBundle
import com.tellario.lehocommkit2.uikit.activity.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BasicActivity : BaseActivity() {
    /**
     * The translucent status bar is applied only in the onCreate variant that receives a
     * PersistableBundle.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        QMUIStatusBarHelper.translucent(this)
    }
}
