/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, a push service not rebuilt here):
 * a tap on a notification.
 */
package com.tencent.android.tpush;

/**
 * Empty in this stub, while the SDK's class carries the message id, title and content of the
 * tapped notification.
 */
public class XGPushClickedResult {
}
