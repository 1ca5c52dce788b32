/*
 * Stand-in for Tencent push (XG/TPNS), which can't run here: a clicked notification, handed to
 * the opened screen as the serializable "message" extra.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
