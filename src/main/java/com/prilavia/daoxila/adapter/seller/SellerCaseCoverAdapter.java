/*
 * Pages a list of banner images, inflating one cover view per position that loads that entry's
 * picUrl as a rounded image and reports taps to an optional listener. instantiateItem adds the
 * view to the container and returns that same view as the page key. isViewFromObject therefore
 * compares by identity, and destroyItem removes exactly that view.
 */
package com.prilavia.daoxila.adapter.seller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.List;

public class SellerCaseCoverAdapter extends PagerAdapter {

    private Context context;
    private List<BannerEntity> data;
    private OnItemClickListener listener;

    public SellerCaseCoverAdapter(Context context, List<BannerEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The view is inflated without a parent because container.addView below attaches it. The
        // click handler captures this page's position, so taps report the index in data that was
        // bound here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_head_cover, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the pages exist
                // still receives taps.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        DefaultImageView dv_cover = view.findViewById(R.id.dv_cover);
        dv_cover.loadRoundImageView(data.get(position).picUrl);
        container.addView(view);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
