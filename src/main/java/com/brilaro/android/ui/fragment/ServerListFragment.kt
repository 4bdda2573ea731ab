/*
 * Shows a list of servers from the server-list endpoint and returns the one the user taps to the
 * caller as the extra "extra_data" with RESULT_OK. loadData requests the list with the current
 * account token and allows a five-minute cached response. It then refills mServerList, which the
 * inner ServerListAdapter reads directly for its count and binding. While loading, and after a
 * failure, the QMUIEmptyView covers the list; on failure it shows the error text and a retry
 * button that calls loadData again.
 */
package com.brilaro.android.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brilaro.android.Constants
import com.brilaro.android.R
import com.brilaro.android.account.AccountManager
import com.brilaro.android.api.BaseResponse
import com.brilaro.android.api.NetCode
import com.brilaro.android.api.RxApi
import com.brilaro.android.model.ServerItem
import com.tellario.lehocommkit2.adapter.BaseViewHolder
import com.tellario.lehocommkit2.network.ErrorConsumer
import com.tellario.lehocommkit2.network.NetworkError
import com.tellario.lehocommkit2.network.Params
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUIEmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import net.soulwolf.meetrecycle.OnItemClickListener
import net.soulwolf.meetrecycle.decoration.HorizontalDividerItemDecoration

class ServerListFragment : BasicFragment() {

    /**
     * This list is shared by the adapter and the click listener; each load replaces its contents
     * in place, so the adapter always reads the same instance.
     */
    private val mServerList = ArrayList<ServerItem>()

    override fun getContentLayoutResourceId() = R.layout.fragment_server_list

    override fun onViewCreated(view: View?, isPrepared: Boolean, savedInstanceState: Bundle?) {
        super.onViewCreated(view, isPrepared, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.titleBackView).setOnClickListener {
            finish()
        }
        requireView().findViewById<RecyclerView>(R.id.serverListView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.serverListView).addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.divider).sizeResId(R.dimen.divider).build())
        // Taps are caught by a touch listener on the RecyclerView, not by views in the holder;
        // position indexes mServerList directly, so it relies on the adapter binding in list
        // order.
        requireView().findViewById<RecyclerView>(R.id.serverListView).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
                val intent = Intent()
                intent.putExtra("extra_data", mServerList[position])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.serverListView).adapter = mAdapter
        loadData()
    }

    @SuppressLint("CheckResult")
    internal fun loadData() {
        // show(true) puts the empty view into its loading state, and it covers the list until a
        // success hides it.
        requireView().findViewById<QMUIEmptyView>(R.id.emptyView).show(true)
        // cache(5 * 60 * 1000L) passes a 300,000 ms cache window with the request; the !! in map
        // turns a null data field into a stream error that the consumer below handles.
        mDisposables.add(RxApi.request<BaseResponse<ArrayList<ServerItem>>>(
            Constants.RequestUrls.serverList,
            Params.create().add("token", AccountManager.getManager().getToken()).cache(5 * 60 * 1000L),
            object : TypeToken<BaseResponse<ArrayList<ServerItem>>>() {})
            .map { it.data!! }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                requireView().findViewById<QMUIEmptyView>(R.id.emptyView).hide()
                // Clearing before addAll replaces the previous result entirely, so a retry never
                // duplicates entries.
                mServerList.clear()
                mServerList.addAll(it)
                mAdapter.notifyDataSetChanged()
            }, object : ErrorConsumer() {
                override fun accept(error: NetworkError?) {
                    // The spinner is turned off, but the empty view stays visible to carry the
                    // message and the retry button.
                    requireView().findViewById<QMUIEmptyView>(R.id.emptyView).setLoadingShowing(false)
                    requireView().findViewById<QMUIEmptyView>(R.id.emptyView).setDetailText(error?.localizedMessage ?: getString(R.string.loadFailed))
                    requireView().findViewById<QMUIEmptyView>(R.id.emptyView).setButton(getString(R.string.retry), View.OnClickListener {
                        loadData()
                    })
                }
            }))
    }

    /**
     * Although it is declared below the methods, the adapter is created when the fragment is
     * constructed, so it exists before onViewCreated attaches it.
     */
    private val mAdapter = ServerListAdapter()

    /**
     * This is an inner class so it can read mServerList and the fragment's context directly; it
     * holds no data of its own.
     */
    inner class ServerListAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder.get(context, parent, R.layout.layout_server_item)

        override fun getItemCount() = mServerList.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = mServerList[position]
            holder.setImage(R.id.itemIconView, NetCode.jointImage(item.icon))
            holder.setText(R.id.itemNameView, item.name)
            // Only type 2 is labelled free; every other value, including unknown ones, shows the
            // VIP label.
            holder.setText(R.id.itemVipLimitView, if (item.type == 2) R.string.free else R.string.vip)
        }
    }
}
