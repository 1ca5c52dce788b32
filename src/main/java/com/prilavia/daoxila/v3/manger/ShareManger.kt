/*
 * Defines share target and result codes and forwards each share outcome to every registered
 * observer.
 */
package com.prilavia.daoxila.v3.manger

import java.util.ArrayList

/**
 * 分享管理
 */
object ShareManger {
    /**
     * Targets take 1 to 4 and results take 10 to 12, so the two ranges do not overlap.
     */
    const val WX_FRIEND = 1
    const val WX_MOMENTS = 2
    const val QQ_FRIEND = 3
    const val QQ_MOMENT = 4

    const val RESULT_OK = 10
    const val RESULT_FAIL = 11
    const val RESULT_CANCEL = 12

    private val list = ArrayList<ShareResultObserver>()

    /**
     * Type and result are passed through unchecked.
     */
    fun notification(type: Int, result: Int) {
        for (shareResultObserver in list) {
            try {
                shareResultObserver.onShareResult(type, result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun registShareObserver(listener: ShareResultObserver) {
        list.add(listener)
    }

    fun unregistShareObserver(listener: ShareResultObserver) {
        list.remove(listener)
    }
}
