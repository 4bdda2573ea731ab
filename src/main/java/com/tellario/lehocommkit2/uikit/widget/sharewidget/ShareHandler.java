/*
 * One step in handling a share. Its Passage bundles the platform type, share params, content,
 * callback and activity that the step works on.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.app.Activity;

import com.tellario.authorization.callback.CAShareCallback;
import com.tellario.authorization.content.ShareContent;

/**
 * description：分享的处理器
 */

public interface ShareHandler {

    /**
     * @return 是否中断事件
     */
    boolean execute(Passage passage);

    interface Passage {
        PlatformType getPlatformType();

        ShareParams getShareParams();

        ShareContent getShareContent();

        CAShareCallback getShareCallback();

        Activity getActivity();
    }
}
