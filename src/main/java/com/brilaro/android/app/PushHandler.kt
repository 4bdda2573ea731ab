/*
 * Turns XG push text messages into system notifications and routes opened push intents into the
 * app. Custom content that parses to a non-empty dictionary with a path yields a notification
 * whose tap broadcasts a push action to this package with title, content, path, type, subject id
 * and raw data; anything else yields a plain notification. handleIntent stores an opened intent's
 * extras in the companion's mPushData, and onHandleIntent then navigates to extra_path and clears
 * it, so they must run in that order.
 */
package com.brilaro.android.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import com.brilaro.android.R
import com.brilaro.android.model.common.Dictionary
import com.brilaro.android.ui.activity.MainActivity
import com.brilaro.android.utils.HtmlUtils
import com.brilaro.android.utils.LogUtils
import com.tellario.lehocommkit2.component.GsonComponent
import com.tellario.lehocommkit2.config.PushHandlerDelegate
import com.tellario.lehocommkit2.utils.UriUtils
import com.selritra.router.Routers
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class PushHandler : PushHandlerDelegate {


    /**
     * Reuses the given intent, changing it in place, or makes a new one; setClass always targets
     * MainActivity. CLEAR_TOP drops activities above an existing MainActivity, and NEW_TASK lets
     * this start from a non-activity context.
     */
    override fun makeMainIntent(context: Context, intent: Intent?): Intent {
        val mainIntent = intent ?: Intent(context, MainActivity::class.java)
        mainIntent.setClass(context, MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        return mainIntent
    }


    /**
     * A null intent is ignored and leaves any pending data; otherwise its extras, possibly null,
     * replace mPushData and are routed at once.
     */
    override fun handleIntent(context: Context, intent: Intent?) {
        if (intent == null) return
        mPushData = intent.extras
        onHandleIntent(context)
    }

    override fun handleDelayedIntent(context: Context, intent: Intent) {
        handleIntent(context, intent)
    }

    /**
     * 处理notification到达的消息。此方法在消息到达时被调用。
     *
     * @param context 接收这条通知的上下文
     * @param message 消息
     */
    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        LogUtils.d("PushHandler", "onTextMessage. message = $message")
        // Falls back to the app name when the message title is empty; this value goes only into
        // extra_title.
        val title = if (TextUtils.isEmpty(message.title)) {
            context.getString(R.string.app_name)
        } else {
            message.title
        }

        // Content that fails to parse, or parses to an empty dictionary such as "{}", gets a plain
        // notification with the raw content.
        val dictionary = GsonComponent.fromJson(message.customContent, Dictionary::class.java) ?: run {
            showXgNotification(context, message.title, message.content, message.customContent)
            return
        }
        if (dictionary.size == 0) {
            showXgNotification(context, message.title, message.content, message.customContent)
            return
        }
        val path = dictionary.getString("path", "")
        val type = dictionary.getString("type", "")
        val uri: Uri? = UriUtils.parseUriOrNull(path)
        val subjectId = if (uri != null) uri.getQueryParameter("subjectId") else ""
        val dataString = message.customContent
        val contentString = message.content
        //存放pushData
        val pushIntent = Intent("com.tellario.lehocommkit.action_handle_push").apply {
            setPackage(context.packageName)
            putExtra("extra_title", title)
            putExtra("extra_content", contentString)
            putExtra("extra_path", path)
            putExtra("extra_type", type)
            putExtra("extra_id", subjectId)
            putExtra("extra_data", dataString)
        }

        if (!TextUtils.isEmpty(path)) {
            // toInt keeps only the low 32 bits of the millisecond time, so the id may be negative
            // and differs per millisecond, keeping notifications from replacing each other.
            showXgNewsNotification(context, message.title, message.content, pushIntent, System.currentTimeMillis().toInt())
        } else {
            showXgNotification(context, message.title, message.content, dataString)
        }

    }

    /**
     * 通知展示回调
     *
     * @param context
     * @param xgPushShowedResult
     */
    override fun onNotificationShowedResult(context: Context, xgPushShowedResult: XGPushShowedResult) {
        LogUtils.d("PushHandler", "onNotifactionShowedResult. xgPushShowedResult = $xgPushShowedResult")

    }

    companion object {
        const val DEFAULT_CHANNEL_ID = "default_channel_id"

        /**
         * Pending extras from the last handled intent, shared by all instances because it lives in
         * the companion.
         */
        private var mPushData: Bundle? = null
        /**
         * Null or empty data returns early; otherwise navigates only if extra_path is non-empty,
         * then clears mPushData so the same data is routed at most once.
         */
        fun onHandleIntent(context: Context) {
            if (mPushData == null || mPushData?.isEmpty == true) {
                return
            }
            val path = mPushData?.getString("extra_path")
            if (!TextUtils.isEmpty(path)) {
                // 通过scheme的方式来调用其他界面
                Routers.navigate(context, path)
            }
            mPushData = null
        }

        private fun showXgNewsNotification(context: Context, title: String, content: String, intent: Intent, id: Int) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder: NotificationCompat.Builder

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a notification must name a channel; creating an existing channel
                // again leaves its importance unchanged, so this repeats on every call.
                nm.createNotificationChannel(NotificationChannel(
                        DEFAULT_CHANNEL_ID, context.getString(R.string.defaultText),
                        NotificationManager.IMPORTANCE_DEFAULT)
                )
                builder = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
            } else {
                builder = NotificationCompat.Builder(context)
            }
            builder.apply {
                setAutoCancel(true)
                        .setContentTitle(HtmlUtils.fromHtml(title))
                        .setContentText(HtmlUtils.fromHtml(content))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(0)
            }
            val notification = builder.build().apply {
                // abs flips a negative id from the time truncation; FLAG_UPDATE_CURRENT replaces
                // the extras of a matching existing PendingIntent.
                contentIntent = PendingIntent.getBroadcast(context,
                        Math.abs(id),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT)
            }
            nm.notify(Math.abs(id), notification)
        }

        private fun showXgNotification(context: Context, title: String, content: String, customMessage: String) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder: NotificationCompat.Builder

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(NotificationChannel(
                        DEFAULT_CHANNEL_ID, context.getString(R.string.defaultText),
                        NotificationManager.IMPORTANCE_DEFAULT)
                )
                builder = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
            } else {
                builder = NotificationCompat.Builder(context)
            }

            builder.apply {
                setAutoCancel(true)
                        .setContentTitle(HtmlUtils.fromHtml(title))
                        .setContentText(HtmlUtils.fromHtml(content))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(0)
            }
            val notification = builder.build()
            // This intent has no extra_path, type or id, so a tap carries only title, content and
            // raw data.
            val intent = Intent("com.tellario.lehocommkit.action_handle_push").apply {
                setPackage(context.packageName)
                putExtra("extra_title", title)
                putExtra("extra_content", content)
                putExtra("extra_data", customMessage)
            }
            // Here the truncated time is used without abs, so the id and request code may be
            // negative.
            val id = System.currentTimeMillis().toInt()
            notification.contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            nm.notify(id, notification)
        }
    }
}
