/*
 * Gson type token for join-cart responses, whose wrapper carries the same cart-count entity as the
 * plain cart-count request.
 */
package com.prilavia.daoxila.activity.mall

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.mall.CartCountsEntity
import com.google.gson.reflect.TypeToken

class JoinCartCountsTypeToken:TypeToken<PrilaviaDataEntity<CartCountsEntity>>()
