/*
 * Keeps one shared list of collection observers and forwards each collect event to every
 * registered one, in registration order.
 */
package com.prilavia.daoxila.v3.manger

import java.util.ArrayList

/**
 * 收藏管理
 */
object CollectionManger {
    private val list = ArrayList<CollectionObserver>()

    fun registCollectionObserver(listener: CollectionObserver) {
        list.add(listener)
    }

    fun unregistCollectionObserver(listener: CollectionObserver) {
        list.remove(listener)
    }

    fun notification(isCollect: String, kind: String, id: String, type: String) {
        // A throwing observer is only logged, so the rest still get the event.
        for (collectionObserver in list) {
            try {
                collectionObserver.onCollection(isCollect, kind, id, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
