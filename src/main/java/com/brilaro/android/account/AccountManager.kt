/*
 * Keeps the current account in a singleton. The account getter reads JSON from preferences,
 * migrates an entry stored under a legacy key, and falls back to an empty account, so it never
 * returns null. updateAccount2Local writes or clears that storage, and the notify methods pass
 * each outcome to EventBus, a default callback and queued callbacks. Queued callbacks are polled,
 * so each one fires once and is then dropped. updateAccountInfo refreshes the stored account from
 * the server but notifies no one.
 */
package com.brilaro.android.account

import android.annotation.SuppressLint
import android.text.TextUtils

import com.brilaro.android.BuildConfig
import com.brilaro.android.model.account.Account
import com.brilaro.android.model.account.AccountEvent
import com.brilaro.android.model.account.LoginExtra
import com.tellario.lehocommkit2.api.BaseResponse
import com.tellario.lehocommkit2.component.GsonComponent
import com.tellario.lehocommkit2.network.Params
import com.tellario.lehocommkit2.network.RxNetwork
import com.tellario.lehocommkit2.utils.Pref

import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class AccountManager private constructor() {
    /**
     * The holder is initialized by the JVM on the first call to getManager, which makes the
     * creation lazy and single.
     */
    private object InstanceHolder {
        val INSTANCE = AccountManager()
    }

    /**
     * The getter caches this instance once storage holds nothing, so later storage writes are seen
     * only through updateAccount2Local.
     */
    private val emptyAccount = Account()
    private val defaultCallback = DefaultAccountCallback()
    /**
     * Callbacks are one-shot: every notify method drains this queue completely.
     */
    private val callbacks = LinkedList<AccountCallback>()

    /**
     * Lookup order is the cached field, then the main key, then the legacy key, then emptyAccount.
     * Because of this, the !! in the accessors below cannot throw.
     */
    var account: Account? = null
        get() {
            if (null == field) {
                field = getAccountWithLocale()
            }

            // fall back to the legacy storage key and migrate it
            if (null == field) {
                field = getAccountWithLocaleCompat()
                if (null != field) {
                    // This rewrites the account under the main key, but the legacy entry stays
                    // until a null update removes both keys.
                    updateAccount2Local(field)
                }
            }


            if (field == null) {
                field = emptyAccount
            }

            return field
        }

    fun getNickname(): String {
        return account!!.username
    }

    fun getToken(): String {
        return account!!.token
    }

    fun getHeadImageSign(): String {
        return account!!.headImageSign
    }

    fun isVip(): Boolean {
        return account!!.isVip()
    }


    /**
     * Uses the same lock as the notify methods.
     */
    @Synchronized fun isLogin(): Boolean {
        return account != null && account!!.isLogin
    }


    /**
     * A missing or empty string yields null, so the getter moves on to the next source.
     */
    private fun getAccountWithLocale(): Account? {
        Pref.get(ACCOUNT_PREF_NAME).getString(ACCOUNT_LOCALE_KEY, null).let {
            return if (!TextUtils.isEmpty(it)) GsonComponent.fromJson(it, Account::class.java) else null
        }
    }

    private fun getAccountWithLocaleCompat(): Account? {
        Pref.get(ACCOUNT_PREF_NAME).getString(ACCOUNT_LOCALE_COMPAT_KEY, null).let {
            return if (!TextUtils.isEmpty(it)) GsonComponent.fromJson(it, Account::class.java) else null
        }
    }

    /**
     * The event is posted before the account is stored, so EventBus subscribers that read account
     * may still see the old value. The lock is reentrant, so a callback that registers another on
     * the same thread gets that one notified in this same pass.
     */
    fun notifyAccountUpdate(account: Account) {
        synchronized(this) {
            EventBus.getDefault().post(AccountEvent(account))
            updateAccount2Local(account)
            defaultCallback.onSuccess(account)
            var callback: AccountCallback? = callbacks.poll()
            while (callback != null) {
                callback.onSuccess(account)
                callback = callbacks.poll()
            }
        }
    }

    /**
     * Only notifies; clearing storage is done by logout().
     */
    fun notifyAccountLogout() {
        synchronized(this) {
            EventBus.getDefault().post(AccountEvent(null))
            defaultCallback.onLogout()
            var callback: AccountCallback? = callbacks.poll()
            while (callback != null) {
                callback.onLogout()
                callback = callbacks.poll()
            }
        }
    }

    /**
     * Failure and cancel post no EventBus event and leave storage untouched.
     */
    fun notifyAccountFailure() {
        synchronized(this) {
            defaultCallback.onFailure()
            var callback: AccountCallback? = callbacks.poll()
            while (callback != null) {
                callback.onFailure()
                callback = callbacks.poll()
            }
        }
    }

    fun notifyAccountCancel() {
        synchronized(this) {
            defaultCallback.onCancel()
            var callback: AccountCallback? = callbacks.poll()
            while (callback != null) {
                callback.onCancel()
                callback = callbacks.poll()
            }
        }
    }


    /**
     * Returns false for null or for a callback already queued (compared with equals). Otherwise
     * offer on a LinkedList always returns true.
     */
    @Synchronized fun registerAccountCallback(callback: AccountCallback?): Boolean {
        return callback != null && !callbacks.contains(callback) && callbacks.offer(callback)
    }

    /**
     * Storage is cleared first, so callbacks that read account get emptyAccount: the main key and
     * the legacy key are both gone.
     */
    @Synchronized fun logout() {
        updateAccount2Local(null)
        notifyAccountLogout()
    }

    /**
     * A null account removes both keys, while a non-null account is written only under the main
     * key.
     */
    fun updateAccount2Local(account: Account?) {
        this.account = account
        if (null == account) {
            Pref.get(ACCOUNT_PREF_NAME).remove(ACCOUNT_LOCALE_KEY)
            Pref.get(ACCOUNT_PREF_NAME).remove(ACCOUNT_LOCALE_COMPAT_KEY)
        } else
            Pref.get(ACCOUNT_PREF_NAME).put(ACCOUNT_LOCALE_KEY, GsonComponent.toJson(account))
    }

    /**
     * The result is stored on the main thread, and only when the id is valid and the token is
     * non-empty; any other response leaves the current account as it is.
     */
    @SuppressLint("CheckResult")
    fun updateAccountInfo() {
        RxNetwork.accept(
                Params()
                        .add("cmd", "UserQQ.getLoginInfo")
                        .add("app", BuildConfig.appName),
                object : RxNetwork.TypeAdapter<Account, LoginExtra> {
                    // The anonymous subclass keeps the full generic type at runtime for Gson.
                    override fun getTypeToken(): TypeToken<BaseResponse<Account, LoginExtra>> =
                            object : TypeToken<BaseResponse<Account, LoginExtra>>() {}
                })
                .map { it.res }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Account> {
                    override fun accept(account: Account) {
                        if (account.isIdValid() && !TextUtils.isEmpty(account.token))
                            updateAccount2Local(account)
                    }
                })
    }


    companion object {
        fun getManager(): AccountManager = InstanceHolder.INSTANCE

        /**
         * The compat key is only read for migration and removed on logout.
         */
        private const val ACCOUNT_PREF_NAME = "com.selritra.business"
        private const val ACCOUNT_LOCALE_KEY = "AccountManager::Account"
        private const val ACCOUNT_LOCALE_COMPAT_KEY = "UserManager::userInfo"
        const val GENDER_MALE = "M"
        const val GENDER_FEMALE = "F"
    }

}
