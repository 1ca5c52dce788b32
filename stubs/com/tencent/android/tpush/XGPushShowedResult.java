/*
 * Stand-in for Tencent push (XG/TPNS), which can't run here: a notification that was shown.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String customContent;

    public XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
