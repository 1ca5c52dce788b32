/*
 * Looks up the views of one answer-or-comment row by id once, so adapters can bind a recycled row
 * without searching again. GuideAnswerAdapter and GuideCommentAdapter both inflate the same item
 * layout and use this holder. Each adapter hides the views it doesn't need, such as the adopt
 * button and photos in comments.
 */
package com.prilavia.daoxila.v3.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.widget.ExpandableTextView;
import com.prilavia.daoxila.v3.widget.GuidePhotosGrid;

/**
 * 回答，评论
 */
public class AnswerAndCommentViewHolder extends RecyclerView.ViewHolder {
    public ImageView adopted_icon;
    public ImageView recommend_icon;
    public ImageView userHead;
    public TextView username;
    public TextView submitTime;
    public TextView useful;
    public ExpandableTextView content;
    public TextView collapse_anchor;
    public GuidePhotosGrid photosGrid;
    public TextView zan;
    public View replyIcon;

    /**
     * The adapters set these per position: the divider is hidden on the last row, and showMore
     * appears only in a capped comment list.
     */
    public TextView showMore;
    public TextView dividerLine;

    public LinearLayout replyArea;//回复区域
    /**
     * replyOne and replyTwo preview the first two second-level replies, and replyAll shows the
     * total when there are more than two.
     */
    public TextView replyOne;
    public TextView replyTwo;
    public TextView replyAll;//共多少条回复


    /**
     * findViewById returns null when the layout lacks an id, and the adapters would then fail on
     * the first setVisibility or setText for that field.
     */
    public AnswerAndCommentViewHolder(View itemView) {
        super(itemView);

        adopted_icon = itemView.findViewById(R.id.adopted_icon);
        recommend_icon = itemView.findViewById(R.id.recommend_icon);
        userHead = itemView.findViewById(R.id.user_head);
        username = itemView.findViewById(R.id.username);
        submitTime = itemView.findViewById(R.id.submit_time);
        useful = itemView.findViewById(R.id.useful);
        content = itemView.findViewById(R.id.answer_content);
        collapse_anchor = itemView.findViewById(R.id.collapse_anchor);
        photosGrid = itemView.findViewById(R.id.images);

        zan = itemView.findViewById(R.id.zan);


        showMore = itemView.findViewById(R.id.showMoreAnswer);
        dividerLine = itemView.findViewById(R.id.answer_divider);
        replyIcon = itemView.findViewById(R.id.reply);
        replyArea = itemView.findViewById(R.id.reply_area);
        replyOne = itemView.findViewById(R.id.reply_one);
        replyTwo = itemView.findViewById(R.id.reply_two);
        replyAll = itemView.findViewById(R.id.reply_all);

    }
}
