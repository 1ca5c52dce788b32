/*
 * Stand-in for Tencent LiteAV (video SDK), which can't run here: no SDK is loaded.
 */
package com.tencent.rtmp;

public class TXLiveBase {
    public static String getSDKVersionStr() {
        return "not available (stand-in)";
    }
}
