/*
 * Login screen that validates an email and password, posts them to /member/login, hands the
 * returned Account to AccountManager and closes with RESULT_OK. It opens RegisterFragment and
 * ForgotPassFragment for results, and a successful registration closes this screen too. When the
 * hosting activity finishes without a login, onDestroy tells AccountManager the login was
 * cancelled. The companion's launch chooses how to open the screen from the kind of Context it
 * gets.
 */
package com.brilaro.android.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brilaro.android.R
import com.brilaro.android.account.AccountManager
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.RxApi
import com.brilaro.android.model.account.Account
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.uikit.activity.BaseActivity
import com.tellario.lehocommkit2.uikit.reuse.FragmentParameter
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivityHelper
import com.tellario.lehocommkit2.utils.MD5Utils
import com.tellario.lehocommkit2.utils.RegularUtils
import com.tellario.lehocommkit2.utils.ToastUtils
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BasicFragment() {

    override fun getContentLayoutResourceId(): Int {
        return R.layout.fragment_login
    }

    override fun onCreateTitleBar(inflater: LayoutInflater?, container: ViewGroup?) {
    }

    override fun onViewCreated(view: View?, isPrepared: Boolean, savedInstanceState: Bundle?) {
        super.onViewCreated(view, isPrepared, savedInstanceState)
        this.titleBackView.setOnClickListener(this)
        this.registerView.setOnClickListener(this)
        this.forgotView.setOnClickListener(this)
        this.loginBtn.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleBackView -> finish()
            // Request codes let onActivityResult tell the register result from the password-reset
            // one.
            R.id.registerView -> this.startFragmentForResult(REQUEST_CODE_REGISTER, RegisterFragment::class.java)
            R.id.forgotView -> this.startFragmentForResult(REQUEST_CODE_PASS, ForgotPassFragment::class.java)
            R.id.loginBtn -> login2Server()
        }
    }

    @SuppressLint("CheckResult")
    private fun login2Server() {
        // The email field is checked with RegularUtils.isEmail before anything is sent; a bad
        // value only shows a toast.
        val email = this.userNameView.text.toString()
        if (!RegularUtils.isEmail(email)) {
            ToastUtils.shortMessage(this.context, R.string.plsCorrectUserName)
            return
        }
        val password = this.passwordView.text.toString()
        // Password must have at least six characters; e.g. "abc12" stops here with a toast and no
        // request.
        if (TextUtils.isEmpty(password) || password.length < 6) {
            ToastUtils.shortMessage(this.context, R.string.plsCorrectPassword)
            return;
        }
        showLoading()
        // Unlike the requests in ForgotPassFragment, this sets POST explicitly; the password is
        // sent only as its MD5Utils.md5Hex value.
        val params = Params.create().method("POST").add("username", email).add("password", MD5Utils.md5Hex(password))
        mDisposables.add(RxApi.request("/member/login", params, object: TypeToken<BaseResponse<Account>>(){})
            .map { it.data!! }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe(Consumer { account ->
                AccountManager.getManager().notifyAccountUpdate(account)
                // The account is handed to AccountManager before finish, so it is recorded before
                // onDestroy runs its cancel check.
                setResult(Activity.RESULT_OK)
                finish()
            }, object :ErrorConsumer() {
                override fun accept(error: NetworkError?) {
                    // Shows the server's error text, or loginFailed when there is none; the screen
                    // stays open to retry.
                    ToastUtils.shortMessage(this@LoginFragment.context, error?.localizedMessage ?: getString(R.string.loginFailed))
                }
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful registration closes login, passing RESULT_OK on; a returned password
        // reset leaves the user here to sign in.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed without a login: the actions that waited for one are cancelled and dropped.
        if (activity?.isFinishing == true && !AccountManager.getManager().isLogin()) {
            AccountManager.getManager().notifyAccountCancel()
        }
    }

    companion object {
        /**
         * REQUEST_CODE_LOGIN is the code callers receive the login result under.
         */
        const val REQUEST_CODE_LOGIN = 119
        const val REQUEST_CODE_REGISTER = 120
        const val REQUEST_CODE_PASS = 121

        fun launch(context: Context) {
            // A BaseActivity hosts the fragment through its own startFragmentForResult; another
            // Activity gets an Intent built by ReuseActivityHelper, started with
            // REQUEST_CODE_LOGIN; any other Context starts it with no result coming back.
            when (context) {
                is BaseActivity -> context.startFragmentForResult(
                    REQUEST_CODE_LOGIN,
                    LoginFragment::class.java
                )
                is Activity -> context.startActivityForResult(
                    ReuseActivityHelper.builder(context)
                        .setFragmentParameter(FragmentParameter(LoginFragment::class.java, null))
                        .build(),
                    REQUEST_CODE_LOGIN
                )
                else -> context.startActivity(
                    ReuseActivityHelper.builder(context)
                        .setFragmentParameter(FragmentParameter(LoginFragment::class.java, null))
                        .build()
                )
            }
        }
    }

}
