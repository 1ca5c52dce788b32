package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsPhotoSeries
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsPhotoSeries> past erasure so Gson can parse it.
 */
class ParamsPhotoSeriesToken : TypeToken<PrilaviaDataEntity<ParamsPhotoSeries>>()
