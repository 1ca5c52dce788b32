/*
 * Callback reporting a clicked item's position; it can be written as a lambda.
 */
package com.prilavia.daoxila.v3.impl

fun interface OnItemClickListener {
    fun onItemClick(position: Int)
}
