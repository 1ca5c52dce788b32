/*
 * Stand-in for Tencent push (XG/TPNS), which can't run here: the callback of a push operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
