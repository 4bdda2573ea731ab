/*
 * Base for the account screens that makes the status bar translucent on creation. It keeps at most
 * one loading dialog through showLoading and hideLoading, and clears pending requests in
 * mDisposables when the view is destroyed.
 */
package com.brilaro.android.ui.fragment

import android.os.Bundle

import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog
import com.tellario.lehocommkit2.uikit.fragment.BaseLazyFragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import io.reactivex.disposables.CompositeDisposable

abstract class BasicFragment: BaseLazyFragment() {

    private var mLoading: LoadingDialog? = null

    /** Requests whose results go to the view; those still running when it goes are disposed. */
    protected val mDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDisposables.clear()
    }

    protected fun hideLoading() {
        mLoading?.let {
            if (it.isShowing) {
                it.dismiss()
                mLoading = null
            }
        }
    }

    /**
     * A second call while the dialog is showing keeps the existing one; otherwise a new dialog
     * replaces the reference.
     */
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
