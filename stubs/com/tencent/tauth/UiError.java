/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth), which can't be had here: QQ sign-in and
 * sharing are not available, so every call answers its listener with an error.
 */
package com.tencent.tauth;

/** The error a QQ call reports. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
