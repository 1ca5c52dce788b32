package com.prilavia.daoxila.v3.impl;

/**
 * Callback run when a data sync finishes, with its result passed as an int.
 */
public interface ISyncDataCompletedListener {

    /**
     * 同步数据完成时回调此方法
     * @param result 执行结果
     */
    public void syncDataCompleted(int result);

}
