/*
 * Wraps a Play Billing client, tied to one Activity, for buying subscriptions. Construction builds
 * the client with this object as its purchase listener and then starts a connection. Later SKU
 * queries and purchase flows wait for a ready connection before they run. When a purchase for this
 * app arrives with an OK code, it is sent to the server while a loading dialog shows. On success
 * the account's expiry fields are updated; on failure a toast is shown and the purchase JSON is
 * kept in preferences, and both outcomes append a line to a temp log file.
 */
package com.brilaro.android.component.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.brilaro.android.R
import com.brilaro.android.account.AccountManager
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.RxApi
import com.brilaro.android.utils.DateUtils
import com.tellario.lehocommkit2.component.FileManager
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.uikit.dialog.LoadingDialog
import com.tellario.lehocommkit2.utils.Pref
import com.tellario.lehocommkit2.utils.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileWriter

/**
 * 谷歌内购
 */
class BillingManager(private val mActivity: Activity) : PurchasesUpdatedListener {

    /**
     * Null when no dialog has been created; showLoading sets it, and hideLoading clears it only
     * after dismissing a dialog that is showing.
     */
    private var mLoading: LoadingDialog? = null

    companion object {
        /**
         * Tag used by every Log call in this class.
         */
        internal var TAG = "BillingManager"

        //测试条目
        private val SUBS_SKUS_DEBUG = arrayListOf(
            "vip_test_01",

            "vip_week_02",
            "vip_month_01",
            "vip_quarter_01",
            "vip_half_year_01",
            "vip_year_01"
        )

        private val SUBS_SKUS = arrayListOf(
            "vip_week_02",
            "vip_month_01",
            "vip_quarter_01",
            "vip_half_year_01",
            "vip_year_01"
        )
    }

    /**
     * Exposes only the release list, whose five ids match the last five entries of SUBS_SKUS_DEBUG
     * in the same order.
     */
    val subsSkus: List<String> get() = SUBS_SKUS

    internal val mBillingClient: BillingClient
            = BillingClient.newBuilder(mActivity)
            .setListener(this)
            .build()


    /**
     * Runs after mBillingClient exists, because Kotlin runs property initializers and init blocks
     * in declaration order; placing this block above the property would touch a client that has
     * not been built yet.
     */
    init {
        startServiceConnectionIfNeeded(null)
    }

