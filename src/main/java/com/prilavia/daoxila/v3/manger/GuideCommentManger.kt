/*
 * Relays reply and like events for guide comments to every registered observer, both through one
 * shared list, in the order observers were added.
 */
package com.prilavia.daoxila.v3.manger

import com.prilavia.daoxila.v3.entity.GuideComment
import java.util.ArrayList

object GuideCommentManger {
    private val list = ArrayList<GuideCommentObserver>()

    fun registCommentObserver(listener: GuideCommentObserver) {
        list.add(listener)
    }

    fun unregistCommentObserver(listener: GuideCommentObserver) {
        list.remove(listener)
    }

    fun notificationReplyComment(comment: GuideComment, msg: String, replyId: String) {
        // Adding or removing an observer from inside a callback changes the list mid-loop, and its
        // iterator can then throw outside the try.
        for (guideCommentObserver in list) {
            try {
                guideCommentObserver.onReplyComment(comment, msg, replyId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun notificationLikeComment(commentId: String) {
        for (guideCommentObserver in list) {
            try {
                guideCommentObserver.onLikeComment(commentId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
