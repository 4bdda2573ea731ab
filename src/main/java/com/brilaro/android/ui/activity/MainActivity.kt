/*
 * Hosts the three main tabs and starts the app session once the required permissions are granted.
 * onCreate registers with EventBus and checks permissions; if none need requesting it runs init at
 * once, otherwise init waits for onRequestPermissionsResult. init creates the BillingManager,
 * builds the tabs, stores the IMEI and quick-logs in unless a recent login is still valid. A
 * subscription purchase saved locally is reported to the server only on the onCreate path where
 * permissions were already granted. TabChangeEvent switches tabs, and onDestroy unregisters and
 * releases billing.
 */
package com.brilaro.android.ui.activity

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.android.billingclient.api.Purchase
import com.brilaro.android.Constants
import com.brilaro.android.R
import com.brilaro.android.account.AccountManager
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.RxApi
import com.brilaro.android.component.PermissionComponent
import com.brilaro.android.component.billing.BillingManager
import com.brilaro.android.component.billing.BillingProvider
import com.brilaro.android.model.TabChangeEvent
import com.brilaro.android.model.account.Account
import com.brilaro.android.ui.fragment.HomeFragment
import com.brilaro.android.ui.fragment.SettingsFragment
import com.brilaro.android.ui.fragment.VipFragment
import com.brilaro.android.utils.LogUtils
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.uikit.dialog.PromptDialog
import com.tellario.lehocommkit2.uikit.widget.tabhost.FraTabHost
import com.tellario.lehocommkit2.utils.DensityUtils
import com.tellario.lehocommkit2.utils.DeviceUtils
import com.tellario.lehocommkit2.utils.Pref
import com.tellario.lehocommkit2.utils.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the BillingProvider; mBillingManager is set only in init, so getManager before init
 * throws UninitializedPropertyAccessException.
 */
