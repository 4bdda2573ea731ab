/*
 * Passes each statistics callback from the network kit straight to StatisticsUtils with the same
 * arguments, nulls included, adding no filtering or state of its own.
 */
package com.brilaro.android.app

import android.content.Context
import com.tellario.lehocommkit2.config.StatisticsDelegate
import com.tellario.lehocommkit2.utils.StatisticsUtils

class KitStatDelegate : StatisticsDelegate {
    override fun onPageStart(context: Context?, pageName: String?) {
        StatisticsUtils.onPageStart(context, pageName)
    }

    /**
     * The three onEvent overloads (plain, with label, with parameter map) each map to the
     * StatisticsUtils overload of the same shape.
     */
    override fun onEvent(context: Context?, eventId: String?) {
        StatisticsUtils.onEvent(context, eventId)
    }

    override fun onEvent(context: Context?, eventId: String?, label: String?) {
        StatisticsUtils.onEvent(context, eventId, label)
    }

    override fun onEvent(context: Context?, eventId: String?, params: MutableMap<String, String>?) {
        StatisticsUtils.onEvent(context, eventId, params)
    }

    /**
     * Resume and pause are separate calls; pairing them is left to the caller.
     */
    override fun onStatResume(context: Context?) {
        StatisticsUtils.onStatResume(context)
    }

    override fun onEventDuration(context: Context?, eventId: String?, params: MutableMap<String, String>?, duration: Int) {
        StatisticsUtils.onEventDuration(context, eventId, params, duration)
    }

    override fun onStatPause(context: Context?) {
        StatisticsUtils.onStatPause(context)
    }

    override fun onPageEnd(context: Context?, pageName: String?) {
        StatisticsUtils.onPageEnd(context, pageName)
    }
}
