package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsGoodsFine
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsGoodsFine> past erasure so Gson can parse it.
 */
class ParamsGoodsFineToken : TypeToken<PrilaviaDataEntity<ParamsGoodsFine>>()
