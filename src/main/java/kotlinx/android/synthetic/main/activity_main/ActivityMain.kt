/*
 * The view properties of layout activity_main, written by hand in the package where the Kotlin
 * Android Extensions plugin used to generate them.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.brilaro.android.R
import com.tellario.lehocommkit2.uikit.widget.tabhost.FraTabHost

/**
 * Runs findViewById on every read and caches nothing. It works only after setContentView has
 * installed a layout that holds mainTabHost.
 */
val Activity.mainTabHost: FraTabHost get() = findViewById(R.id.mainTabHost)
