/*
 * Broadcasts topic follow changes to every registered observer through one shared list held by
 * this singleton.
 */
package com.prilavia.daoxila.v3.manger

import java.util.ArrayList

/**
 * 话题关注
 */
object TopicFollowManger {
    private val list = ArrayList<TopicFollowObserver>()

    fun registFollowObserver(listener: TopicFollowObserver) {
        list.add(listener)
    }

    /**
     * Unregistering an observer that was never added does nothing.
     */
    fun unregistFollowObserver(listener: TopicFollowObserver) {
        list.remove(listener)
    }

    @JvmOverloads
    fun notification(topicId: String, isFollow: String) {
        for (observer in list) {
            try {
                // Observers run in registration order.
                observer.onFollowTopic(topicId, isFollow)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }
}
