/*
 * Holds two fixed lists of Android permission names, plus two thin pass-throughs that forward a
 * vararg of permission names to Context and Activity extension functions and return their Boolean
 * result unchanged.
 */
package com.brilaro.android.component

import android.Manifest
import android.app.Activity
import android.content.Context
import com.brilaro.android.extension.checkPermissions
import com.brilaro.android.extension.requestPermissionsOfNeeds

object PermissionComponent {

    val PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    val CAMERA_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * The spread operator re-expands perms, so the extension receives the same names in the same
     * order, and requestCode is passed along untouched.
     */
    fun checkPermissionsAndNeedRequest(context: Activity, requestCode: Int, vararg perms: String): Boolean {
        return context.requestPermissionsOfNeeds(requestCode, *perms)
    }

    fun checkPermissions(context: Context, vararg perms: String): Boolean {
        return context.checkPermissions(*perms)
    }

}
