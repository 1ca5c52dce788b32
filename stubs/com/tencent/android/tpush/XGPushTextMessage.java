/*
 * Stand-in for Tencent push (XG/TPNS), which can't run here: a pass-through text message.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
