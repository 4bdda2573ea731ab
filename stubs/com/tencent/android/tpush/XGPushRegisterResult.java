/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, a push service not rebuilt here):
 * the outcome of a registration.
 */
package com.tencent.android.tpush;

/**
 * Empty in this stub, while the SDK's result carries the device token.
 */
public class XGPushRegisterResult {
}
