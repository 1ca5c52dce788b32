package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.ymex.widget.banner.callback.BindViewCallBack;
import cn.ymex.widget.banner.callback.OnClickBannerListener;

/**
 * Pager of image pages, one per item given to execute. Each page is an AppCompatImageView that the
 * bindView callback fills; a tap on a page reports its item and index to the click listener.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final List<Object> items = new ArrayList<>();
    private BindViewCallBack bindViewCallBack;
    private OnClickBannerListener onClickBannerListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getPageView() {
        return viewPager;
    }

    public Banner setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(false, transformer);
        return this;
    }

    public Banner bindView(BindViewCallBack callBack) {
        bindViewCallBack = callBack;
        return this;
    }

    public Banner setOnClickBannerListener(OnClickBannerListener listener) {
        onClickBannerListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    /**
     * Shows one page per item, starting at the first.
     */
    public void execute(List<?> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final AppCompatImageView imageView = new AppCompatImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final Object item = items.get(position);
            if (bindViewCallBack != null) {
                bindViewCallBack.bindView(imageView, item, position);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickBannerListener != null) {
                        onClickBannerListener.onClickBanner(v, item, position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
