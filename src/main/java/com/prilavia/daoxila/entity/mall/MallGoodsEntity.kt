/*
 * One mall goods listing, with every price and the sale figure kept as strings.
 */
package com.prilavia.daoxila.entity.mall

data class MallGoodsEntity(
        val id:String,
        val name :String,
        val sell_price:String,
        val market_price:String,
        val sale:String,
        val img:String
)
