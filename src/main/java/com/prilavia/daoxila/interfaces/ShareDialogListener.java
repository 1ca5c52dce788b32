/*
 * Receives the share target the user picked, as a ShareType value.
 */
package com.prilavia.daoxila.interfaces;

public interface ShareDialogListener {
    void onShareClick(ShareType shareType);
}
