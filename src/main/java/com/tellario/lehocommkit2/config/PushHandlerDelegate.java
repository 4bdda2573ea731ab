package com.tellario.lehocommkit2.config;

import android.content.Context;
import android.content.Intent;

import com.tellario.lehocommkit2.push.manager.LehoNotifyManager;
import com.tellario.lehocommkit2.utils.KitLog;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * How to handle push message, after the user clicks on the notification bar.
 *
 * <br /><br />
 * 用户点击推送消息，如何处置。
 */
public interface PushHandlerDelegate {

    /**
     * Get the activity Intent of the main interface,
     * when the app is closed after the notification bar pulls up the app.
     * @param context context
     * @param cache The contents of the cache of the message stored in memory by the cache，
     *              such as the contents of the previous clicks can be based on this cache.（can by null)
     * @return activity Intent
     */
    Intent makeMainIntent(Context context, Intent cache);


    /**
     * Handle the message sent by push,Used by {@link LehoNotifyService} and {@link LehoReceiverService}
     * @param context context
     * @param intent intent
     */
    void handleIntent(Context context, Intent intent);


    /**
     * If the user's app is not started,
     * the delay will be invoked after the app is opened.
     * @param context context
     * @param intent intent
     */
    void handleDelayedIntent(Context context, Intent intent);

    /**
     * Accept the received XG push message
     * @param context context
     * @param message message
     */
    void onTextMessage(Context context, XGPushTextMessage message);

    /**
     * Default handling of notifications
     * @param context context
     * @param result result
     */
    void onNotificationShowedResult(Context context, XGPushShowedResult result);


    /**
     * DEFAULT only logs an error for each callback. The exception is onTextMessage, which also
     * shows a notification, so text pushes still reach the user without a configured handler.
     */
    PushHandlerDelegate DEFAULT = new PushHandlerDelegate() {
        @Override
        public Intent makeMainIntent(Context context, Intent cache) {
            KitLog.e("LehoKit", "makeMainIntent. Unspecified push handler!");
            // Null means no main Intent. Callers reopening the app from a notification must handle
            // that.
            return null;
        }

        @Override
        public void handleIntent(Context context, Intent intent) {
            KitLog.e("LehoKit", "handleIntent. Unspecified push handler!");
        }

        @Override
        public void handleDelayedIntent(Context context, Intent intent) {
            KitLog.e("LehoKit", "handleDelayedIntent. Unspecified push handler!");
        }

        @Override
        public void onTextMessage(Context context, XGPushTextMessage message) {
            KitLog.e("LehoKit", "onTextMessage. Unspecified push handler!");
            // Builds the notification from the message title, content and custom content. message
            // must not be null.
            LehoNotifyManager.showXgNotification(
                    context,
                    message.getTitle(),
                    message.getContent(),
                    message.getCustomContent());
        }

        @Override
        public void onNotificationShowedResult(Context context, XGPushShowedResult result) {
            KitLog.e("LehoKit", "onNotifactionShowedResult. Unspecified push handler!");
        }
    };
}
