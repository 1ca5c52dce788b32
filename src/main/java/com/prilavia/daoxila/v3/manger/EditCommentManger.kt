/*
 * Broadcasts an edited or deleted comment to every observer registered on this singleton's list,
 * which lives as long as the process.
 */
package com.prilavia.daoxila.v3.manger

import com.prilavia.daoxila.v3.entity.UserCommentBean
import java.util.ArrayList

/**
 * 编辑/删除评论监听
 */
object EditCommentManger {
    private val list = ArrayList<EditCommentObserver>()

    fun registCommentObserver(listener: EditCommentObserver) {
        // Duplicates are kept, so an observer added twice is called twice.
        list.add(listener)
    }

    fun unregistCommentObserver(listener: EditCommentObserver) {
        list.remove(listener)
    }

    fun notification(comment: UserCommentBean) {
        for (editCommentObserver in list) {
            try {
                editCommentObserver.onEditComment(comment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
