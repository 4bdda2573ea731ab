/*
 * Builds and posts system notifications, all under the single id NOTI_ID_NEW_MSG, so each new one
 * replaces the one currently shown. showNotification wraps the caller's intent as either a
 * broadcast or an activity PendingIntent. showXgNotification builds its own ACTION_HANDLE_PUSH
 * broadcast, limited to this app's package and carrying the title and data extras that
 * ActionReceiver reads.
 */
package com.tellario.lehocommkit2.push.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tellario.lehocommkit2.R;

public final class LehoNotifyManager {

	/**
	 * 通知ＩＤ
	 */
	public static final int NOTI_ID_NEW_MSG = 0x10;

	/**
	 * 事件
	 */
	public static final String ACTION_HANDLE_PUSH = "com.tellario.lehocommkit.action_handle_push";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_DATA = "extra_data";
	/**
	 * Boolean extra that ActionReceiver sets on the main intent when a tap has to relaunch the
	 * app.
	 */
	public static final String FROM_PUSH_CUSTOM = "from_push_custom";

	/**
	 * 显示通知
	 */
	public static void showNotification(Context context,
			String title,
			String content,
			Intent intent,
			boolean isBroadcast) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setWhen(0);
		Notification notification = builder.build();
		// The flag is added even when the intent is sent as a broadcast.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent is reused and its
		// extras are replaced by this intent's extras.
		notification.contentIntent = isBroadcast ? PendingIntent.getBroadcast(
				context,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTI_ID_NEW_MSG, notification);
	}

	/**
	 * 弹通知
	 */
	public static void showXgNotification(Context context, final String title, final String content, final String data) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setWhen(0);
		Notification notification = builder.build();
		Intent intent = new Intent(ACTION_HANDLE_PUSH);
		// Limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TITLE, title);
		// ActionReceiver ignores any intent that lacks this extra.
		intent.putExtra(EXTRA_DATA, data);
		notification.contentIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTI_ID_NEW_MSG, notification);
	}
}
