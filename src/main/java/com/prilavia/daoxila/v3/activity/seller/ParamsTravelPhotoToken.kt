package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsTravelPhoto
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsTravelPhoto> past erasure so Gson can parse it.
 */
class ParamsTravelPhotoToken : TypeToken<PrilaviaDataEntity<ParamsTravelPhoto>>()
