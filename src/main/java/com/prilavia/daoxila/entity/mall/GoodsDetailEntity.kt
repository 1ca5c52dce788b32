/*
 * Holds one goods detail record with its specs, products and photos, plus two helpers over spec
 * selection. initSelectData resets each spec in place and returns this same instance, so it can be
 * chained before isAllSelected checks whether every spec is selected.
 */
package com.prilavia.daoxila.entity.mall

data class GoodsDetailEntity(val goods_id: String,
                             val name: String,
                             val sell_price: String,
                             val market_price: String,
                             val content: String,
                             val spec_list: List<Spec>,
                             var sale: String,
                             var store_nums: String,
                             val is_delivery_fee: String,
                             val seller_id: String,
                             val seller_name: String,
                             var products: List<Product>,
                             val photo: List<String>,
                             val share_url: String,
                             val status: String,
                             val update_time: String
                             ) {
        /**
         * An empty spec list gives false, so goods without specs never count as fully selected.
         */
        fun isAllSelected(): Boolean{
                if(spec_list.isNullOrEmpty()){
                        return false
                }else{
                        // With three specs and two selected, 2 != 3, so the result is false.
                        val list = spec_list.filter { it.isSelected() }
                        return list.size == spec_list.size
                }
        }

        fun initSelectData():GoodsDetailEntity{
                if(!spec_list.isNullOrEmpty()){
                        spec_list.forEach {
                                // The Spec objects themselves are changed, so any other holder of
                                // this spec_list sees the reset.
                                it.selectedIndex = -1
                                it.enableList = emptyList()
                        }
                }

                return this
        }
}
