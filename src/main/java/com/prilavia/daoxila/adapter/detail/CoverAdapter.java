/*
 * Provides the cover pager on a detail page: one freshly inflated image page per banner, with an
 * optional play or VR badge and a click callback carrying the page position. Pages are built in
 * instantiateItem and removed in destroyItem, with no caching, so each page starts from the
 * layout's defaults. The isHslf flag picks between a plain image load and a square top-anchored
 * crop.
 */
package com.prilavia.daoxila.adapter.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;

public class CoverAdapter extends PagerAdapter {

    private List<BannerEntity> data;
    private Context context;
    private OnItemClickListener listener;
    private boolean isHslf;

    public CoverAdapter(Context context, List<BannerEntity> data, boolean isHslf) {
        this.context = context;
        this.data = data;
        this.isHslf = isHslf;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Safe to remove the passed object directly, because instantiateItem returns the page
        // view.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_head_cover, null);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnItemClickListener can be called
                // after the pages exist; with no listener the click is ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        ImageView iv = itemView.findViewById(R.id.iv_cover);
        ImageView iv_play = itemView.findViewById(R.id.iv_play);
        // Type "1" keeps the layout's default badge drawable and type "2" swaps in the VR icon.
        // For other types the badge visibility is left as the layout defines it.
        if (TextUtils.equals("1", data.get(position).type))
            iv_play.setVisibility(View.VISIBLE);
        else if (TextUtils.equals("2", data.get(position).type)) {
            iv_play.setVisibility(View.VISIBLE);
            iv_play.setImageResource(R.drawable.detail_vr);
        }
        if (!isHslf)
            Glide.with(context).load(PicUrlFormater.fotmatPicUrl(data.get(position).picUrl, "350")).into(iv);
        else {
            // The image is cropped to a square the width of the screen, keeping the top. For
            // example, at 1080px wide it becomes a 1080x1080 region from the image's top edge.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            Glide.with(context).load(PicUrlFormater.fotmatPicUrl(data.get(position).picUrl, "350"))
                    .apply(new RequestOptions().transform(new CropTransformation(width, width, CropTransformation.CropType.TOP))).into(iv);
        }
        container.addView(itemView);
        return itemView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
