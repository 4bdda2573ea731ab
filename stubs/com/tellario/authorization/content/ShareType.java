/*
 * Stand-in for the maker's share SDK (com.tellario.authorization, not served; a sign-in and share
 * service not rebuilt here):
 * what kind of content a share carries.
 */
package com.tellario.authorization.content;

public enum ShareType {
    WEB_PAGE,
    IMAGE,
    TEXT_IMAGE
}
