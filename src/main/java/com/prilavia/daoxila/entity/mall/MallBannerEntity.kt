/*
 * Immutable data holder for a mall banner's name, url and img strings.
 */
package com.prilavia.daoxila.entity.mall

data class MallBannerEntity(val name: String,
                            val url: String,
                            val img: String)
