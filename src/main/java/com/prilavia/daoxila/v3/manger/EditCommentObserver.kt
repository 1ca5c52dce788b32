package com.prilavia.daoxila.v3.manger

import com.prilavia.daoxila.v3.entity.UserCommentBean

/**
 * 编辑/删除评论接口
 */
interface EditCommentObserver {
    /**
     * @param comment      修改后的评论
     */
    fun onEditComment(comment: UserCommentBean)
}
