/*
 * Holds one Account reference, which may be null.
 */
package com.brilaro.android.model.account

class AccountEvent(val account: Account?)
