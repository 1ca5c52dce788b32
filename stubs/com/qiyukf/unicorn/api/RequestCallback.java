/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK, which can't be had here: the answer to
 * an asynchronous request.
 */
package com.qiyukf.unicorn.api;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
