/*
 * Broadcasts shop follow changes, keyed by sid, to every observer registered on this singleton, in
 * registration order.
 */
package com.prilavia.daoxila.v3.manger

import java.util.ArrayList

/**
 * 店铺关注
 */
object SellerFollowManger {
    private val list = ArrayList<SellerFollowObserver>()

    fun registFollowObserver(listener: SellerFollowObserver) {
        list.add(listener)
    }

    fun unregistFollowObserver(listener: SellerFollowObserver) {
        list.remove(listener)
    }

    @JvmOverloads
    fun notification(sid: String, isFollow: String) {
        for (shopFollowObserver in list) {
            // Each observer's exception is printed and skipped so later observers still run.
            try {
                shopFollowObserver.onFollowSeller(sid, isFollow)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
