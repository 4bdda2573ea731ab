package com.brilaro.android.ui.activity

import android.app.Activity
import android.os.Bundle
import com.tellario.lehocommkit2.uikit.activity.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BasicActivity : BaseActivity() {
    /**
     * Every activity of the app gets the translucent status bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
    }
}
