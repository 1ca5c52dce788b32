/*
 * A Runnable base that observers can watch: each instance gets a random UUID id and a volatile
 * status starting at -1, and subclasses implement run, set an outcome code, then call
 * updateStatus.
 */
package com.prilavia.daoxila.utils.request;

import java.util.Observable;
import java.util.UUID;

public abstract class RequestRunnable extends Observable implements Runnable {

    /**
     * 请求编号
     */
    private String requestId;

    /**
     * 请求状态
     * SUCCESS 0表示成功
     * NET_ERR 1表示网络连接错误
     * NET_FAIL 2表示请求的状态失败
     */
    private volatile int requestStatus;

    public RequestRunnable() {
        this.requestId = UUID.randomUUID().toString();
        initSatus();
    }

    public void initSatus() {
        this.requestStatus = -1;
    }

    public void success() {
        this.requestStatus = 0;
    }

    public void netError() {
        this.requestStatus = 1;
    }

    public void netFail() {
        requestStatus = 2;
    }

    public int getStatus() {
        return requestStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public void updateStatus() {
        // Observable.notifyObservers does nothing unless setChanged was called first, so both
        // steps are needed.
        setChanged();
        notifyObservers();
    }

    public abstract void run();
}
