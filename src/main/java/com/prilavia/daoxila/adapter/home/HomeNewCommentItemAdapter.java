/*
 * Feeds item views to a LimitScrollerView, which this adapter also keeps so that startScroll can
 * drive it. setDatas supplies the list, and until a non-null list arrives getCount reports 0.
 * getView inflates a new view for each position and shows an avatar plus three text lines, chosen
 * by the entity's form value.
 */
package com.prilavia.daoxila.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.LimitScrollerView;
import com.prilavia.daoxila.entity.home.HomeNewComment;
import com.prilavia.daoxila.v3.widget.CircularImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HomeNewCommentItemAdapter implements LimitScrollerView.LimitScrollAdapter {

    private Context mContext;
    private List<HomeNewComment> datas;
    /**
     * Held only so startScroll can start this scroller.
     */
    LimitScrollerView limitScrollerView;

    public HomeNewCommentItemAdapter(Context context, LimitScrollerView limitScrollerView) {
        super();
        this.mContext = context;
        this.limitScrollerView = limitScrollerView;
    }

    /**
     * Passing false does nothing; it does not stop a running scroll.
     */
    public void startScroll(boolean isStart) {
        if (isStart) {
            limitScrollerView.startScroll();
        }
    }

    public void setDatas(List<HomeNewComment> list) {
        this.datas = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the scroller shows nothing before setDatas.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public View getView(final int position) {
        // A new view is inflated on every call with no parent and nothing reused. The caller owns
        // placing it.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.home_new_comment_item_layout, null, false);
        final HomeNewComment entity = datas.get(position);

        CircularImageView iv_new_comment_pic = view.findViewById(R.id.iv_new_comment_pic);
        TextView tv_username = view.findViewById(R.id.tv_username);

        TextView tv_comment_title = view.findViewById(R.id.tv_comment_title);
        TextView tv_comment_desc = view.findViewById(R.id.tv_comment_desc);

        // The entity is stored as the view's tag, so whoever handles the view can read it back.
        view.setTag(entity);

        //头像
        Glide.with(PrilaviaApplication.context)
                .load(entity.headPic)
                .apply(new RequestOptions().error(R.drawable.user_head_default))
                .into(iv_new_comment_pic);

        // Three forms are handled. "comment" and "question" show the user name; "article" blanks
        // it and shows the title and content. Any other form leaves the texts as inflated.
        if ("comment".equals(entity.form)) {
            //用户评论商家
            tv_username.setText(entity.userName);
            tv_comment_title.setText(entity.userText);
            tv_comment_desc.setText(entity.storeText + entity.storeName);

        } else if ("article".equals(entity.form)) {
            tv_username.setText("");
            tv_comment_title.setText(entity.title);
            tv_comment_desc.setText(entity.content);
        } else if ("question".equals(entity.form)) {
            tv_username.setText(entity.userName);
            tv_comment_title.setText(entity.userText);
            tv_comment_desc.setText(entity.storeText + entity.title);
        }
        return view;
    }
}
