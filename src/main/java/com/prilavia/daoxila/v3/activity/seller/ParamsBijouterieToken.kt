package com.prilavia.daoxila.v3.activity.seller

import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsBijouterie
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps PrilaviaDataEntity<ParamsBijouterie> past erasure so Gson can parse it.
 */
class ParamsBijouterieToken : TypeToken<PrilaviaDataEntity<ParamsBijouterie>>()
