package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.GoodsDetailBaseEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<GoodsDetailBaseEntity> past erasure so Gson can parse it.
 */
class GoodsDetailBaseEntityToken : TypeToken<PrilaviaDataEntity<GoodsDetailBaseEntity>>()
