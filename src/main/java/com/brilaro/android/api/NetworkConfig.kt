/*
 * The defaults are gathered fresh on each call from Constants.AppParams, BuildConfig and
 * AccountManager, so a login or logout shows up on the next request.
 */
package com.brilaro.android.api

import com.brilaro.android.BuildConfig
import com.brilaro.android.Constants
import com.brilaro.android.account.AccountManager

/**
 * The parameters every request carries.
 */
object NetworkConfig {

    /**
     * Adds the device and app parameters, the app id and the logged-in account's token to
     * [params] in place; keys the caller set stay as they are, and no null is added.
     */
    fun mergeDefaultParameters(params: MutableMap<String, String>) {
        val app = Constants.AppParams
        val defaults = linkedMapOf(
            "imei" to app.mIMEI,
            "channel" to app.mChannel,
            "version_name" to app.mVersionName,
            "version_code" to app.mVersionCode.toString(),
            "sdk_version" to app.mSdkVersion,
            "model" to app.mModel,
            "language" to app.mLanguage,
            "country" to app.mCountry,
            "app" to BuildConfig.appName
        )
        // The token is added only while isLogin() is true, so a logged-out request has no token
        // key at all.
        if (AccountManager.getManager().isLogin()) {
            defaults["token"] = AccountManager.getManager().getToken()
        }
        for ((key, value) in defaults) {
            // A key the caller already put in params wins, even with an empty value, so a request
            // can replace any default.
            if (!params.containsKey(key)) {
                params[key] = value
            }
        }
    }
}
