/*
 * Stand-in for the maker's share SDK (com.tellario.authorization, not served; a sign-in and share
 * service not rebuilt here):
 * the platforms a share can go to, by their type strings.
 */
package com.tellario.authorization;

public enum AuthorizeType {
    QQ("QQ"),
    QZONE("QZONE"),
    QQ_FACE("QQ_FACE"),
    WECHAT("WEIXIN"),
    WECHAT_CIRCLE("WEIXIN_CIRCLE"),
    WECHAT_FACE("WEIXIN_FACE"),
    SINA("WEIBO"),
    ALIPAY("ALIPAY"),
    ALIPAY_CIRCLE("ALIPAY_CIRCLE");

    private final String type;

    AuthorizeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The platform of a type string, or null for one that is no share platform. */
    public static AuthorizeType convert(String type) {
        for (AuthorizeType authorizeType : values()) {
            if (authorizeType.type.equalsIgnoreCase(type)) {
                return authorizeType;
            }
        }
        return null;
    }
}
