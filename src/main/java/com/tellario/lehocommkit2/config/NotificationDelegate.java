/*
 * Shows framework messages to the user in a short or long form, each taking either text or a
 * resource id. DEFAULT turns every call into a SuperMessage and shows it at once, using
 * Duration.SHORT for the short calls and Duration.LONG for the long ones.
 */
package com.tellario.lehocommkit2.config;

import android.content.Context;

import com.tellario.lehocommkit2.uikit.widget.message.SuperMessage;

/**
 * 通知委派接口。
 * <p>
 * 当{@link NotificationDelegate#shortMessage(Context, CharSequence)} 或{@link NotificationDelegate#longMessage(Context, CharSequence)} 或这种类型的方法被调用时，
 * 表明框架内部有信息需要告知使用者。
 * 具体提示形式，在不重写该接口的前提下，由{@link CoreConfiguration#getNotificationDelegate()} 获得该接口，
 * 将信息告知使用者。
 * <p>
 * 如果不想使用框架的默认提示方式，则可以通过{@link ConfigOptions#notifyCreator()} 设置一个新的接口并完成实现。
 *
 */
public interface NotificationDelegate {

    /**
     * The caller's context is handed to the implementation; DEFAULT passes it straight to
     * SuperMessage.makeText.
     */
    void shortMessage(Context context, CharSequence message);

    /**
     * The int overloads take a resource id instead of literal text; DEFAULT passes the id to
     * SuperMessage as it is.
     */
    void shortMessage(Context context, int resId);

    void longMessage(Context context, CharSequence message);

    void longMessage(Context context, int resId);

    /**
     * Each DEFAULT method creates a new SuperMessage for every call and calls show on it right
     * away.
     */
    NotificationDelegate DEFAULT = new NotificationDelegate() {
        @Override
        public void shortMessage(Context context, CharSequence message) {
            SuperMessage.makeText(context, message, SuperMessage.Duration.SHORT).show();
        }

        @Override
        public void shortMessage(Context context, int resId) {
            SuperMessage.makeText(context, resId, SuperMessage.Duration.SHORT).show();
        }

        @Override
        public void longMessage(Context context, CharSequence message) {
            SuperMessage.makeText(context, message, SuperMessage.Duration.LONG).show();
        }

        @Override
        public void longMessage(Context context, int resId) {
            SuperMessage.makeText(context, resId, SuperMessage.Duration.LONG).show();
        }
    };
}
