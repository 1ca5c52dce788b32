package com.prilavia.daoxila.v3.manger

/**
 * 收藏事件
 */
interface CollectionObserver {
    /**
     * @param isCollect  是否收藏
     * @param kind       类型
     * @param id         收藏id
     */
    fun onCollection(isCollect: String, kind: String, id: String, type: String)
}
