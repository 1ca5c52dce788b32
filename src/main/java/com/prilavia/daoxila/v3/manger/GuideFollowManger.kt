/*
 * Broadcasts follow changes for a guide author to every registered observer.
 */
package com.prilavia.daoxila.v3.manger

import java.util.ArrayList

/**
 * 攻略作者关注
 */
object GuideFollowManger {
    private val list = ArrayList<GuideFollowObserver>()

    fun registFollowObserver(listener: GuideFollowObserver) {
        list.add(listener)
    }

    fun unregistFollowObserver(listener: GuideFollowObserver) {
        list.remove(listener)
    }

    /**
     * Java callers also get a two-argument overload that passes an empty huguan; an explicit null
     * is forwarded as it is.
     */
    @JvmOverloads
    fun notification(authorId: String, isFollow: String, huguan: String? = "") {
        for (guideFollowObserver in list) {
            try {
                guideFollowObserver.onFollowAuthor(authorId, isFollow, huguan)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
