/*
 * Shows either a subscription picker or the current expiry time, depending on whether the account
 * has expired. For an expired account, the picker is a horizontal gallery backed by mVipMeals.
 * That list is filled once by fetching SKU ids from the server config, asking the billing manager
 * for their details, and sorting them by price. Tapping an item starts a purchase through
 * AccessRuler and the BillingManager that the host activity provides. initViews runs on every
 * onStart and on each AccountEvent, so the screen follows account changes until onDestroyView
 * unregisters from EventBus.
 */
package com.brilaro.android.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.brilaro.android.R
import com.brilaro.android.account.AccessRuler
import com.brilaro.android.account.AccountManager
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.RxApi
import com.brilaro.android.component.billing.BillingManager
import com.brilaro.android.component.billing.BillingProvider
import com.brilaro.android.model.AppConfig
import com.brilaro.android.model.account.Account
import com.brilaro.android.model.account.AccountEvent
import com.brilaro.android.utils.DateUtils
import com.tellario.lehocommkit2.adapter.BaseViewHolder
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.utils.ToastUtils
import com.google.gson.reflect.TypeToken
import com.ryan.rv_gallery.GalleryRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipFragment : BasicFragment() {

    override fun getContentLayoutResourceId(): Int {
        return R.layout.fragment_vip
    }

    override fun onCreateTitleBar(inflater: LayoutInflater?, container: ViewGroup?) {
        // This screen has no title bar
    }

    override fun onViewCreated(view: View?, isPrepared: Boolean, savedInstanceState: Bundle?) {
        super.onViewCreated(view, isPrepared, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onStart() {
        super.onStart()
        // initViews runs again on every start, so the layout matches the account as it is when the
        // fragment comes back into view.
        val account = AccountManager.getManager().account!!
        initViews(account)
    }

    private fun initViews(account: Account) {
        // Expired accounts get the purchase gallery in child 0 of the ViewSwitcher. All other
        // accounts see the expiry text in child 1.
        if (account.isExpired()) {
            requireView().findViewById<GalleryRecyclerView>(R.id.vipRecyclerView)
                .setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            requireView().findViewById<GalleryRecyclerView>(R.id.vipRecyclerView).adapter =
                mAdapter
            // The gallery starts on the item at index 1 and gets the two companion constants as
            // its page parameters.
            requireView().findViewById<GalleryRecyclerView>(R.id.vipRecyclerView)
                .setAnimFactor(0f)
                .initPosition(1)
                .initPageParams(ITEM_MARGIN, LEFT_VISIBLE_WIDTH)
                .setUp()
            requireView().findViewById<GalleryRecyclerView>(R.id.vipRecyclerView)
                .setOnItemClickListener(object : GalleryRecyclerView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // position indexes the same mVipMeals list the adapter binds from, so the
                        // tapped row and the purchased SKU match.
                        val details = mVipMeals[position]
                        AccessRuler.rule(context) {
                            getBillingManager().startPurchaseFlow(details)
                        }
                    }
                })
            // SKU details are fetched only while the list is empty, so later calls to initViews
            // reuse the loaded items.
            if (mVipMeals.isEmpty()) {
                getSkusFromServer()
            }
            requireView().findViewById<ViewSwitcher>(R.id.contentLayout).displayedChild = 0
        } else {
            // expires_time is multiplied by 1000 before formatting, so it is read as seconds; for
            // example, 1700 becomes 1700000 ms. A zero or negative value shows the unknown string
            // instead.
            val expiredTime = if (account.expires_time > 0) {
                DateUtils.format(account.expires_time * 1000, "yyyy-MM-dd HH:mm")
            } else {
                getString(R.string.unknown)
            }
            requireView().findViewById<TextView>(R.id.expiredView)
                .text = getString(R.string.expired_time_holder, expiredTime)
            requireView().findViewById<ViewSwitcher>(R.id.contentLayout).displayedChild = 1
        }
    }

    /**
     * Holds the SKU details shown by VipAdapter in ascending price order. It is cleared and
     * refilled as a whole on each successful query.
     */
    private val mVipMeals = ArrayList<SkuDetails>()

    @SuppressLint("CheckResult")
    private fun getSkusFromServer() {
        // The loading indicator shown here is hidden by either the billing callback or the error
        // consumer, whichever path the request takes.
        showLoading()
        RxApi.request("/server/get-app-config", Params(), object : TypeToken<BaseResponse<AppConfig>>() {})
            .map {
                 // Reduces the config response to its list of SKU ids, which become the
                 // subscription query below.
                 it.getData()!!.skus!!
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Queries subscription-type SKUs. The callback hides loading for every response
                // code, and a non-OK code or an empty result leaves the current items unchanged.
                getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.SUBS, it, SkuDetailsResponseListener { responseCode, skuDetailsList ->
                    hideLoading()
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        if (skuDetailsList.isNotEmpty()) {
                            if (skuDetailsList.size > 1) {
                                // Sorted by price in micros, so an item at 0.99 (990000) comes
                                // before one at 4.99 (4990000).
                                skuDetailsList.sortBy {
                                    it.priceAmountMicros
                                }
                            }
                            mVipMeals.clear()
                            mVipMeals.addAll(skuDetailsList)
                            // The adapter reads mVipMeals directly, so this notify call is what
                            // makes the new items appear.
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                })
            }, object : ErrorConsumer() {
                override fun accept(error: NetworkError?) {
                    // Falls back to a fixed message when there is no error object or it yields no
                    // localized message.
                    hideLoading()
                    ToastUtils.shortMessage(
                        context, error?.getLocalizedMessage() ?: getString(R.string.getVipPackageFailed)
                    )
                }
            })
    }

    private val mAdapter = VipAdapter()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountUpdate(event: AccountEvent?) {
        // A null event, or an event without an account, falls back to the manager's current
        // account.
        val account = event?.account ?: AccountManager.getManager().account!!
        initViews(account)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    fun getBillingManager(): BillingManager {
        // The host activity must implement BillingProvider, or this cast throws.
        return (activity as BillingProvider).getManager()
    }

    /**
     * An inner class, so it binds straight from the fragment's mVipMeals, showing each SKU's
     * title, description and formatted price.
     */
    inner class VipAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return BaseViewHolder.get(context, parent, R.layout.layout_vip_item)
        }

        override fun getItemCount(): Int {
            return mVipMeals.size
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val details = mVipMeals[position]
            holder.setText(R.id.vipNameView, details.title)
            holder.setText(R.id.vipDescView, details.description)
            holder.setText(R.id.vipPriceView, details.price)
        }
    }

    companion object {
        const val ITEM_MARGIN = 12
        const val LEFT_VISIBLE_WIDTH = 83
    }
}
