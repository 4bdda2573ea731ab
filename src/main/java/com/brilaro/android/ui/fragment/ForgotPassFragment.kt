/*
 * Password-reset screen built on the register layout, with its title text and submit button
 * relabelled and clicks routed through onClick. sendVerifyCode asks the server to email a code,
 * then locks the send button for a 60-second countdown held in mTimer. findPass checks the email,
 * code and new password, submits them, and closes with RESULT_OK on success. Both requests are
 * added to mDisposables and show the loading dialog until they end, and onDestroyView cancels the
 * countdown.
 */
package com.brilaro.android.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brilaro.android.R
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.RxApi
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.utils.MD5Utils
import com.tellario.lehocommkit2.utils.RegularUtils
import com.tellario.lehocommkit2.utils.ToastUtils
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_register.*

class ForgotPassFragment: BasicFragment() {

    override fun getContentLayoutResourceId(): Int {
        return R.layout.fragment_register
    }

    override fun onViewCreated(view: View?, isPrepared: Boolean, savedInstanceState: Bundle?) {
        super.onViewCreated(view, isPrepared, savedInstanceState)
        this.titleBackView.setOnClickListener(this)
        this.tipView.setText(R.string.resetPass)

        // The register layout is reused, so its register button here submits the reset.
        this.sendView.setOnClickListener(this)
        this.registerBtn.setText(R.string.submit)
        this.registerBtn.setOnClickListener(this)
    }

    override fun onCreateTitleBar(inflater: LayoutInflater?, container: ViewGroup?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleBackView -> finish()
            R.id.sendView -> sendVerifyCode()
            R.id.registerBtn -> findPass()
        }
    }

    @SuppressLint("CheckResult")
    private fun sendVerifyCode() {
        val userName = this.userNameView.text.toString()
        if (!RegularUtils.isEmail(userName)) {
            ToastUtils.shortMessage(this.context, R.string.plsCorrectUserName)
            return
        }
        // Disabled before the request so repeated taps can't send twice; only the error path or
        // the countdown's end enable it again.
        this.sendView.isEnabled = false
        showLoading()
        val params = Params.create().add("username", userName).add("source", "FindPassword")
        mDisposables.add(RxApi.request("/member/send-email-code", params, object: TypeToken<BaseResponse<Any>>(){})
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe(Consumer {
                ToastUtils.shortMessage(this.context, R.string.sendSuccess)
                // A timer left from an earlier send is cancelled first so two countdowns never
                // write the label at once.
                this.mTimer?.let { 
                    it.cancel()
                    mTimer = null
                }
                // Ticks once a second for 60 s; e.g. 59999 ms left shows "59s" through integer
                // division, and onFinish restores the label and enables the button.
                this.mTimer = object : CountDownTimer(60000, 1000) {
                    override fun onFinish() {
                        this@ForgotPassFragment.sendView?.let { it.isEnabled = true }
                        this@ForgotPassFragment.sendView?.let { it.setText(R.string.send) }
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        this@ForgotPassFragment.sendView?.let { it.setText("${millisUntilFinished / 1000}s") }
                    }
                }
                this.mTimer!!.start()
            }, object : ErrorConsumer() {
                override fun accept(error: NetworkError?) {
                    this@ForgotPassFragment.sendView.isEnabled = true
                    ToastUtils.shortMessage(this@ForgotPassFragment.context, error?.localizedMessage ?: getString(R.string.sendFailed))
                }
            }))
    }

    @SuppressLint("CheckResult")
    private fun findPass() {
        val userName = this.userNameView.text.toString()
        if (!RegularUtils.isEmail(userName)) {
            ToastUtils.shortMessage(this.context, R.string.plsCorrectUserName)
            return
        }
        val verifyCode = this.codeView.text.toString()
        // Code and password need at least six characters; empty input fails the same check.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length < 6) {
            ToastUtils.shortMessage(this.context, R.string.plsCorrectVerifyCode)
            return
        }
        val password = this.passwordView.text.toString()
        if (TextUtils.isEmpty(password) || password.length < 6) {
            ToastUtils.shortMessage(this.context, R.string.plsCorrectPassword)
            return
        }
        showLoading()
        // The address is sent as both email and username, and the password only as its
        // MD5Utils.md5Hex result.
        val params = Params.create().add("email", userName).add("username", userName).add("code", verifyCode).add("password", MD5Utils.md5Hex(password))
        mDisposables.add(RxApi.request("/member/find-password", params, object: TypeToken<BaseResponse<Any>>(){})
            .map { it.data!! }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe(Consumer {
                ToastUtils.shortMessage(this.context, R.string.resetPassSuccess)
                // Reports success to whatever opened this screen for a result.
                setResult(Activity.RESULT_OK)
                finish()
            }, object : ErrorConsumer() {
                override fun accept(error: NetworkError?) {
                    // The server's message is preferred; registerFailed is shown only when the
                    // error has none.
                    ToastUtils.shortMessage(this@ForgotPassFragment.context, error?.localizedMessage ?: getString(R.string.registerFailed))
                }
            }))
    }

    // Countdown for the send button; set after each successful send and cleared when replaced or
    // in onDestroyView.
    private var mTimer: CountDownTimer? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks from reaching a view that no longer exists.
        this.mTimer?.cancel()
        this.mTimer = null
    }
}
