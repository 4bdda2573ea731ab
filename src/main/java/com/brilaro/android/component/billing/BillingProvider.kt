/*
 * Declares one accessor through which an implementer hands out its BillingManager.
 */
package com.brilaro.android.component.billing

interface BillingProvider {
    fun getManager(): BillingManager
}
