package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsPartySeries
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsPartySeries> past erasure so Gson can parse it.
 */
class ParamsPartySeriesToken : TypeToken<PrilaviaDataEntity<ParamsPartySeries>>()
