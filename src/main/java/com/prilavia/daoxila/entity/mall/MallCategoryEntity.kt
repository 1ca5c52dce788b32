/*
 * Parcelable category record in which img_2x, img_3x, localId and type may be null, while id and
 * name may not.
 */
package com.prilavia.daoxila.entity.mall

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MallCategoryEntity(val id: String,
                              val name: String,
                              val img_2x: String?,
                              val img_3x: String?,
                              val localId: Int?,
                              val type: String?): Parcelable
