/*
 * Describes one share platform item as a fluent interface. Its configuration and appearance
 * setters return the Platform itself so calls can be chained, share performs the share, and add
 * returns the PlatformContainer, which ends such a chain.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.authorization.content.ShareContent;

/**
 * Platform behavior
 */

interface Platform {

    Platform setShareContent(ShareContent shareContent);

    PlatformType getPlatformType();

    CAShareCallback getShareCallback();

    boolean share();

    Platform setActivity(Activity activity);

    Platform setShareCallback(CAShareCallback callback);

    Platform setShareParams(ShareParams params);

    Platform setShareHandler(ShareHandler shareHandler);

    Platform setPlatformClickListener(OnPlatformClickListener listener);

    PlatformContainer add();

    Platform showSharePolite(int size);

    Platform setText(@StringRes int id);

    Platform setText(CharSequence text);

    Platform setTextColor(int textColor);

    Platform setIcon(@DrawableRes int id);

    Platform setIcon(Drawable icon);
}
