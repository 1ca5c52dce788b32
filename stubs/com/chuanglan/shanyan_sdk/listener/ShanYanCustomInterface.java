/*
 * Stand-in for the ShanYan one-tap login SDK, a sign-in service that can't be had here: the
 * click handler of a custom view on its auth page.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
