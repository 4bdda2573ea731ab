/*
 * String constants naming the account kinds a login can use.
 */
package com.brilaro.android.account;

public interface AccountType {
  String WEIXIN = "WEIXIN", SINA = "SINA", QQ = "QQ", EMAIL = "EMAIL", XIAOMI = "XIAOMI", PHONE = "PHONE",FLYME="FLYME";
}
