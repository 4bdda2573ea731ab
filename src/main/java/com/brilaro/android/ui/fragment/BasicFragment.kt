package com.brilaro.android.ui.fragment

import android.os.Bundle

import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog
import com.tellario.lehocommkit2.uikit.fragment.BaseLazyFragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

abstract class BasicFragment: BaseLazyFragment() {

    private var mLoading: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(activity)
    }

    protected fun hideLoading() {
        mLoading?.let {
            if (it.isShowing) {
                it.dismiss()
                mLoading = null
            }
        }
    }

    protected fun showLoading()  {
        mLoading?.let {
            if (it.isShowing) {
                return@showLoading
            }
        }
        mLoading = LoadingDialog(context)
        mLoading!!.show()
    }
}
