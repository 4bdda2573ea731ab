/*
 * Extra data holding the logged-in account and a string-to-string map named isUnlock.
 */
package com.brilaro.android.model.account;

import com.tellario.lehocommkit2.api.Extra;

import java.util.Map;

public class LoginExtra extends Extra {
	// 登录
	public Account login;

	public Map<String, String> isUnlock;
}
