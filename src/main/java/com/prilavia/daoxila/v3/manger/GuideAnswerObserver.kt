package com.prilavia.daoxila.v3.manger

import com.prilavia.daoxila.v3.entity.GuideAnswer

/**
 * 回答接口
 */
interface GuideAnswerObserver {
    /**
     * 回复回答
     * @param answer    回答
     * @param msg    回复
     * @param replyId   回复id
     */
    fun onReplyAnswer(answer: GuideAnswer, msg: String, replyId: String)

    /**
     * 点赞回答
     * @param answerId	回答Id
     */
    fun onLikeAnswer(answerId: String)

    /**
     * 采纳回答
     * @param answerId	回答Id
     */
    fun onAdoptAnswer(answerId: String)
}