class MainActivity : BasicActivity(), BillingProvider {
    private lateinit var mBillingManager: BillingManager

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Registered before the permission check so tab events arrive even while init is deferred;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this)
        // When a permission request must be made, onCreate returns here, so the stored purchase
        // report below is not sent during this launch.
        if (!PermissionComponent.checkPermissionsAndNeedRequest(
                this,
                REQUEST_PERMISSION,
                *PermissionComponent.PERMISSIONS
            )
        ) {
            init()
        } else {
            return
        }

        // A stored purchase JSON marks a subscription not yet confirmed by the server; the key is
        // removed only after a successful reply, so a failed report is tried again on the next
        // onCreate.
        var gpaySubsJson = Pref.get().getString("report_subs_data", "");
        if(!TextUtils.isEmpty(gpaySubsJson)) {
            // Only sku, purchaseToken and packageName are read from this Purchase; the signature
            // is passed as empty.
            val subs = Purchase(gpaySubsJson, "")

            val params = Params().add("env", "prod").
            add("subscription_id", subs.sku).
            add("google_token", subs.purchaseToken).
            add("package_name", subs.packageName)

            RxApi.request(
                "/gpay/notify",
                params,
                object : TypeToken<BaseResponse<LinkedTreeMap<String, Long>>>() {}
            ).map {
                // A response with null data throws here, and RxJava routes that to the
                // ErrorConsumer, which shows the failure toast.
                it.data!!
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Keys missing from the reply become 0; for example a reply without
                    // trial_duration sets trial_duration to 0, and is_expired arrives as Long and
                    // is narrowed to Int. The !! requires a current account.
                    val account = AccountManager.getManager().account!!
                    account.apply {
                        expires_time = it["expires_time"] ?: 0
                        is_expired = (it["is_expired"] ?: 0).toInt()
                        trial_duration = it["trial_duration"] ?: 0
                    }
                    // The account is updated first, then the saved purchase is dropped, so a crash
                    // in between leaves it for another report.
                    AccountManager.getManager().notifyAccountUpdate(account)
                    Pref.get().remove("report_subs_data")
                }, object : ErrorConsumer() {
                    override fun accept(networkError: NetworkError?) {
                        // Uses the error's own message when present, else the generic
                        // verification-failed text.
                        ToastUtils.shortMessage(
                            this@MainActivity,
                            networkError?.localizedMessage ?: getString(R.string.purchaseVerificationFailed)
                        )
                    }
                })
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            // Re-checks every permission instead of reading grantResults, so init runs only when
            // all of them are granted.
            if (PermissionComponent.checkPermissions(this, *PermissionComponent.PERMISSIONS)) {  // 允许了
                init()
            } else {  // 不允许
                // Exit finishes the activity; the grant action asks again, which brings control
                // back here, so this dialog returns after each denial.
                val dialog = PromptDialog(this)
                dialog.setTitle(R.string.tips)
                dialog.setContent(getString(R.string.permissionHolder, getString(R.string.app_name)))
                dialog.action1.text = getString(R.string.exit)
                dialog.setAction1Listener(object : PromptDialog.OnActionClickListener{
                    override fun onActionClick(dialog: PromptDialog) = run {
                        finish()
                        true
                    }
                })
                dialog.action2.text = getString(R.string.toGrant)
                dialog.setAction2Listener(object : PromptDialog.OnActionClickListener {
                    override fun onActionClick(dialog: PromptDialog) = run {
                        PermissionComponent.checkPermissionsAndNeedRequest(this@MainActivity, REQUEST_PERMISSION, *PermissionComponent.PERMISSIONS)
                        true
                    }
                })
                dialog.show()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun init() {
        // init runs once per creation, from either onCreate or the permission callback, never
        // both.
        mBillingManager = BillingManager(this)
        initTabs()
        Constants.AppParams.mIMEI = DeviceUtils.getIMEI(this)
        // 已登录且距上次快速登录不足20小时，不再重新登录
        val lastLoginTime = Pref.get().getLong(Constants.PrefKeys.QUICK_LOGIN_TIME, 0)
        // 72,000,000 ms is 20 hours: logged in and last quick login 19 h ago skips the request, 21
        // h ago repeats it. Not logged in always requests; with no stored time the default 0 makes
        // the gap huge.
        if (AccountManager.getManager()
                .isLogin() && ((System.currentTimeMillis() - lastLoginTime) < 72000000L)
        ) {
            return
        }
        // Quick login sends empty params; a successful reply replaces the current account through
        // notifyAccountUpdate and only then records the login time.
        RxApi.request(Constants.RequestUrls.quickLogin, Params(), object : TypeToken<BaseResponse<Account>>() {})
            .map {
                it.data!!
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                AccountManager.getManager().notifyAccountUpdate(it)
                Pref.get().put(Constants.PrefKeys.QUICK_LOGIN_TIME, System.currentTimeMillis())

                // A value of -1 means no trial start was ever recorded; once written it is never
                // overwritten here.
                if(Pref.get().getLong("trial_period_start_time", -1) < 0) {
                    Pref.get().put("trial_period_start_time", System.currentTimeMillis())//首次记录试用期开始时间
                }

            }, object : ErrorConsumer() {
                // A failed quick login is only logged; nothing retries until init runs again.
                override fun accept(networkError: NetworkError?) {
                    LogUtils.i("######", "quick-login. msg = ${networkError?.localizedMessage}")
                }
            })
    }

    private fun initTabs() {
        // All three tab icons share one 25dp square bound and 1dp text padding.
        val iconSize = DensityUtils.dp2px(25f)
        val iconPadding = DensityUtils.dp2px(1f)
        val size = Rect().apply { set(0, 0, iconSize, iconSize) }

        // The tab host must be set up with the fragment manager before any addTab call.
        mainTabHost.setup(this, supportFragmentManager, android.R.id.tabcontent)

        val homeIndicator = TextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(getColorStateListById(R.color.tab_text_color))
            compoundDrawablePadding = iconPadding
            // Lollipop and newer use the themed getDrawable overload; older versions fall back to
            // the untheme one.
            var d = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.tab_icon_home, theme)
            } else
                resources.getDrawable(R.drawable.tab_icon_home)
            d.setBounds(size)
            setCompoundDrawables(null, d, null, null)
            setText(R.string.home)
        }
        // Tabs are added in the order home, vip, settings, giving indexes 0, 1 and 2 that
        // onMessageEvent relies on.
        mainTabHost.addTab(mainTabHost.newTabSpec("home").setIndicator(homeIndicator), HomeFragment::class.java, null)

        val vipIndicator = TextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(getColorStateListById(R.color.tab_text_color))
            compoundDrawablePadding = iconPadding
            var d = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.tab_icon_vip, theme)
            } else
                resources.getDrawable(R.drawable.tab_icon_vip)
            d.setBounds(size)
            setCompoundDrawables(null, d, null, null)
            setText(R.string.vip)
        }
        mainTabHost.addTab(mainTabHost.newTabSpec("vip").setIndicator(vipIndicator), VipFragment::class.java, null)

        val settingsIndicator = TextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(getColorStateListById(R.color.tab_text_color))
            compoundDrawablePadding = iconPadding
            var d = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.tab_icon_settings, theme)
            } else
                resources.getDrawable(R.drawable.tab_icon_settings)
            d.setBounds(size)
            setCompoundDrawables(null, d, null, null)
            setText(R.string.settings)
        }
        mainTabHost.addTab(mainTabHost.newTabSpec("settings").setIndicator(settingsIndicator), SettingsFragment::class.java, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TabChangeEvent) {
        // Indexes outside 0..2 are ignored, for example 3 or -1; the current tab is set only when
        // it changes.
        if (event.index < 0 || event.index > 2) return
        if (event.index != mainTabHost.currentTab) {
            mainTabHost.currentTab = event.index
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // 未授予权限时 init() 不会执行，此时没有 BillingManager
        if (::mBillingManager.isInitialized) {
            mBillingManager.destroy()
        }
    }

    private fun getColorStateListById(id: Int): ColorStateList {
        // Marshmallow and newer read the list from the context; older versions use the Resources
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColorStateList(id)
        }
        return resources.getColorStateList(id)
    }

    /**
     * Throws if called before init has created the manager, for example while permissions are
     * still pending.
     */
    override fun getManager(): BillingManager = mBillingManager

    companion object {
        /**
         * The same code is passed on every permission request and matched in
         * onRequestPermissionsResult.
         */
        const val REQUEST_PERMISSION = 136
    }
}
