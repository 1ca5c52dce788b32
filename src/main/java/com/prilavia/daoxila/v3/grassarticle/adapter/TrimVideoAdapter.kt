package com.prilavia.daoxila.v3.grassarticle.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * The thumbnail strip of the video cut screen: one image per frame, each itemWidth px wide,
 * appended as the editor reports them.
 */
class TrimVideoAdapter(private val context: Context, private val itemWidth: Int) : RecyclerView.Adapter<TrimVideoAdapter.ThumbViewHolder>() {

    private val thumbs = ArrayList<Bitmap>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val imageView = ImageView(context)
        imageView.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ThumbViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        holder.image.setImageBitmap(thumbs[position])
    }

    override fun getItemCount(): Int = thumbs.size

    fun addItemVideoInfo(bitmap: Bitmap) {
        thumbs.add(bitmap)
        notifyItemInserted(thumbs.size - 1)
    }

    class ThumbViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
