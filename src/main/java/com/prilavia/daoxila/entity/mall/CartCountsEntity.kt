/*
 * Immutable data holder pairing the two cart counters kind_num and goods_num.
 */
package com.prilavia.daoxila.entity.mall

data class CartCountsEntity(val kind_num: Int,
                            val goods_num: Int)
