/*
 * Holds the items in one list shared by the page adapter and the auto-play task. start() sets a
 * fresh adapter, which builds each page through the ImageLoader and wires its click to
 * OnBannerListener, then schedules the task. The task advances one page every DELAY_TIME ms,
 * wrapping to the first, and reposts itself while autoPlay is on. Setters return this so setup
 * chains before start().
 */
package com.prilavia.daoxila.customview.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: a ViewPager of the given items, each shown through the ImageLoader, paging
 * on by itself every few seconds while auto-play runs. Set it up with the chained setters, then
 * start(); update() swaps in new items.
 */
public class Banner extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long DELAY_TIME = 3000;
    private final ViewPager viewPager;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // With zero or one item the task stops rescheduling itself; startAutoPlay posts it
            // again.
            if (autoPlay && images.size() > 1) {
                // Wraps from the last page to the first: with 4 items, page 3 goes to (3 + 1) % 4
                // = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
                postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        // A null list leaves the banner empty.
        if (imageUrls != null) images.addAll(imageUrls);
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // The transformer is created by reflection through its no-argument constructor; if
            // that throws, the stack trace is printed and the pager keeps its previous
            // transformer.
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        // A new adapter makes the pager rebuild all pages from the current list, which is why
        // update() calls start() after setImages.
        viewPager.setAdapter(new BannerPagerAdapter());
        startAutoPlay();
        return this;
    }

    /** Shows new items from the first page on. */
    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing first keeps a single pending task, so repeated calls do not speed up the
        // paging.
        removeCallbacks(task);
        postDelayed(task, DELAY_TIME);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(task);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending page turns when the view leaves the window; autoPlay itself stays true.
        removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Without an ImageLoader a plain ImageView is added but nothing is loaded into it.
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is this page's adapter position, fixed when the page was created.
                    if (listener != null) listener.OnBannerClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
