/*
 * Pairs a type string with a single-bit flag for each share target, so targets can be toggled in a
 * ShareParams bit mask. Instances are mapped to AuthorizeType values for sharing, and convertName
 * maps an AuthorizeType back to a display label.
 */
package com.tellario.lehocommkit2.uikit.widget.sharewidget;

import android.content.res.Resources;

import com.tellario.authorization.AuthorizeType;
import com.tellario.lehocommkit2.R;

public final class PlatformType {
    /**
     * Each flag is a distinct bit, 1 << 0 through 1 << 12, so any set of them can be ORed into one
     * int without overlap.
     */
    public final static int FLAG_QQ = 1 << 0;
    public final static int FLAG_QZONE = 1 << 1;
    public final static int FLAG_QQ_FACE = 1 << 2;
    public final static int FLAG_WECHAT = 1 << 3;
    public final static int FLAG_WECHAT_CIRCLE = 1 << 4;
    public final static int FLAG_WECHAT_FACE = 1 << 5;
    public final static int FLAG_SINA = 1 << 6;
    public final static int FLAG_GALLERY = 1 << 7;
    public final static int FLAG_TEMPLATE = 1 << 8;
    public final static int FLAG_SQUARE = 1 << 9;
    public final static int FLAG_PDF = 1 << 10;
    public final static int FLAG_COLLECT = 1 << 11;
    public final static int FLAG_ALIPAY = 1 << 12;

    public static final PlatformType QQ = new PlatformType("QQ", FLAG_QQ);
    public static final PlatformType QZONE = new PlatformType("QZONE", FLAG_QZONE);
    public static final PlatformType QQ_FACE = new PlatformType("QQ_FACE", FLAG_QQ_FACE);
    public static final PlatformType WECHAT = new PlatformType("WEIXIN", FLAG_WECHAT);
    public static final PlatformType WECHAT_CIRCLE = new PlatformType("WEIXIN_CIRCLE", FLAG_WECHAT_CIRCLE);
    public static final PlatformType WECHAT_FACE = new PlatformType("WEIXIN_FACE", FLAG_WECHAT_FACE);
    public static final PlatformType SINA = new PlatformType("WEIBO", FLAG_SINA);
    public static final PlatformType GALLERY = new PlatformType("GALLERY", FLAG_GALLERY);
    public static final PlatformType TEMPLATE = new PlatformType("TEMPLATE", FLAG_TEMPLATE);
    public static final PlatformType SQUARE = new PlatformType("SQUARE", FLAG_SQUARE);
    public static final PlatformType PDF = new PlatformType("PDF", FLAG_PDF);
    public static final PlatformType COLLECT = new PlatformType("COLLECT", FLAG_COLLECT);
    public static final PlatformType ALIPAY = new PlatformType("ALIPAY", FLAG_ALIPAY);


    private final String type;
    private final int flag;

    /**
     * The constructor is public, so instances beyond these constants can exist. With no equals
     * override, such instances compare unequal to the constants even when they hold the same
     * values.
     */
    public PlatformType(String type, int flag) {
        this.type = type;
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }

    public AuthorizeType toAuthorizeType() {
        // Only the SINA constant itself is mapped directly. Every other instance goes through
        // AuthorizeType.convert with its type string, including a new one carrying FLAG_SINA.
        if (this == SINA) {
            return AuthorizeType.SINA;
        }
        return AuthorizeType.convert(this.type);
    }

    /**
     * Several AuthorizeType values share one label. Any type not listed falls back to its own type
     * string upper-cased, so authorizeType must be non-null.
     */
    public static String convertName(Resources resources, AuthorizeType authorizeType) {
        if (authorizeType == AuthorizeType.QQ || authorizeType == AuthorizeType.QZONE || authorizeType == AuthorizeType.QQ_FACE) {
            return resources.getString(R.string.qq);
        }
        if (authorizeType == AuthorizeType.WECHAT || authorizeType == AuthorizeType.WECHAT_CIRCLE || authorizeType == AuthorizeType.WECHAT_FACE) {
            return resources.getString(R.string.weChat);
        }
        if (authorizeType == AuthorizeType.SINA) {
            return resources.getString(R.string.sina);
        }
        if (authorizeType == AuthorizeType.ALIPAY || authorizeType == AuthorizeType.ALIPAY_CIRCLE) {
            return resources.getString(R.string.alipay);
        }

        return authorizeType.getType().toUpperCase();
    }
}
