/*
 * Gson type token that keeps the wrapper's goods-detail type, so detail responses parse into a
 * typed entity.
 */
package com.prilavia.daoxila.activity.mall

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.mall.GoodsDetailEntity
import com.google.gson.reflect.TypeToken

class GoodsDetailTypeToken:TypeToken<PrilaviaDataEntity<GoodsDetailEntity>>()
