/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which can't be had here: QQ sign-in and
 * sharing are not available, so every call answers its listener with an error.
 */
package com.tencent.tauth;

/** What a QQ share or sign-in call answers. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
