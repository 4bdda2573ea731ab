package com.brilaro.android.ui.activity

/**
 * The app's host of single fragments, built by AppReuseDelegate.
 */
class ReuseActivity : com.tellario.lehocommkit2.uikit.reuse.ReuseActivity()
