/*
 * Holds the signed-in user's account fields and derives login, VIP and expiry status from them.
 * isLogin always reads the token, so a non-empty token alone means logged in, and isExpired builds
 * on that check.
 */
package com.brilaro.android.model.account

import android.text.TextUtils
import com.brilaro.android.R
import com.tellario.lehocommkit2.utils.ResourcesUtils

class Account {
    var username: String = ""
    var sid: Int = 0
    var user_type: Int = 1
    var expires_time: Long = 0
    var trial_duration: Long = 0
    var is_expired: Int = 0
    var is_bind_mail: Int = 0
    var token: String = ""
    var trial_period: Int = 0

    // 只要有 token 即视为已登录，setLogin 写入的值不参与判断
    var isLogin: Boolean = false
        get() = !TextUtils.isEmpty(this.token)

    var headImageSign:String=""

    fun isIdValid(): Boolean {
        return this.sid > 0
    }

    fun isVip(): Boolean {
        return this.is_expired == 0
    }

    /**
     * Expired if there is no token, is_expired is 1, or expires_time is 0; for example is_expired
     * 0 with expires_time 0 still counts as expired while isVip stays true.
     */
    fun isExpired(): Boolean {
        return (!this.isLogin) || (this.is_expired == 1) || (this.expires_time == 0.toLong())
    }


    private var mQuickLoginUser: String? = null
    /**
     * Returns the quickLoginUser string when logged in, loaded once and cached in mQuickLoginUser,
     * and an empty string otherwise.
     */
    fun getMaskName(): String {

            if (isLogin) {
                if (mQuickLoginUser == null) {
                    mQuickLoginUser = ResourcesUtils.getString(R.string.quickLoginUser)
                }
                return mQuickLoginUser!!
            } else {
                return ""
            }
    }


    override fun toString(): String {
        return "Account(username='$username', sid=$sid, user_type=$user_type, expires_time=$expires_time, trial_duration=$trial_duration, is_expired=$is_expired, is_bind_mail=$is_bind_mail, token='$token')"
    }
}