    /**
     * Passes the request straight to the client, without going through
     * startServiceConnectionIfNeeded as the other queries do.
     */
    fun queryPurchaseHistoryAsync(listener: PurchaseHistoryResponseListener) {
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, listener)
    }

    @SuppressLint("CheckResult")
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        Log.i(TAG, "onPurchasesUpdated() response: $responseCode, purchases = $purchases")
        // Any other response code, or a null or empty list, is ignored with nothing shown to the
        // user.
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases?.isNotEmpty() == true) {
            var own: Purchase? = null
            // Keeps the last purchase whose package matches, so for purchases [other app, P1, P2]
            // where P1 and P2 are this app's, P2 is the one reported.
            purchases.forEach {
                if (it.packageName == mActivity.packageName) {
                    own = it
                }
            }
            // With no purchase for this package, no server call is made and no loading dialog
            // appears.
            if (own == null) {
                return
            }
            showLoading()
            val params = Params()
                    .add("env", "prod")
                    .add("subscription_id", own!!.sku)
                    .add("google_token", own!!.purchaseToken)
                    .add("package_name", own!!.packageName)
            // observeOn puts the success and error handlers on the main thread, where they touch
            // the dialog and show the toast; doFinally hides the dialog whichever way the request
            // ends.
            RxApi.request("/gpay/notify", params, object : TypeToken<BaseResponse<LinkedTreeMap<String, Long>>>(){})
                    .map { it.data!! }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { hideLoading() }
                    .subscribe({
                        val account = AccountManager.getManager().account!!
                        // A key missing from the server map falls back to 0, and is_expired is
                        // narrowed from Long to Int.
                        account.expires_time = it["expires_time"]?.toLong() ?: 0
                        account.is_expired = it["is_expired"]?.toInt() ?: 0
                        account.trial_duration = it["trial_duration"]?.toLong() ?: 0
                        // Listeners are notified only after all three fields have been written, so
                        // they see a consistent account.
                        AccountManager.getManager().notifyAccountUpdate(account)

                        val logFile = File(FileManager.get().getTempDirFile(), "/log.txt")
                        // FileWriter opens in append mode, so each report adds to log.txt rather
                        // than replacing it.
                        val w = FileWriter(logFile, true)
                        w.write("${DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")}" +
                                "  /gpay/notify. data = $it")
                        w.close()
                    },object : ErrorConsumer() {
                        override fun accept(p0: NetworkError?) {
                            // Falls back to the local "verification failed" string when the error
                            // or its message is null.
                            ToastUtils.shortMessage(mActivity, p0?.localizedMessage ?: mActivity.getString(R.string.purchaseVerificationFailed))
                            val logFile = File(FileManager.get().getTempDirFile(), "/log.txt")
                            val w = FileWriter(logFile, true)
                            w.write("${DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")}" +
                                    "  /gpay/notify. error = ${p0?.localizedMessage}")
                            w.close()
                            // Saves the raw purchase JSON under one fixed key, so a later failure
                            // overwrites an earlier stored purchase.
                            Pref.get().put("report_subs_data", own!!.originalJson)
                        }
                    })
        }
    }

    /**
     * When the client is already ready, the runnable runs at once on the caller's thread.
     * Otherwise it runs only after setup reports OK, and on any other setup code it is dropped, so
     * a pending query or purchase silently never happens.
     */
    private fun startServiceConnectionIfNeeded(executeOnSuccess: Runnable?) {
        if (mBillingClient.isReady) {
            executeOnSuccess?.run()
        } else {
            mBillingClient.startConnection(object: BillingClientStateListener {
                override fun onBillingSetupFinished(billingResponse: Int) {
                    if (billingResponse == BillingClient.BillingResponse.OK) {
                        Log.i(TAG, "onBillingSetupFinished() response: $billingResponse")
                        executeOnSuccess?.run()
                    } else {
                        Log.w(TAG, "onBillingSetupFinished() error code: $billingResponse")
                    }
                }

                // Only logged; the next call finds isReady false and starts a new connection.
                override fun onBillingServiceDisconnected() {
                    Log.w(TAG, "onBillingServiceDisconnected()")
                }
            })
        }
    }

    fun querySkuDetailsAsync(@BillingClient.SkuType itemType: String,
                             skuList: List<String>,
                             listener: SkuDetailsResponseListener) {
        startServiceConnectionIfNeeded(Runnable {
            val params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(itemType)
                    .build()
            // Forwards the client's response code and list to the caller's listener unchanged.
            mBillingClient.querySkuDetailsAsync(params) { responseCode, skuDetailsList -> listener.onSkuDetailsResponse(responseCode, skuDetailsList) }
        })
    }

    fun startPurchaseFlow(sku: SkuDetails) {
        startServiceConnectionIfNeeded(Runnable {
            val params = BillingFlowParams.newBuilder()
                    .setSkuDetails(sku)
                    .build()
            // The result of the flow arrives later through onPurchasesUpdated, not here.
            mBillingClient.launchBillingFlow(mActivity, params)
        })
    }

    fun destroy() {
        mBillingClient.endConnection()
    }

    private fun hideLoading() {
        mLoading?.let {
            // A dialog that is no longer showing is left referenced, and showLoading replaces it
            // on its next call.
            if (it.isShowing) {
                it.dismiss()
                mLoading = null
            }
        }
    }

    private fun showLoading() {
        mLoading?.let {
            // Returning here stops repeated purchase updates from stacking several dialogs on
            // screen.
            if (it.isShowing) {
                return
            }
        }
        mLoading = LoadingDialog(mActivity)
        mLoading!!.show()
    }

}
