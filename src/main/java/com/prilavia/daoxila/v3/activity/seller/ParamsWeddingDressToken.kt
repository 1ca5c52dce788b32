package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsWeddingDress
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsWeddingDress> past erasure so Gson can parse it.
 */
class ParamsWeddingDressToken : TypeToken<PrilaviaDataEntity<ParamsWeddingDress>>()
