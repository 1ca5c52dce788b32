/*
 * Shared Volley error handler for cart-count requests; it only logs an error line.
 */
package com.prilavia.daoxila.activity.mall

import android.util.Log
import com.android.volley.Response

internal val CartCountsErrorListener= Response.ErrorListener { Log.e("MallDetailActivity","网络开小差了") }
