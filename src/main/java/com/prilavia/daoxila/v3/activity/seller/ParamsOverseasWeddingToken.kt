package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsOverseasWedding
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsOverseasWedding> past erasure so Gson can parse it.
 */
class ParamsOverseasWeddingToken : TypeToken<PrilaviaDataEntity<ParamsOverseasWedding>>()
