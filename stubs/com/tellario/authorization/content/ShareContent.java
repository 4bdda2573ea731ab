/*
 * Stand-in for the maker's share SDK (com.tellario.authorization, not served; a sign-in and share
 * service not rebuilt here):
 * what a share carries.
 */
package com.tellario.authorization.content;

public class ShareContent {

    private final ShareType shareType;
    private ShareImage shareImage;
    private ShareTextImage shareTextImage;

    public ShareContent(ShareType shareType) {
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public ShareImage getShareImage() {
        return shareImage;
    }

    public void setShareImage(ShareImage shareImage) {
        this.shareImage = shareImage;
    }

    public ShareTextImage getShareTextImage() {
        return shareTextImage;
    }

    public void setShareTextImage(ShareTextImage shareTextImage) {
        this.shareTextImage = shareTextImage;
    }
}
