/*
 * The home screen of a VPN client shows the signed-in account's name and its paid expiry or trial
 * deadline, lets the user pick a server region, and starts or stops a VPN session. State comes in
 * from AndroidVpnService through a broadcast receiver registered in onCreate, and onResume asks
 * the service to resend its state. A connect tap runs connect, toConnect, maybe trialConnect, then
 * prepareVpnConnect, which may pass through the system VPN consent screen before realDoConnect
 * requests a session and startVpnService hands it to the service. mState and mServerItem are
 * shared by all these paths, and a handler loop repeats a spin while connecting.
 */
package com.brilaro.android.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import com.brilaro.android.Constants
import com.brilaro.android.R
import com.brilaro.android.account.AccessRuler
import com.brilaro.android.account.AccountManager
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.NetCode
import com.brilaro.android.api.RxApi
import com.brilaro.android.model.ServerItem
import com.brilaro.android.model.TabChangeEvent
import com.brilaro.android.model.VpnServerInfo
import com.brilaro.android.model.account.Account
import com.brilaro.android.model.account.AccountEvent
import com.brilaro.android.service.AndroidVpnService
import com.brilaro.android.socks.core.AppProxyManager
import com.brilaro.android.utils.CryptUtils
import com.brilaro.android.utils.DateUtils
import com.brilaro.android.utils.LogUtils
import com.tellario.clickeffect.CEFrameLayout
import com.tellario.clickeffect.CEImageButton
import com.tellario.clickeffect.CEImageView
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.uikit.dialog.PromptDialog
import com.tellario.lehocommkit2.utils.Pref
import com.tellario.lehocommkit2.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BasicFragment() {

    /**
     * The selected region, null until recommendServer or the server list fills it; connect refuses
     * to start while it is null.
     */
    private var mServerItem: ServerItem? = null
    /**
     * Last VPN state applied to the UI; onVpnStateChanged drops broadcasts equal to it, and
     * connect chooses between stopping and starting from it.
     */
    private var mState = 0
    /**
     * Kept so stopAnimation and onDestroy can cancel the turn in progress.
     */
    private var mAnimator: ViewPropertyAnimator? = null
    /**
     * Stops repeated account updates from launching overlapping recommendation requests; doFinally
     * clears it after success, error or disposal.
     */
    private var isServerRecommending = false

    companion object {
        /**
         * Request codes tell apart the results that arrive in onActivityResult.
         */
        const val REQUEST_CODE_SERVERS = 154
        const val REQUEST_CODE_PREPARE_VPN = 155

        const val MSG_ANIMATION = 153
    }

    /**
     * Each MSG_ANIMATION message runs startAnimation, which posts the next one 2000 ms later, so
     * the 1500 ms turn repeats with a 500 ms pause until stopAnimation removes the pending
     * message.
     */
    private val mHandler = Handler(Handler.Callback {
        when (it.what) {
            MSG_ANIMATION -> {
                startAnimation()
            }
        }
        // Returning true marks the message as handled.
        true
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is tied to the fragment's lifetime, not the view's, and is paired with the
        // unregister in onDestroy.
        val stateFilter = IntentFilter(AndroidVpnService.ACTION_STATE_CHANGE)
        // From API 33 the not-exported flag is passed so other apps cannot send to this receiver;
        // earlier versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(mReceiver, stateFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(mReceiver, stateFilter)
        }
        // Delivers AccountEvent to onAccountUpdate until onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun getContentLayoutResourceId(): Int {
        return R.layout.fragment_home
    }

    override fun onCreateTitleBar(inflater: LayoutInflater?, container: ViewGroup?) {
    }

    override fun onViewCreated(view: View?, isPrepared: Boolean, savedInstanceState: Bundle?) {
        super.onViewCreated(view, isPrepared, savedInstanceState)

        // All three click targets route to onClick, with the fragment as listener.
        requireView().findViewById<CEImageButton>(R.id.menuMineView)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.locationLayout)?.setOnClickListener(this)
        requireView().findViewById<CEFrameLayout>(R.id.connectLayout)?.setOnClickListener(this)

        // An account is assumed to exist once the view is built; the !! throws if the manager has
        // none.
        val account = AccountManager.getManager().account!!
        initAccountInfo(account)
    }

    override fun onResume() {
        // After this, the service is asked to rebroadcast its state; the reply comes through
        // mReceiver and changes the UI only if it differs from mState.
        super.onResume()
        //查询当前state
        activity?.sendBroadcast(Intent(AndroidVpnService.ACTION_ASK_STATE))
    }

    /**
     * Expiry text is picked in order: paid expiry date, then trial deadline, then the unknown
     * string.
     */
    private fun initAccountInfo(info: Account? = null) {
        val account = info ?: AccountManager.getManager().account!!
        requireView().findViewById<TextView>(R.id.userNameView).text = account.getMaskName()

        // The trial start is stored in milliseconds and trial_duration is in seconds, so start
        // 1,000,000 ms with duration 3600 s gives a deadline of 1,000,000 + 3,600,000 = 4,600,000
        // ms.
        val startTrialTime = Pref.get().getLong("trial_period_start_time", 0)
        val trialTime = account.trial_duration * 1000L
        val trialDeadline = startTrialTime + trialTime

        // expires_time is in seconds, which is why it is multiplied by 1000 before formatting; a
        // zero expiry never takes this branch.
        if (!account.isExpired() && account.expires_time > 0) {
            //vip
            val timeText =
                DateUtils.format(account.expires_time * 1000, "yyyy-MM-dd HH:mm")
            requireView().findViewById<TextView>(R.id.expiredView).text =
                getString(R.string.expired_time_holder, timeText)
        } else {
            // With no stored start time the start is 0, so the deadline is only the duration past
            // the epoch, which is already past, and the unknown text is shown.
            if (account.trial_period == 1 && trialDeadline > System.currentTimeMillis()) {
                val timeText = DateUtils.format(trialDeadline, "yyyy-MM-dd HH:mm")
                requireView().findViewById<TextView>(R.id.expiredView).text =
                    getString(R.string.expired_time_holder, timeText)
            } else {
                val timeText = getString(R.string.unknown)
                requireView().findViewById<TextView>(R.id.expiredView).text =
                    getString(R.string.expired_time_holder, timeText)
            }
        }

        // The recommendation is asked for only while no server is selected.
        if (account.isLogin && mServerItem == null) {
            // 查询一次推荐的服务器
            recommendServer()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This button has no action here.
            R.id.menuMineView -> {
            }
            R.id.locationLayout -> {
                // The server list is opened from the Runnable handed to AccessRuler.rule; its pick
                // returns as REQUEST_CODE_SERVERS.
                AccessRuler.rule(context, Runnable {
                    startFragmentForResult(
                        REQUEST_CODE_SERVERS,
                        ServerListFragment::class.java
                    )
                })
            }
            R.id.connectLayout -> {
                //click
                requireView().findViewById<CEFrameLayout>(R.id.connectLayout)?.let {
                    // Disabling the button for one second means a quick second tap cannot reach
                    // connect again within that window.
                    it.isEnabled = false
                }
                requireView().findViewById<CEFrameLayout>(R.id.connectLayout)?.postDelayed({
                    // view, not requireView(): the screen may be gone a second later.
                    view?.findViewById<CEFrameLayout>(R.id.connectLayout)?.let {
                        it.isEnabled = true
                    }
                }, 1000)
                // connect decides from mState whether this tap starts or stops a session.
                connect()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            LoginFragment.REQUEST_CODE_LOGIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful login refreshes the account text and may trigger the first
                    // server recommendation.
                    initAccountInfo()
                }
            }
            REQUEST_CODE_SERVERS -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val item = data.getParcelableExtra<ServerItem>("extra_data")
                    // Picking the region already in use does nothing; with no current server, -1
                    // is compared, so any picked region is applied.
                    if (item.region_id != (mServerItem?.region_id ?: -1)) {
                        changeLocation(item, true)
                    }
                }
            }
            REQUEST_CODE_PREPARE_VPN -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Consent granted; if it is refused nothing runs and mState stays as it was.
                    realDoConnect()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountUpdate(event: AccountEvent?) {
        // A null event or account falls back to the manager's current account.
        initAccountInfo(event?.account)
    }

    @SuppressLint("CheckResult")
    private fun changeLocation(server: ServerItem? = null, userOperate: Boolean = false) {
        // Switching region while connected stops the current session first. Only the connected
        // state triggers this.
        if (mServerItem != null && mState == AndroidVpnService.STATE_CONNECTED) {
            disConnect()
        }
        // A null server skips the let below, so the icon and name keep showing the previous
        // region.
        mServerItem = server
        mServerItem?.let { item ->
            requireView().findViewById<SimpleDraweeView>(R.id.locationIconView)?.let {
                it.setImageURI(NetCode.jointImage(item.icon))
            }
            requireView().findViewById<TextView>(R.id.locationTextView)?.let {
                it.text = item.name
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The spin stops with the screen; the view it turns is gone.
        mHandler.removeMessages(MSG_ANIMATION)
        // The receiver and bus are released last, so no state change or account event reaches the
        // fragment after onDestroy.
        mAnimator?.cancel()
        EventBus.getDefault().unregister(this)
        activity?.unregisterReceiver(mReceiver)
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            // Missing extras default to 0.
            val id = intent.getIntExtra("extra_id", 0)
            val state = intent.getIntExtra("extra_state", 0)
            onVpnStateChanged(id, state)
        }
    }

    /**
     * Also called directly by realDoConnect's error path to reset the UI without a broadcast.
     */
    fun onVpnStateChanged(sessionId: Int, state: Int) {
        // Repeated broadcasts of the same state are dropped. Stopping keeps the connected look
        // until disconnected arrives, and only connected and disconnected stop the spin.
        if (state == mState) {
            return
        }
        mState = state
        when (state) {
            // This branch does not start the spin; realDoConnect starts it before the request.
            AndroidVpnService.STATE_CONNECTING -> {
                requireView().findViewById<TextView>(R.id.connectStatusView)
                    ?.setText(R.string.vpn_status_connecting)
                requireView().findViewById<CEFrameLayout>(R.id.connectLayout)
                    ?.setBackgroundResource(R.mipmap.vpn_not_connect_bg)
                requireView().findViewById<CEImageView>(R.id.connectImageView)
                    ?.setImageResource(R.mipmap.vpn_not_connect_icon)
            }
            AndroidVpnService.STATE_CONNECTED -> {
                // Connected and disconnected are final states, so the repeating turn and any
                // pending message are cleared here.
                stopAnimation()
                requireView().findViewById<TextView>(R.id.connectStatusView)
                    ?.setText(R.string.vpn_status_connected)
                requireView().findViewById<CEFrameLayout>(R.id.connectLayout)
                    ?.setBackgroundResource(R.mipmap.vpn_connected_bg)
                requireView().findViewById<CEImageView>(R.id.connectImageView)
                    ?.setImageResource(R.mipmap.vpn_connected_icon)
            }
            AndroidVpnService.STATE_STOPPING -> {
                requireView().findViewById<TextView>(R.id.connectStatusView)
                    ?.setText(R.string.vpn_status_stopping)
                requireView().findViewById<CEFrameLayout>(R.id.connectLayout)
                    ?.setBackgroundResource(R.mipmap.vpn_connected_bg)
                requireView().findViewById<CEImageView>(R.id.connectImageView)
                    ?.setImageResource(R.mipmap.vpn_connected_icon)
            }
            AndroidVpnService.STATE_DISCONNECTED -> {
                stopAnimation()
                requireView().findViewById<TextView>(R.id.connectStatusView)
                    ?.setText(R.string.vpn_status_disconnected)
                requireView().findViewById<CEFrameLayout>(R.id.connectLayout)
                    ?.setBackgroundResource(R.mipmap.vpn_not_connect_bg)
                requireView().findViewById<CEImageView>(R.id.connectImageView)
                    ?.setImageResource(R.mipmap.vpn_not_connect_icon)
            }
        }
    }

    private fun connect() {
        // Connected or connecting means this tap stops the session; any other state, stopping
        // included, leads to a start attempt.
        when (mState) {
            AndroidVpnService.STATE_CONNECTED -> {
                //已连接，断开
                disConnect()
            }
            AndroidVpnService.STATE_CONNECTING -> {
                // The spin stops at once instead of waiting for the disconnected broadcast.
                stopAnimation()
                //正在连接，断开
                disConnect()
            }
            else -> {
                mServerItem ?: run {
                    // 要求用户选择服务器
                    ToastUtils.shortMessage(context, R.string.chooseServerFirst)
                    return
                }
                //未连接，连接
                toConnect()
            }
        }
    }

    private fun toConnect() {
        // An expired account may still connect within its trial; otherwise a toast is shown and a
        // tab switch to index 1 is posted.
        val account = AccountManager.getManager().account!!
        if (account.isExpired()) {
            LogUtils.d("######.", "VIP Expired")
            val startTrialTime = Pref.get().getLong("trial_period_start_time", 0)
            // Same deadline formula as initAccountInfo: stored start in milliseconds plus trial
            // seconds times 1000.
            val trialDeadline = startTrialTime + account.trial_duration * 1000

            if (account.trial_period == 1 && trialDeadline > System.currentTimeMillis()) {
                //试用期
                LogUtils.d("######.", "Trial Period")
                trialConnect()
            } else {
                ToastUtils.shortMessage(context, R.string.noTrialTimeTip)
                EventBus.getDefault().post(TabChangeEvent(1))
            }
        } else {
            LogUtils.d("######.", "VIP Period")
            prepareVpnConnect()
        }
    }

    private fun trialConnect() {
        //试用期判断是否可连接
        mServerItem?.let {
            // During the trial only a server whose type is 2 can be connected, and only after a
            // prompt that offers subscribing or connecting; any other type, or no server, gets a
            // notice with one button.
            if (it.type == 2) {
                val dialog = PromptDialog(context)
                    .setContent(R.string.subscribeVipTip)
                dialog.action1.setText(R.string.subscribe)
                dialog.setAction1Listener {
                    // Posts the same tab switch to index 1 that toConnect posts when no trial time
                    // is left.
                    EventBus.getDefault().post(TabChangeEvent(1))
                    true
                }
                dialog.action2.setText(R.string.connect)
                dialog.setAction2Listener {
                    prepareVpnConnect()
                    true
                }
                dialog.show()
                return
            }
        }
        val dialog = PromptDialog(context)
            .setContent(R.string.supportFreeLocationOnly)
        dialog.action1.setText(R.string.ok)
        dialog.action2.visibility = View.GONE
        dialog.show()
    }

    private fun prepareVpnConnect() {
        // prepare returns an Intent when the user must still grant VPN consent, and null when
        // consent already exists.
        val result = VpnService.prepare(context)
        if (result != null) {
            // need prepare
            LogUtils.d("######.", "prepare result is not null")
            startActivityForResult(
                result, REQUEST_CODE_PREPARE_VPN
            )
        } else {
            // no need to prepare
            LogUtils.d("######.", "prepareVpnConnect. result is null")
            realDoConnect()
        }
    }

    @SuppressLint("CheckResult")
    private fun realDoConnect() {
        LogUtils.d("######.", "realDoConnect")
        // mState is set before the request, so the service's own connecting broadcast is dropped
        // as a repeat and a second tap in the meantime is handled as cancel.
        mState = AndroidVpnService.STATE_CONNECTING
        requireView().findViewById<TextView>(R.id.connectStatusView)
            .setText(R.string.vpn_status_connecting)
        startAnimation()
        // The request is held in mDisposables alongside the recommendation request.
        mDisposables.add(RxApi.request(
            Constants.RequestUrls.startSession,
            Params.create().add("region_id", mServerItem!!.region_id.toString()),
            object : TypeToken<BaseResponse<VpnServerInfo>>() {})
            .map { it.data!! }
            .map { vpnServer ->
                if (!vpnServer.protocol.startsWith("ss://")) {
                    //加密串
                    val base64 = Base64.decode(vpnServer.protocol.toByteArray(), Base64.DEFAULT)
                    val origin = CryptUtils.decrypt(base64)
                    vpnServer.protocol = String(origin)
                }
                vpnServer
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                startVpnService(it)
            }, object : ErrorConsumer() {
                override fun accept(ne: NetworkError) {
                    Log.e("######.", "start-session error", ne)
                    ToastUtils.shortMessage(
                        context,
                        ne.localizedMessage ?: getString(R.string.vpn_status_disconnected)
                    )
                    // On failure the state is pushed to disconnected locally. This stops the spin
                    // and resets the button, since no broadcast will report the failed start.
                    onVpnStateChanged(0, AndroidVpnService.STATE_DISCONNECTED)
                }
            }))
    }

    private fun startVpnService(info: VpnServerInfo) {
        AppProxyManager(context!!.applicationContext)
        val intent = Intent(context, AndroidVpnService::class.java)
        // The boolean extra_data selects the command: true here starts a session, false in
        // disConnect stops it, both through the same service intent.
        intent.putExtra("extra_data", true)
        intent.putExtra("extra_id", mServerItem?.region_id)
        // The session id and decoded protocol from the start-session response go to the service
        // along with the region id.
        intent.putExtra("extra_session_id", info.session_id)
        intent.putExtra(
            "extra_protocol",
            info.protocol
        )
        activity!!.startService(intent)
    }

    private fun disConnect() {
        val intent = Intent(context, AndroidVpnService::class.java)
        intent.putExtra("extra_data", false)
        // No state is set here; the UI changes only when the service broadcasts stopping or
        // disconnected.
        activity!!.startService(intent)
    }

    private fun startAnimation() {
        // Each run turns the image a full 360 degrees over 1500 ms; the end action puts it back to
        // 0 so the next rotationY(360f) has a full turn to animate, not 360 to 360.
        mAnimator =
            requireView().findViewById<CEImageView>(R.id.connectImageView)
                ?.animate()?.rotationY(360f)
                ?.setDuration(1500)
                ?.withEndAction {
                    requireView().findViewById<CEImageView>(R.id.connectImageView)
                        ?.rotationY = 0f
                }
                ?.setInterpolator(AccelerateDecelerateInterpolator())
        mAnimator?.start()
        // Posting the next message keeps the loop going; stopAnimation is the only place that
        // removes it.
        mHandler.sendEmptyMessageDelayed(MSG_ANIMATION, 2000)
    }

    private fun stopAnimation() {
        // Removing the pending message ends the loop; cancel does not run the end action, so the
        // angle is reset here by hand.
        mHandler.removeMessages(MSG_ANIMATION)
        mAnimator?.cancel()
        requireView().findViewById<CEImageView>(R.id.connectImageView)
            ?.rotationY = 0f
    }

    @SuppressLint("CheckResult")
    private fun recommendServer() {
        // A request already in flight makes further calls return at once.
        if (isServerRecommending) {
            return
        }
        isServerRecommending = true
        val account = AccountManager.getManager().account!!
        val isVip = account.isVip() && !account.isExpired()
        LogUtils.d("######. recommendServer")
        mDisposables.add(RxApi.request(
            Constants.RequestUrls.getRecommendLine,
            Params.create().add("token", AccountManager.getManager().getToken()).cache(5 * 60 * 1000L),
            object : TypeToken<BaseResponse<ServerItem>>() {})
            .map { it.data!! }
            .doFinally {
                isServerRecommending = false
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null mServerItem is what let initAccountInfo trigger the request. A server the
                // user picked while it ran is kept.
                if (mServerItem == null) changeLocation(it)
            })
    }
}
