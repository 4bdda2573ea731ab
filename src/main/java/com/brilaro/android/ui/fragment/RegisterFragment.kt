/*
 * Drives an email sign-up screen: the user enters an email, asks the server for a verification
 * code, then submits the email, code and password to create an account. Clicks on the back, send
 * and register views go through onClick to sendVerifyCode or register2Server. Each of these checks
 * its input locally before it makes an RxApi request, and the subscription is added to
 * mDisposables. A successful code request starts a 60-second CountDownTimer, held in mTimer, that
 * keeps the send view disabled and shows the seconds left; onDestroyView cancels it. A successful
 * registration passes the returned Account to AccountManager and closes the screen with RESULT_OK.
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
import android.widget.EditText
import android.widget.ImageView
import com.brilaro.android.R
import com.brilaro.android.account.AccountManager
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.RxApi
import com.brilaro.android.model.account.Account
import com.tellario.clickeffect.CEButton
import com.tellario.clickeffect.CETextView
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.utils.MD5Utils
import com.tellario.lehocommkit2.utils.RegularUtils
import com.tellario.lehocommkit2.utils.ToastUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RegisterFragment : BasicFragment(), View.OnClickListener {

    override fun getContentLayoutResourceId() = R.layout.fragment_register

    override fun onViewCreated(view: View?, isPrepared: Boolean, savedInstanceState: Bundle?) {
        super.onViewCreated(view, isPrepared, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.titleBackView).setOnClickListener(this)
        requireView().findViewById<CETextView>(R.id.sendView).setOnClickListener(this)
        requireView().findViewById<CEButton>(R.id.registerBtn).setOnClickListener(this)
    }

    /**
     * The body is empty, so nothing is added here; the back arrow comes from titleBackView in the
     * content layout.
     */
    override fun onCreateTitleBar(inflater: LayoutInflater?, container: ViewGroup?) {

    }

    override fun onClick(v: View?) {
        // v may be null; a null id matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.titleBackView -> finish()
            R.id.sendView -> {
                sendVerifyCode()
            }
            R.id.registerBtn -> {
                register2Server()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun sendVerifyCode() {
        val userName = requireView().findViewById<EditText>(R.id.userNameView).text.toString()
        // The same email check guards both requests, so an address that fails it never reaches the
        // server.
        if (!RegularUtils.isEmail(userName)) {
            ToastUtils.shortMessage(context, R.string.plsCorrectUserName)
            return
        }
        val sendView = requireView().findViewById<CETextView>(R.id.sendView)
        // The send view is disabled before the request so repeated taps cannot start a second
        // request while one is running; only the error path or the end of the countdown enables it
        // again.
        sendView.isEnabled = false
        showLoading()
        // Results are observed on the main thread because both callbacks touch views; doFinally
        // runs hideLoading on success and on error alike.
        mDisposables.add(RxApi.request<BaseResponse<Any>>(
            "/member/send-email-code",
            Params.create().add("username", userName).add("source", "Register"),
            object : TypeToken<BaseResponse<Any>>() {})
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe(Consumer {
                ToastUtils.shortMessage(context, R.string.sendSuccess)
                // Any earlier timer is cancelled first so two countdowns never write into the same
                // view.
                mTimer?.cancel()
                mTimer = null
                // Counts down 60,000 ms in 1,000 ms steps; with 42,300 ms left, onTick shows "42s"
                // because integer division drops the fraction, and onFinish restores the enabled
                // state and the original label.
                mTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                    override fun onFinish() {
                        requireView().findViewById<CETextView>(R.id.sendView)?.isEnabled = true
                        requireView().findViewById<CETextView>(R.id.sendView)?.setText(R.string.send)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        requireView().findViewById<CETextView>(R.id.sendView)?.text = java.lang.String.format("%ds", (millisUntilFinished / 1000))
                    }
                }
                mTimer?.start()
            }, object : ErrorConsumer() {
                override fun accept(error: NetworkError?) {
                    // On failure the view is enabled at once, so the user can retry without
                    // waiting.
                    requireView().findViewById<CETextView>(R.id.sendView).isEnabled = true
                    ToastUtils.shortMessage(context, error?.localizedMessage ?: getString(R.string.sendFailed))
                }
            }))
    }

    @SuppressLint("CheckResult")
    private fun register2Server() {
        val userName = requireView().findViewById<EditText>(R.id.userNameView).text.toString()
        if (!RegularUtils.isEmail(userName)) {
            ToastUtils.shortMessage(context, R.string.plsCorrectUserName)
            return
        }
        val verifyCode = requireView().findViewById<EditText>(R.id.codeView).text.toString()
        // Codes shorter than six characters are rejected locally; longer ones pass, so the rule is
        // a minimum, not an exact length.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length < 6) {
            ToastUtils.shortMessage(context, R.string.plsCorrectVerifyCode)
            return
        }
        val password = requireView().findViewById<EditText>(R.id.passwordView).text.toString()
        // Passwords also need at least six characters; there is no upper limit or content rule
        // here.
        if (TextUtils.isEmpty(password) || password.length < 6) {
            ToastUtils.shortMessage(context, R.string.plsCorrectPassword)
            return
        }
        showLoading()
        // The password is sent as the MD5 hex digest of the entered text, not as the raw string;
        // the !! in map turns a success response with null data into a stream error, so it reaches
        // the error consumer instead of the success branch.
        mDisposables.add(RxApi.request<BaseResponse<Account>>(
            "/member/reg",
            Params.create()
                .add("username", userName)
                .add("code", verifyCode)
                .add("password", MD5Utils.md5Hex(password)),
            object : TypeToken<BaseResponse<Account>>() {})
            .map { it.data!! }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe(Consumer {
                // The new account is passed to AccountManager before the result is set and the
                // screen closes.
                AccountManager.getManager().notifyAccountUpdate(it)
                setResult(Activity.RESULT_OK)
                finish()
            }, object : ErrorConsumer() {
                override fun accept(error: NetworkError?) {
                    ToastUtils.shortMessage(context, error?.localizedMessage ?: getString(R.string.registerFailed))
                }
            }))
    }

    /**
     * Holds the running countdown so a new send or onDestroyView can cancel it; it is null when no
     * countdown is active.
     */
    private var mTimer: CountDownTimer? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onTick and onFinish from calling requireView after the view is
        // gone, where requireView would throw.
        mTimer?.cancel()
        mTimer = null
    }
}
