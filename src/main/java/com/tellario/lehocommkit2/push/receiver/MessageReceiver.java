/*
 * Receives push service callbacks; the register, unregister, tag and click callbacks do nothing.
 * For a shown notification, it informs the push handler and then stores a record through
 * NotificationService. A pass-through message is forwarded to the push handler and logged as
 * "receive_custom_push" only if its custom content is non-empty.
 */
package com.tellario.lehocommkit2.push.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.push.NotificationService;
import com.tellario.lehocommkit2.push.XGNotification;
import com.tellario.lehocommkit2.utils.TimeUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

@SuppressLint("SimpleDateFormat")
public class MessageReceiver extends XGPushBaseReceiver {

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {

	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {

	}

	// 设置Tag
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	// 删除Tag
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		if (context == null || message == null) {
			return;
		}
		// Runs before the save, so an exception thrown by the handler would stop the record from
		// being stored.
		LehoCommonsKit.get().getPushHandler().onNotificationShowedResult(context, message);
		XGNotification notification = new XGNotification();
		notification.setMsg_id(message.getMsgId());
		notification.setTitle(message.getTitle());
		notification.setContent(message.getContent());
		notification.setNotificationActionType(message.getNotificationActionType());
		notification.setActivity(message.getActivity());
		// Stamped with the device time when this callback runs, as "yyyy-MM-dd HH:mm:ss".
		notification.setUpdate_time(TimeUtils.milliseconds2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		NotificationService.getInstance(context).save(notification);
	}

	// 通知被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

	}

	// 收到自定义通知（透传消息）
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}
		// A message with no custom content is neither forwarded nor counted.
		if (TextUtils.isEmpty(message.getCustomContent())) {
			return;
		}
		LehoCommonsKit.get().getPushHandler().onTextMessage(context, message);
		LehoCommonsKit.get().getStatistics().onEvent(context, "receive_custom_push", message.getTitle());
	}

}
