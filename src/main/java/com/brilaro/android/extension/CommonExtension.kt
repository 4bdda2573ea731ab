/*
 * Helpers that parse a string as an Int, Long or Float, giving zero instead of throwing on bad
 * text, and show a dialog that closes itself after a delay scheduled on UiThreadExecutorService.
 */
package com.brilaro.android.extension

import android.app.Dialog
import com.tellario.lehocommkit2.execute.UiThreadExecutorService
import java.util.concurrent.TimeUnit

/**
 * Since every failure returns 0, callers cannot tell "0" apart from "12a", and text beyond the Int
 * range also gives 0.
 */
fun String.safeInt(): Int {
    return try {
        (java.lang.Integer.parseInt(this))
    } catch (e: java.lang.NumberFormatException) {
        e.printStackTrace();
        0
    }
}

fun String.safeLong(): Long {
    return try {
        (java.lang.Long.parseLong(this))
    } catch (e: java.lang.NumberFormatException) {
        e.printStackTrace();
        0L
    }
}

fun String.safeFloat(): Float {
    return try {
        (java.lang.Float.parseFloat(this))
    } catch (e: java.lang.NumberFormatException) {
        e.printStackTrace();
        0.0f
    }
}

/**
 * Shows the dialog and dismisses it automatically after [showTime] milliseconds.
 */
fun Dialog.showOnce(showTime: Long) {
    try {
        show()
        UiThreadExecutorService.getInstance().schedule(object : Runnable {
            override fun run() {
                // By the time the delay ends, the dialog may already be closed or its window gone,
                // which is why there is an isShowing check and a catch here.
                try {
                    if (isShowing) {
                        dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, showTime, TimeUnit.MILLISECONDS)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
