package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsCommon
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsCommon> past erasure so Gson can parse it.
 */
class ParamsCommonToken : TypeToken<PrilaviaDataEntity<ParamsCommon>>()
