package com.brilaro.android.component.billing

/**
 * Implemented by whatever hosts a BillingManager, so callers can reach it.
 */
interface BillingProvider {
    val manager: BillingManager
}
