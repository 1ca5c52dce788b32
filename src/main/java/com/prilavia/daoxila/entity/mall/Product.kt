/*
 * A product variant whose identity rests on product_id alone, so copies differing in stock or
 * price compare equal.
 */
package com.prilavia.daoxila.entity.mall

data class Product(val product_id: String, var store_nums: String, val market_price: String,

                   val sell_price: String, val spec: String)

{
    override fun equals(other: Any?): Boolean {
        if (other !is Product) return false
        if (this === other) return true
        return product_id == other.product_id
    }

    override fun hashCode(): Int {
        // Hashes only product_id, matching equals, so equal products share a hash.
        return 527 + product_id.hashCode()
    }
}
