package com.prilavia.daoxila.v3.manger

/**
 * 话题关注
 */
interface TopicFollowObserver {
    /**
     * @param topicId  话题id
     * @param isFollow  是否关注
     */
    fun onFollowTopic(topicId: String, isFollow: String)
}
