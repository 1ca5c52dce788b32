/*
 * Lists a case's description blocks, each with optional trimmed text, an optional picture and a
 * play badge when the block has a video. Pictures load at a shared display width (screen width
 * less 24dp) and are scaled by MyTransformation to that width, keeping their aspect ratio. Tapping
 * a picture rebuilds a gallery list from every block that has a picture, finds the tapped one, and
 * opens GalleryActivity at that index.
 */
package com.prilavia.daoxila.adapter.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.detail.GalleryActivity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.entity.detail.WeddingCaseDetail;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class DetailCaseDescAdapter extends BaseAdapter {

    private List<WeddingCaseDetail.DetailDescEntity> mData;
    private Context mContext;
    /**
     * Static so the static MyTransformation can read it; each constructor overwrites it, and every
     * instance shares the latest value.
     */
    private static int imageWidth;

    public DetailCaseDescAdapter(Context context, List<WeddingCaseDetail.DetailDescEntity> mData) {
        this.mContext = context;
        this.mData = mData;
        imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(mContext, 24);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no visibility state
        // carries over between rows.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_case_desc_layout, parent, false);
        TextView describe = view.findViewById(R.id.tv_describe);
        ImageView iv_play = view.findViewById(R.id.iv_play);
        ImageView iv_pic = view.findViewById(R.id.iv_pic);
        RelativeLayout layout_pic = view.findViewById(R.id.layout_pic);
        WeddingCaseDetail.DetailDescEntity data = mData.get(position);
        if (!TextUtils.isEmpty(data.text)) {
            describe.setVisibility(View.VISIBLE);
            describe.setText(data.text.trim());
        } else
            describe.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data.picUrl)) {
            layout_pic.setVisibility(View.GONE);
            iv_pic.setVisibility(View.GONE);
        } else {
            iv_pic.setVisibility(View.VISIBLE);
            // override pins the target width to imageWidth and leaves the height at its original
            // size; MyTransformation then sets the final height.
            Glide.with(mContext).load(PicUrlFormater.fotmatPicUrl(data.picUrl, "350"))
                    .apply(new RequestOptions().override(imageWidth, Target.SIZE_ORIGINAL)
                            .transform(new MyTransformation()))
                    .into(iv_pic);
            layout_pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<BannerEntity> bannerList = new ArrayList<>();
                    // Only blocks with a picture become gallery entries. Type is "1" when the
                    // block also has a video, otherwise "0".
                    for (WeddingCaseDetail.DetailDescEntity e : mData) {
                        if (!TextUtils.isEmpty(e.picUrl)) {
                            BannerEntity banner = new BannerEntity();
                            banner.picUrl = e.picUrl;
                            banner.type = "0";
                            if (!TextUtils.isEmpty(e.videoUrl)) {
                                banner.videoUrl = e.videoUrl;
                                banner.type = "1";
                            }
                            bannerList.add(banner);
                        }
                    }
                    // The clicked block is located by matching picUrl, taking the first match. If
                    // two blocks share a URL, the later one opens at the earlier index; with no
                    // match the index stays 0.
                    String url = mData.get(position).picUrl;
                    int index = 0;
                    for (int i = 0; i < bannerList.size(); i++) {
                        if (TextUtils.equals(url, bannerList.get(i).picUrl)) {
                            index = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putParcelableArrayListExtra("data", bannerList);
                    intent.putExtra("index", index);
                    mContext.startActivity(intent);
                }
            });
        }

        // The play badge depends only on videoUrl; a block with a video but no picture still sets
        // it, though its picture container is hidden.
        if (!TextUtils.isEmpty(data.videoUrl)) {
            iv_play.setVisibility(View.VISIBLE);
        } else
            iv_play.setVisibility(View.GONE);
        return view;
    }

    /**
     * Scales the decoded bitmap to exactly imageWidth wide and keeps the source aspect ratio,
     * ignoring outWidth and outHeight. For example, an 800x600 bitmap with imageWidth 1032 gives a
     * ratio of 0.75 and a result of 1032x774.
     */
    private static class MyTransformation extends BitmapTransformation {

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            float ratio = 1.0f * height / width;
            return Bitmap.createScaledBitmap(toTransform, imageWidth, (int) (imageWidth * ratio), false);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

}
