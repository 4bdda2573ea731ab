/*
 * Both callbacks are empty, so neither a successful nor a failed account result triggers any
 * further work here.
 */
package com.brilaro.android.account

import com.brilaro.android.model.account.Account

/**
 * The callback AccountManager always tells first; the account is already stored by then, so there
 * is nothing more to do.
 */
class DefaultAccountCallback : AccountCallback() {
    override fun onFailure() {
    }

    override fun onSuccess(account: Account) {
    }
}
