/*
 * Mutable settings for one share panel: a bit mask of PlatformType flags choosing the platforms,
 * grid columns and orientation, the activity, an optional image, and the share type and result
 * callback. It also holds string params, string configs and arbitrary extras, each set with a
 * chainable call.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.app.Activity;
import android.net.Uri;

import com.tellario.authorization.content.ShareType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * description：分享参数【不包括分享内容】
 */

public class ShareParams {

    public int mFlags = PlatformType.FLAG_QQ | PlatformType.FLAG_QZONE | PlatformType.FLAG_WECHAT | PlatformType.FLAG_WECHAT_CIRCLE | PlatformType.FLAG_SINA;
    public int mNumColumns = 5;
    /**
     * 1 equals PlatformGridLayout.TRAPEZOID_BOTTOM, so a short row goes last.
     */
    public int mOrientation = 1;

    public Uri mShareImageUri;
    public Activity mActivity;
    public ShareType mShareType = ShareType.WEB_PAGE;
    public ShareCallback mShareCallback;

    public ShareParams() {
    }

    public Map<String, String> params = new HashMap<>();
    public Map<String, String> configs = new HashMap<>();
    public Map<String, Object> extra = new HashMap<>();

    public ShareParams params(String key, String value) {
        this.params.put(key, value);
        return this;
    }

    public ShareParams addFlag(int flag) {
        mFlags |= flag;
        return this;
    }

    public ShareParams clearFlag(int flag) {
        mFlags &= ~flag;
        return this;
    }

    public ShareType shareType() {
        return mShareType;
    }

    public boolean hasFlag(int flag) {
        // True only if every bit of the argument is set. With the defaults, hasFlag(FLAG_QQ |
        // FLAG_PDF) is false, and hasFlag(0) is always true.
        return (mFlags & flag) == flag;
    }

    public String params(String key) {
        return params.get(key);
    }

    public Map<String, String> params() {
        // Returns a read-only view, so entries put later through params(key, value) still show in
        // it.
        return Collections.unmodifiableMap(params);
    }

    public ShareParams config(String key, String value) {
        this.configs.put(key, value);
        return this;
    }

    public String config(String key) {
        return configs.get(key);
    }

    public Map<String, String> configs() {
        return Collections.unmodifiableMap(configs);
    }

    /**
     * 设置附加对象
     *
     * @param key   key
     * @param value value
     */
    public ShareParams extra(String key, Object value) {
        extra.put(key, value);
        return this;
    }

    /**
     * 取得附加对象
     *
     * @param key key
     */
    public Object extra(String key) {
        return extra.get(key);
    }
}
