/*
 * Shows device photos as equal square cells whose side comes from the screen width and span count,
 * and turns taps on them into picks. addData appends to the backing list and clearAdapter empties
 * it, each followed by a full refresh. Every bind loads the cell's path with Glide and routes its
 * click to onPhotoClick. In multi-pick mode onPhotoClick grows selectedImages, which
 * getSelectedImages hands out by reference. In any other mode onPhotoClick leaves the screen,
 * either to the crop activity or back to the caller.
 */
package com.prilavia.daoxila.photopick.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.photocrop.ImageCropActivity;
import com.prilavia.daoxila.photopick.PickConfig;
import com.prilavia.daoxila.photopick.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of square thumbnails. In multi-pick mode a tap adds the picture to the
 * selection (once, up to maxPickSize) and tells the add listener. In single mode a tap either
 * opens the crop screen for it (cropImage; request code 18715) or returns it at once as a
 * one-path "extra_string_array_list" result.
 */
public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.ThumbPhotoHolder> {

    /**
     * The crop screen's result reaches the hosting activity's onActivityResult under this request
     * code, so that activity has to match it there.
     */
    public static final int REQUEST_CODE_CROP = 18715;

    private final Activity activity;
    private final int itemSize;
    private final int maxPickSize;
    private final int pickMode;
    private final boolean cropImage;
    private final OnItemAddListener onItemAddListener;
    private final List<Photo> photos = new ArrayList<>();
    /**
     * Nothing in this class clears or shrinks the selection, so clearAdapter removes the
     * thumbnails but keeps earlier picks and their count toward maxPickSize.
     */
    private final ArrayList<String> selectedImages = new ArrayList<>();

    public ThumbPhotoAdapter(Activity activity, int spanCount, int maxPickSize, int pickMode, boolean cropImage, OnItemAddListener onItemAddListener) {
        this.activity = activity;
        // Example: a 1080 px wide screen with spanCount 4 gives 270 px cells. A spanCount of 0 or
        // below becomes 1, so the cell is full width and there is no division by zero.
        this.itemSize = activity.getResources().getDisplayMetrics().widthPixels / Math.max(1, spanCount);
        this.maxPickSize = maxPickSize;
        this.pickMode = pickMode;
        this.cropImage = cropImage;
        this.onItemAddListener = onItemAddListener;
    }

    /**
     * Appends without clearing first, so showing a different set of photos needs clearAdapter
     * before this call.
     */
    public void addData(List<Photo> data) {
        photos.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        photos.clear();
        notifyDataSetChanged();
    }

    /**
     * The chosen paths, in the order chosen.
     */
    public ArrayList<String> getSelectedImages() {
        // This is the live list and not a copy, so edits made by a caller change the duplicate
        // check and the limit check in onPhotoClick.
        return selectedImages;
    }

    @NonNull
    @Override
    public ThumbPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // One hundredth of the cell side, at least 1 px: a 270 px cell gets 2 px, and any cell
        // under 200 px gets 1 px.
        int padding = Math.max(1, itemSize / 100);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        return new ThumbPhotoHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbPhotoHolder holder, int position) {
        // Holders are recycled, so the click listener is set again on every bind and captures this
        // position's photo rather than a stale one.
        final Photo photo = photos.get(position);
        Glide.with(activity).load(photo.getPath()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(photo);
            }
        });
    }

    private void onPhotoClick(Photo photo) {
        if (pickMode == PickConfig.MODE_MULTIP_PICK) {
            // A second tap on a picked photo does nothing; this adapter has no way to unpick.
            if (selectedImages.contains(photo.getPath())) {
                return;
            }
            // Once the count reaches the limit every further new tap only shows the toast. With
            // maxPickSize 0 or below, every tap shows it.
            if (selectedImages.size() >= maxPickSize) {
                CommonToast.showToast(activity, "最多选择" + maxPickSize + "张图片");
                return;
            }
            // The listener is told only after the path is stored, so getSelectedImages already
            // includes the new photo when addItem runs.
            selectedImages.add(photo.getPath());
            if (onItemAddListener != null) {
                onItemAddListener.addItem(photo);
            }
        } else {
            // A one-element list, so the single pick travels under the same extra key and type as
            // a multi-pick result.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.getPath());
            if (cropImage) {
                Intent intent = new Intent(activity, ImageCropActivity.class);
                intent.putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST, paths);
                // The picker stays open here; the cropped result arrives later under
                // REQUEST_CODE_CROP.
                activity.startActivityForResult(intent, REQUEST_CODE_CROP);
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST, paths);
                // The result is set before finish so that it is delivered to the caller.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class ThumbPhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ThumbPhotoHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }

    /**
     * A picture was added to the selection.
     */
    public interface OnItemAddListener {
        void addItem(Photo photo);
    }
}
