/*
 * Holds the picked photos shown in the pick strip, in pick order, and a parallel list of their
 * paths. Each item is a square thumbnail with a delete control. addData does not notify the view,
 * so the caller must refresh after adding. A delete removes the entry from both lists, passes the
 * same index to the listener, and then animates the removal.
 */
package com.prilavia.daoxila.photopick.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.photopick.model.Photo;
import com.prilavia.daoxila.photopick.widget.ThumbHorizontalPhotoView;
import com.prilavia.daoxila.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ThumbHorizontalPhotoAdapter extends RecyclerView.Adapter<ThumbHorizontalPhotoAdapter.ThumbHorizontalPhotoHolder> {

    private List<Photo> photos = new ArrayList<>();

    private int width;

    private Activity context;

    /**
     * Kept index-aligned with photos: addData appends to both lists, and a delete removes the same
     * index from both.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    private OnItemDeleteListener onItemDeleteListener;

    public ThumbHorizontalPhotoAdapter(Activity context, OnItemDeleteListener onItemDeleteListener) {
        this.context = context;
        // Same width formula as the placeholder row, so each thumbnail lines up with a slot behind
        // it.
        width = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(context, 36)) / 5;
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void addData(Photo photo) {
        photos.add(photo);
        selectedImages.add(photo.getPath());
    }

    @Override
    public ThumbHorizontalPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHorizontalPhotoHolder(new ThumbHorizontalPhotoView(context));
    }

    @Override
    public void onBindViewHolder(ThumbHorizontalPhotoHolder holder, int position) {
        holder.setData(getItem(position), position);
    }

    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class ThumbHorizontalPhotoHolder extends RecyclerView.ViewHolder {

        public ThumbHorizontalPhotoView thumbHorizontalPhotoView;

        public ThumbHorizontalPhotoHolder(View itemView) {
            super(itemView);
            thumbHorizontalPhotoView = (ThumbHorizontalPhotoView) itemView;
        }

        /**
         * Width and height are reset on every bind because the item view is created without layout
         * params.
         */
        public void setData(final Photo photo, final int position) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
            thumbHorizontalPhotoView.setLayoutParams(layoutParams);
            thumbHorizontalPhotoView.loadData(photo.getPath());
            thumbHorizontalPhotoView.photo_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read from the holder at click time. The listener gets the same
                    // index so the activity drops the matching selection. notifyItemRangeChanged
                    // then rebinds the later items.
                    int index = getAdapterPosition();
                    // A holder being removed or not yet laid out has no position. The click is
                    // then ignored, so no list is indexed with -1.
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    photos.remove(index);
                    selectedImages.remove(index);
                    onItemDeleteListener.deleteItem(index);
                    //删除动画
                    notifyItemRemoved(index);
                    // Items after the removed one have moved down by one, so they are rebound;
                    // their click handlers read the new position at click time.
                    notifyItemRangeChanged(index, getItemCount() - index);
                }
            });
        }
    }

    public interface OnItemDeleteListener {
        void deleteItem(int index);
    }
}
