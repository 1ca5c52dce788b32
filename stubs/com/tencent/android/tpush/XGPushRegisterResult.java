/*
 * Stand-in for Tencent push (XG/TPNS), which can't run here: the result of a registration.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
