/*
 * Holds one user account as plain mutable fields, each with a default, so a no-argument instance
 * is always valid.
 */
package com.brilaro.android.account

class Account {
    var username: String = ""
    var sid: Int = 0
    var user_type: Int = 1
    var expires_time: Long = 0
    var trial_period: Int = 0
    var trial_duration: Long = 0
    var is_expired: Int = 0
    var is_bind_mail: Int = 0
    var token: String = ""
    var headImageSign: String = ""

    /**
     * The string leaves out trial_period and headImageSign.
     */
    override fun toString(): String {
        return "Account(username='$username', sid=$sid, user_type=$user_type, expires_time=$expires_time, trial_duration=$trial_duration, is_expired=$is_expired, is_bind_mail=$is_bind_mail, token='$token')"
    }
}
