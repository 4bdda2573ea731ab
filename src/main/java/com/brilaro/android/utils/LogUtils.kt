/*
 * Funnels logging through one object, but only the i overloads reach android.util.Log, while every
 * d, e and w overload has an empty body, so those calls write nothing and ignore their arguments.
 */
package com.brilaro.android.utils

import android.util.Log

object LogUtils {


    fun d(tag: String, msg: String) {
    }

    fun d(msg: String) {
    }

    fun d(claz: Class<*>, msg: String) {
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun i(tag: String, msg: String, e: Throwable) {
        Log.i(tag, msg, e)
    }

    fun e(tag: String, msg: String) {
    }

    fun e(msg: String) {
    }

    fun e(tag: String, msg: String, e: Throwable) {
    }

    fun e(msg: String, e: Throwable) {
    }

    fun w(msg: String) {
    }

    fun w(tag: String, msg: String, e: Throwable) {
    }

    fun w(msg: String, e: Throwable) {
    }

}
