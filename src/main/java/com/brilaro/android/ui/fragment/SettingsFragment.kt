/*
 * Renders a settings screen whose four text rows and sign-out button all share one click handler,
 * onClick, which branches on the clicked view's id. The sign-out button is shown only while the
 * account manager reports a logged-in user. Its state is set once when the view is created, and
 * again on each AccountEvent delivered on the main thread. The fragment registers with the default
 * EventBus only after its view exists and unregisters in onDestroyView, so events arrive only
 * while the view that initSignOutBtn looks up is present.
 */
package com.brilaro.android.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.brilaro.android.R
import com.brilaro.android.account.AccountManager
import com.brilaro.android.model.account.AccountEvent
import com.tellario.clickeffect.CETextView
import com.tellario.lehocommkit2.utils.ToastUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsFragment : BasicFragment() {

    override fun getContentLayoutResourceId(): Int {
        return R.layout.fragment_settings
    }

    override fun onViewCreated(view: View?, isPrepared: Boolean, savedInstanceState: Bundle?) {
        super.onViewCreated(view, isPrepared, savedInstanceState)

        // The fragment itself is the listener for every row, so adding a row means adding a
        // matching id branch in onClick.
        requireView().findViewById<CETextView>(R.id.readmeView).setOnClickListener(this)
        requireView().findViewById<CETextView>(R.id.feedbackView).setOnClickListener(this)
        requireView().findViewById<CETextView>(R.id.rateView).setOnClickListener(this)
        requireView().findViewById<CETextView>(R.id.shareView).setOnClickListener(this)
        initSignOutBtn(AccountManager.getManager().isLogin())
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When logged in, the button is shown, given press feedback and wired to onClick. Otherwise it
     * is set to GONE, so it takes no layout space. The listener is attached only in the logged-in
     * branch.
     */
    private fun initSignOutBtn(isLogin: Boolean) {
        if (isLogin) {
            requireView().findViewById<QMUIRoundButton>(R.id.signOutBtn).visibility = View.VISIBLE
            requireView().findViewById<QMUIRoundButton>(R.id.signOutBtn).setChangeAlphaWhenPress(true)
            requireView().findViewById<QMUIRoundButton>(R.id.signOutBtn).setOnClickListener(this)
        } else {
            requireView().findViewById<QMUIRoundButton>(R.id.signOutBtn).visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountUpdate(event: AccountEvent) {
        // A null account counts as logged out, so the button is hidden.
        initSignOutBtn(event.account != null && event.account!!.isLogin)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.readmeView -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://docs.appvendor.example/protocol/privacy.html")
                startActivity(intent)
            }
            R.id.feedbackView -> {
                FeedbackAPI.openFeedbackActivity()
            }
            R.id.rateView -> {
                // Builds a store link from the running app's package name. The intent is checked
                // against the package manager first, so a device with no app to handle it shows a
                // toast instead of starting nothing.
                val uri = Uri.parse("market://details?id=${context?.packageName}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(context!!.packageManager) != null) {
                    startActivity(intent)
                } else {
                    ToastUtils.shortMessage(context, R.string.comment_no_app)
                }
            }
            R.id.shareView -> {
                shareApp()
            }
            R.id.signOutBtn -> {
                // The button is hidden right after logout, without waiting for any account event.
                AccountManager.getManager().logout()
                requireView().findViewById<QMUIRoundButton>(R.id.signOutBtn).visibility = View.GONE
            }
        }
    }

    /**
     * Sends a plain-text share intent whose text is a fixed store link and whose subject is the
     * app name. The user picks the target app.
     */
    private fun shareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=com.supermaster.vpn.android"
        )
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        startActivity(shareIntent)
    }
}
