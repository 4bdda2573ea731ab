/*
 * Gives PureActivity host hooks: getHost returns the activity itself, getHostClass returns its
 * class, and swipe-back defaults to enabled.
 */
package com.tellario.lehocommkit2.uikit.activity;

import android.os.Bundle;

public class BaseActivity extends PureActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Class<?> getHostClass() {
		return getHost().getClass();
	}

	public Object getHost() {
		return this;
	}

	protected boolean hasSwipeBackEnable() {
		return true;
	}
}
