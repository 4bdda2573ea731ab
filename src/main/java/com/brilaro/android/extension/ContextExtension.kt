/*
 * Permission and packaged-file helpers for Context and Activity. Both permission helpers look only
 * at permissions not yet granted. requestPermissionsOfNeeds returns true only when it actually
 * started a request, so a result callback with that request code is expected only then. The file
 * openers return null instead of throwing.
 */
package com.brilaro.android.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.os.Build
import android.support.v4.content.ContextCompat

/**
 * 检查权限
 */
fun Context.checkPermissions(vararg perms: String): Boolean {
    // Returns false at the first permission not granted; with no arguments the loop is skipped and
    // the result is true.
    for (perm in perms) {
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}

/**
 * 申请权限
 */
fun Activity.requestPermissionsOfNeeds(requestCode: Int, vararg perms: String): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return false
    }
    val permList = perms.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    return if (permList.isNotEmpty()) {
        requestPermissions(permList.toTypedArray(), requestCode)
        true
    } else {
        false
    }
}

/**
 * 打开assets目录下的文件
 * @param fn String 文件路径
 * @return AssetFileDescriptor?
 */
fun Context.openAssetsFd(fn: String?): AssetFileDescriptor? {
    try {
        var fp = fn ?: ""
        // Asset paths are relative to the assets root, so "/sounds/a.mp3" becomes "sounds/a.mp3".
        if (fp.startsWith("/")) {
            fp = fp.substring(1)
        }
        return assets.openFd(fp)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * 打开res/raw目录下的文件
 * @param resId Int
 * @return AssetFileDescriptor?
 */
fun Context.openRawResourceFd(resId: Int): AssetFileDescriptor? {
    try {
        return resources.openRawResourceFd(resId)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
