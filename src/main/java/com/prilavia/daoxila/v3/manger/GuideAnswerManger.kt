/*
 * Relays three answer events (reply, like and adopt) to every registered observer. All three share
 * one observer list, so registering once subscribes to all of them.
 */
package com.prilavia.daoxila.v3.manger

import com.prilavia.daoxila.v3.entity.GuideAnswer
import java.util.ArrayList

object GuideAnswerManger {
    /**
     * Holds strong references for the life of the process, so each register call needs a matching
     * unregister.
     */
    private val list = ArrayList<GuideAnswerObserver>()

    fun registAnswerObserver(listener: GuideAnswerObserver) {
        list.add(listener)
    }

    fun unregistAnswerObserver(listener: GuideAnswerObserver) {
        // Removes only the first matching entry, so an observer registered twice needs two calls.
        list.remove(listener)
    }

    fun notificationReplyAnswer(answer: GuideAnswer, msg: String, replyId: String) {
        // Observers are called in the order they were registered.
        for (guideAnswerObserver in list) {
            try {
                guideAnswerObserver.onReplyAnswer(answer, msg, replyId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun notificationLikeAnswer(answerId: String) {
        for (guideAnswerObserver in list) {
            try {
                guideAnswerObserver.onLikeAnswer(answerId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun notificationAdoptAnswer(answerId: String) {
        for (guideAnswerObserver in list) {
            try {
                guideAnswerObserver.onAdoptAnswer(answerId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
