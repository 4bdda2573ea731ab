/*
 * Collects app-wide constants: server request paths, intent extra keys, preference keys, H5 page
 * URLs built on NetCode.host(), and AppParams, a mutable holder of app and device facts. The
 * AppParams fields keep their empty or zero defaults until init(context) fills them, so any code
 * that reads them first sees those defaults.
 */
package com.brilaro.android

import android.content.Context

import com.brilaro.android.api.NetCode
import com.tellario.lehocommkit2.utils.ChannelUtil
import com.tellario.lehocommkit2.utils.DeviceUtils

object Constants {

    /**
     * These are paths only, each starting with a slash and carrying no host part.
     */
    object RequestUrls {
        const val quickLogin = "/member/quick-login"
        const val getAppConfig = "/server/get-app-config"
        const val startSession = "/server/start-session"
        const val getRecommendLine = "/server/get-recommend-line"
        const val serverList = "/server/list"
        const val gpayNotify = "/gpay/notify"
    }

    /**
     * The sender and receiver of an extra must use the same constant. Most values carry the
     * "extra_" prefix, but AD_CONF, IMAGE_SPLASH and FLOAT_ICONER do not.
     */
    object Extra {
        const val MODE = "extra_mode"
        const val TYPE = "extra_type"
        const val CONTENT = "extra_content"
        const val AMOUNT = "extra_amount"
        const val ID = "extra_id"
        const val PROTOCOL = "extra_protocol"
        const val FROM_MAIN = "extra_from_main"
        const val FROM_LIBRARY = "extra_from_library"
        const val INDEX = "extra_index"
        const val PATH = "extra_path"
        const val HINT = "extra_hint"
        const val MAX_LENGTH = "extra_max_length"
        const val HAS_EMPTY = "extra_has_empty"
        const val FRIEND = "extra_friend"
        const val PRICE = "extra_price"
        const val STATE = "extra_state"
        const val DATA = "extra_data"
        const val AD_CONF = "android_ad_conf"
        const val TITLE = "extra_title"
        const val URL = "extra_url"
        const val ICON = "extra_icon"
        const val EXT = "extra_ext"
        const val IMAGE_SPLASH = "image_splash"
        const val SESSION_ID = "extra_session_id"
        const val FLOAT_ICONER = "float_iconer"
    }

    /**
     * These are vals, not consts. Each is computed once, when H5Urls is first accessed, from
     * whatever NetCode.host() returns at that moment, and it does not follow later host changes.
     */
    object H5Urls {
        val DISCLAIMER_URL = NetCode.host() + "/html/business/protocol/protocol.html"
        val SERVICE_URL = NetCode.host() + "/html/business/service_help/dist/index.html"
        val UPPER_KNOWLEDGE_URL = NetCode.host() + "/html/business/upper_knowledge.html"
    }

    /**
     * Renaming any of these keys leaves values already saved under the old name unreadable.
     */
    object PrefKeys {
        const val TRIAL_PERIOD_START_TIME = "trial_period_start_time"
        const val QUICK_LOGIN_TIME = "quick_login_time"
        const val LAST_REGISTER_DATE = "last_register_date"
        const val REPORT_SUBS_DATA = "report_subs_data"
    }

    /**
     * This is shared process-wide state with no synchronization: readers see whatever init last
     * wrote, or the defaults.
     */
    object AppParams {
        var mChannel: String = ""
        var mVersionName: String = ""
        var mVersionCode: Int = 0
        var mSdkVersion: String = ""
        var mModel: String = ""
        var mLanguage: String = ""
        var mCountry: String = ""
        var mIMEI: String = ""

        var mScreenW: Int = 0
        var mScreenH: Int = 0

        /**
         * Fills every field except mIMEI, which keeps its empty default. Calling it again
         * overwrites the values with fresh reads, such as the new screen size after a rotation.
         */
        fun init(context: Context) {
            mVersionName = DeviceUtils.getAppVersionName(context)
            mVersionCode = DeviceUtils.getAppVersion(context)
            mSdkVersion = DeviceUtils.getSDKVersion()
            mChannel = ChannelUtil.getChannel(context, "googleplay")
            mModel = DeviceUtils.getDeviceModel()
            mLanguage = DeviceUtils.getLanguage(context)
            mCountry = DeviceUtils.getCountry(context)

            mScreenW = DeviceUtils.getScreenWidth(context)
            mScreenH = DeviceUtils.getScreenHeight(context)
        }
    }

    const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
    const val UMENG_APPKEY = "YOUR_UMENG_APPKEY"
    const val MTJ_APPKEY = "YOUR_MTJ_APPKEY"
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
    const val WX_MERCHANT_ID = ""
    const val QQAppId = "YOUR_QQ_APP_ID"
    const val QQAppKey = "YOUR_QQ_APP_KEY"
    const val SinaAppKey = ""
    const val SinaAppSecret = ""
    const val DEFAULT_ENCODING = "UTF-8"
}
