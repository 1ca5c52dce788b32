package com.prilavia.daoxila.v3.manger

import com.prilavia.daoxila.v3.entity.GuideComment

/**
 * 攻略评论接口
 */
interface GuideCommentObserver {
    /**
     * 回复评论
     * @param comment    评论
     * @param msg    回复
     * @param replyId   回复id
     */
    fun onReplyComment(comment: GuideComment, msg: String, replyId: String)

    /**
     * 点赞评论
     * @param commentId	评论Id
     */
    fun onLikeComment(commentId: String)
}
