/*
 * Binds favourable-activity entities into RecyclerView cards, each showing a cover about a third
 * of the screen width tall, a colour-coded category badge, the title, the remaining days and the
 * booking count. Tapping a card builds a JSON object from the entity id plus a category-dependent
 * source, and WebViewUtils turns it into a URL. That URL opens in the shared web view, with share
 * texts taken from string resources. The constructor keeps the caller's list by reference, so
 * callers that change it must notify the adapter.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.FavourableActivityEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavourableListAdapter extends RecyclerView.Adapter<FavourableListAdapter.ViewHolder> {
    private Context mContext;
    private List<FavourableActivityEntity> mData;

    public FavourableListAdapter(Context context, List<FavourableActivityEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_of_activity_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FavourableActivityEntity entity = mData.get(position);
        ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();
        // The cover height is 33% of the screen width; for example, 1080 px gives (int) 356.4 =
        // 356 px.
        layoutParams.height = (int) (CommonUtils.getScreenWidth(mContext) * 0.33);
        holder.iv_cover.setLayoutParams(layoutParams);
        Glide.with(mContext)
                .load(PicUrlFormater.fotmatPicUrl(entity.picUrl, "350"))
                .into(holder.iv_cover);
        setCategory(holder.tv_category, entity.category);
        holder.tv_title.setText(entity.name);
        // The day and booking values are inserted with %s, so each is shown through its string
        // form.
        holder.tv_end.setText(String.format("距结束%s天", entity.day));
        holder.tv_appoint.setText(String.format("%s人已预约", entity.yuYueShu));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("couponNumber", entity.id);
                    // Only these two categories add a source field; every other category sends the
                    // id alone.
                    if ("婚品".equals(entity.category))
                        jsonObject.put("source", "APP_hpin_d_sa_rsv");
                    else if ("婚车".equals(entity.category))
                        jsonObject.put("source", "APP_hch_d_sa_rsv");
                    String url = WebViewUtils.getPrilaviaRequestUrl("https://m.shop.example/outer/app/activity", jsonObject);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mContext.getString(R.string.activity_detail));
                    bundle.putString("share_title", mContext.getString(R.string.share_merchant_activity_title));
                    bundle.putString("share_image", mContext.getString(R.string.share_app_thumb_url));
                    bundle.putString("share_description", mContext.getString(R.string.share_merchant_activity_desc));
                    bundle.putString("share_url", url);
                    WebViewUtils.goCommonViewWithShare(mContext, url, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Margins are set on every bind because holders are recycled. Row 0 gets no top margin and
        // every later row a 10 dp top gap, so a holder moved from row 0 to row 5 gets its gap
        // back.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(0, CommonUtils.dp2px(mContext, 10), 0, 0);
        }
        holder.itemView.setLayoutParams(params);
    }

    private void setCategory(TextView tv_category, String category) {
        // An empty or null category hides the badge entirely.
        if (!TextUtils.isEmpty(category)) {
            tv_category.setVisibility(View.VISIBLE);
            tv_category.setText(category);
            // Each known category selects a level of the background drawable, and both
            // travel-photo names share level 3. An unknown category leaves whatever level the
            // recycled view last had.
            switch (category) {
                case "婚照":
                    tv_category.getBackground().setLevel(0);
                    break;
                case "婚庆":
                    tv_category.getBackground().setLevel(1);
                    break;
                case "婚宴":
                    tv_category.getBackground().setLevel(2);
                    break;
                case "旅拍":
                case "全球旅拍":
                    tv_category.getBackground().setLevel(3);
                    break;
                case "海外婚礼":
                    tv_category.getBackground().setLevel(4);
                    break;
                case "婚车":
                    tv_category.getBackground().setLevel(5);
                    break;
                case "婚品":
                    tv_category.getBackground().setLevel(6);
                    break;
            }
        } else {
            tv_category.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_category;
        TextView tv_title;
        TextView tv_end;
        TextView tv_appoint;
        RelativeLayout layout_img_container;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_end = itemView.findViewById(R.id.tv_end);
            tv_appoint = itemView.findViewById(R.id.tv_appoint_count);
            layout_img_container = itemView.findViewById(R.id.layout_img_container);
            ViewGroup.LayoutParams layoutParams = layout_img_container.getLayoutParams();
            // The image container is sized once per holder to a third of the screen width. For
            // example, 1080 px gives 360 px, slightly taller than the 356 px cover set in
            // onBindViewHolder.
            layoutParams.height = (int) (AppInfo.getInstace().getScreenWidth() * 0.3333333333333333);
            layout_img_container.setLayoutParams(layoutParams);
        }
    }
}
