package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.SellerDetailEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<SellerDetailEntity> past erasure so Gson can parse it.
 */
class SellerDetailEntityToken : TypeToken<PrilaviaDataEntity<SellerDetailEntity>>()
