/*
 * Shows a swipeable full-screen gallery of zoomable photos from a list of URLs. The constructor
 * drops empty URLs and inflates one page view per kept URL, so the URL list and the view list stay
 * index-aligned and getCount follows the views. Each page view is built once and reused:
 * instantiateItem attaches it to the pager and starts a Glide load whose listener swaps the
 * loading indicator for either the image or an empty-state text. destroyItem detaches the same
 * view and, when it holds a live bitmap, clears the Glide request on it.
 */
package com.prilavia.daoxila.adapter.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.photoview.PhotoView;
import com.prilavia.daoxila.photoview.PhotoViewAttacher;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class BigPictureAdapter extends PagerAdapter {

    private List<String> photoUrlList;
    private List<View> viewList;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;

    private Activity activity;

    /**
     * Every non-empty URL gets one page. For example, ["a", "", "b"] yields two URLs and two
     * views, with "b" at index 1.
     */
    public BigPictureAdapter(Activity activity, List<String> photoUrlList) {
        this.photoUrlList = new ArrayList<String>();
        this.viewList = new ArrayList<View>();
        this.activity = activity;
        for (int i = 0; i < photoUrlList.size(); i++) {
            if (!TextUtils.isEmpty(photoUrlList.get(i))) {
                this.photoUrlList.add(photoUrlList.get(i));
                viewList.add(LayoutInflater.from(activity).inflate(R.layout.item_big_picture, null));
            }
        }
    }

    /**
     * The listener is read in instantiateItem, so it reaches only pages instantiated after this
     * call; set it before the pager is attached.
     */
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        PhotoView imageView = view.findViewById(R.id.large_image);
        // The tap listener is re-applied on each instantiation because the view object is reused
        // across destroy and re-create.
        imageView.setOnPhotoTapListener(onPhotoTapListener);

        View layout_loading = view.findViewById(R.id.empty_progress);
        final ProgressBar emptyProgress = layout_loading.findViewById(R.id.emptyProgress);
        final TextView emptyText = layout_loading.findViewById(R.id.emptyText);

        // Loads the URL as rewritten by PicUrlFormater with the "350" argument, cross-fading it
        // in. Both callbacks return false, so Glide still applies the result or error to the
        // PhotoView itself; the listener only toggles the progress bar and empty text.
        Glide.with(activity)
                .load(PicUrlFormater.fotmatPicUrl(photoUrlList.get(position), "350")).transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        emptyProgress.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        emptyProgress.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 消除指定位置的页卡
        PhotoView imageView = (PhotoView) viewList.get(position).findViewById(R.id.large_image);
        // Only a BitmapDrawable whose bitmap is present and not yet recycled is released back to
        // Glide; other drawables are left alone.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Glide.with(activity).clear(imageView);
                    }
                }

            }
        }
        // Detaches the cached view rather than the passed object; both are the same instance
        // because of instantiateItem's return value.
        container.removeView(viewList.get(position));
    }

}
