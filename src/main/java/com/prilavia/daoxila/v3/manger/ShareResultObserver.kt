package com.prilavia.daoxila.v3.manger

/**
 * 分享结果
 */
interface ShareResultObserver {
    /**
     * @param type    类型  //wx： WX_FRIEND    WX_MOMENTS    qq:QQ_FRIEND    QQ_MOMENT
     * @param result  结果  RESULT_OK RESULT_FAIL RESULT_CANCEL
     */
    fun onShareResult(type: Int, result: Int)
}
