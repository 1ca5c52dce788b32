package com.prilavia.daoxila.v3.manger

/**
 * 店铺关注
 */
interface SellerFollowObserver {
    /**
     * @param sid  店铺id
     * @param isFollow  是否关注
     */
    fun onFollowSeller(sid: String, isFollow: String)
}
