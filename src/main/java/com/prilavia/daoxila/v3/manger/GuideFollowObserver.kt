package com.prilavia.daoxila.v3.manger

/**
 * 攻略作者关注
 */
interface GuideFollowObserver {
    /**
     * @param authorId  作者id
     * @param isFollow  是否关注
     */
    fun onFollowAuthor(authorId: String, isFollow: String, huguan: String?)
}
