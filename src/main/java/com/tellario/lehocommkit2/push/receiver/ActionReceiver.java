/*
 * Handles taps on custom push notifications that carry EXTRA_DATA. If the app is in the
 * background, it starts the push handler's main intent, copying in the tap's extras and marking it
 * FROM_PUSH_CUSTOM. It then passes the original intent to handleDelayedIntent one second later. In
 * the foreground the intent goes straight to handleIntent, and the click is logged with the title.
 */
package com.tellario.lehocommkit2.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellario.lehocommkit2.LehoCommonsKit;
import com.tellario.lehocommkit2.component.ThreadHelper;
import com.tellario.lehocommkit2.push.manager.LehoNotifyManager;
import com.tellario.lehocommkit2.utils.AppUtils;

import java.util.concurrent.TimeUnit;

/**
 *
 * 处理推送Action接收器
 *
 */
public class ActionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null || !intent.hasExtra(LehoNotifyManager.EXTRA_DATA)) {
			return;
		}
		if (!AppUtils.isAppForeground(context)) {
			Intent intentMain = LehoCommonsKit.get().getPushHandler().makeMainIntent(context, intent);
			// Copying the extras lets the launched main activity see the title and data as well.
			if (intent.getExtras() != null) {
				intentMain.putExtras(intent.getExtras());
			}
			intentMain.putExtra(LehoNotifyManager.FROM_PUSH_CUSTOM, true);
			context.startActivity(intentMain);
			// 拉起app需要延迟发送
			ThreadHelper.getDefault().postDelayed(new Runnable() {
				@Override
				public void run() {
					handleDelayedIntent(context, intent);
				}
			}, TimeUnit.SECONDS.toMillis(1));
		} else {
			handleIntent(context, intent);
			// Clicks are counted only on this foreground path; the background path logs no event.
			LehoCommonsKit.get().getStatistics().onEvent(context, "click_custom_push", intent.getStringExtra(LehoNotifyManager.EXTRA_TITLE));
		}
	}

	/**
	 * 处理推送intent
	 */
	private void handleIntent(Context context, Intent intent) {
		LehoCommonsKit.get().getPushHandler().handleIntent(context, intent);
	}

	/**
	 * 处理推送延迟intent
	 */
	private void handleDelayedIntent(Context context, Intent intent) {
		LehoCommonsKit.get().getPushHandler().handleDelayedIntent(context, intent);
	}
}
