/*
 * Binds reply and comment notifications into a RecyclerView, one row per GuideNoticeEntity held in
 * an in-memory list that only grows through addGuideNoticeEntitys. onBindViewHolder uses the
 * entity's type to choose the preview source (the article, frontInfo or the question) and to
 * choose the reply text (the comment or the answer). Images are loaded with Glide. Each bind
 * reattaches click handlers that pass the bound entity to the OnItemClickListener given to
 * setOnItemClickListener. The listener is read only when a click happens, so it can be set before
 * or after rows are bound.
 */
package com.prilavia.daoxila.v3.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.widget.RoundedImageViewWithRedNotice;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Holders are reused by RecyclerView, so a bind has to overwrite every view that an earlier row
 * may have changed.
 */
public class GuidleCommentReplyAdapter extends RecyclerView.Adapter<GuidleCommentReplyAdapter.Holder> {
    private Context context;
    /**
     * Backing list for getItemCount and onBindViewHolder. It starts empty, so the adapter shows
     * zero rows until the first add.
     */
    private List<GuideNoticeEntity> guideNoticeEntitys;
    /**
     * Can stay null, because every click handler checks it before calling it.
     */
    private OnItemClickListener onItemClickListener;

    public GuidleCommentReplyAdapter(Context context) {
        this.context = context;
        guideNoticeEntitys = new ArrayList<>();
    }

    /**
     * Appends the new items after the existing rows and notifies only the new range. Inside this
     * method the unqualified name refers to the parameter, so the count passed is the number of
     * added items: with 10 rows and 5 new entities the call is notifyItemRangeInserted(10, 5). An
     * empty list notifies a range of zero, and a null list makes addAll throw before any notify.
     */
    public void addGuideNoticeEntitys(List<GuideNoticeEntity> guideNoticeEntitys) {
        int lastSize = this.guideNoticeEntitys.size();
        this.guideNoticeEntitys.addAll(guideNoticeEntitys);
        notifyItemRangeInserted(lastSize, guideNoticeEntitys.size());
    }

    /**
     * Returns the adapter's own list, not a copy. Edits made through it change what gets bound but
     * send no notify call, so callers who edit it must notify the adapter themselves.
     */
    public List<GuideNoticeEntity> getGuideNoticeEntitys() {
        return guideNoticeEntitys;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // lets RecyclerView attach the row itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new Holder(inflater.inflate(R.layout.activity_guide_comment_reply_item, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Built on each bind. It crops the preview picture to a square, then rounds only its left
        // corners, with a radius from CommonUtils.dp2px(context, 4) and a margin of zero.
        RequestOptions picOptions = new RequestOptions()
                .transform(new MultiTransformation<Bitmap>(
                        new CropSquareTransformation(),
                        new RoundedCornersTransformation(CommonUtils.dp2px(context, 4), 0, RoundedCornersTransformation.CornerType.LEFT)
                ));
        final GuideNoticeEntity entity = guideNoticeEntitys.get(position);
        // If the avatar fails to load, the default head drawable is shown. sourceUser is read
        // without a null check, so it must be present.
        Glide.with(context)
                .load(entity.sourceUser.headPic)
                .apply(new RequestOptions().error(R.drawable.user_head_default))
                .into(holder.activity_guide_comment_reply_item_head_iv);
        // TextUtils.isEmpty treats null and an empty name the same way, so both show the fixed
        // anonymous label.
        holder.activity_guide_comment_reply_item_username_tv.setText(TextUtils.isEmpty(entity.sourceUser.name) ? "匿名用户" : entity.sourceUser.name);
        holder.activity_guide_comment_reply_item_time_tv.setText(entity.createTime);
        //20评论了我的文章
        if (entity.type == GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_REPLIED) {
            // Article-reply rows use the new comment as the reply text and preview the article's
            // content, its author and its first picture.
            holder.activity_guide_comment_reply_item_des_tv.setText("评论了你的文章");
            holder.activity_guide_comment_reply_item_reply_tv.setText(entity.comment.comment);
            holder.activity_guide_comment_reply_item_article_title_tv.setText(entity.article.content);
            holder.activity_guide_comment_reply_item_article_username_tv.setText("@" + entity.article.author.name);
            // Visibility is set in both branches because holders are recycled: a cover hidden for
            // an earlier row must be shown again, and a stale cover must be hidden.
            if (entity.article.pic != null && entity.article.pic.size() > 0) {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.article.pic.get(0)).apply(picOptions).into(holder.activity_guide_comment_reply_item_article_cover_iv);
            } else {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.GONE);
            }

        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_REPLIED) {
            // Comment-reply rows preview frontInfo and show its author's name in bold inside the
            // description.
            String authorName = entity.frontInfo.author.name;
            // Names longer than four characters keep their first four characters plus "...", so
            // "abcdefg" becomes "abcd...". Shorter names are used unchanged.
            authorName = authorName.length() > 4 ? (authorName.substring(0, 4) + "...") : authorName;
            SpannableString paramStr = new SpannableString("回复了 " + authorName + " 的评论");
            // The bold span starts at offset 5 and ends three characters before the end of the
            // string, which leaves the fixed three-character suffix unstyled.
            paramStr.setSpan(new StyleSpan(Typeface.BOLD), 5, paramStr.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.activity_guide_comment_reply_item_des_tv.setText(paramStr);
            holder.activity_guide_comment_reply_item_reply_tv.setText(entity.comment.comment);
            holder.activity_guide_comment_reply_item_article_title_tv.setText(entity.frontInfo.content);
            // The preview's author line uses the full name, not the shortened one from the
            // description.
            holder.activity_guide_comment_reply_item_article_username_tv.setText("@" + entity.frontInfo.author.name);
            if (entity.frontInfo.pic != null && entity.frontInfo.pic.size() > 0) {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.frontInfo.pic.get(0)).apply(picOptions).into(holder.activity_guide_comment_reply_item_article_cover_iv);
            } else {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.GONE);
            }

        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_REPLIED) {
            //11回答了我的提问
            holder.activity_guide_comment_reply_item_des_tv.setText(entity.msg);
            // Question-answer rows take the description straight from entity.msg, use the answer
            // as the reply text, and preview the question's title, author and first picture.
            holder.activity_guide_comment_reply_item_reply_tv.setText(entity.answer.answer);
            holder.activity_guide_comment_reply_item_article_title_tv.setText(entity.question.title);
            holder.activity_guide_comment_reply_item_article_username_tv.setText("@" + entity.question.author.name);
            if (entity.question.pic != null && entity.question.pic.size() > 0) {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.question.pic.get(0)).apply(picOptions).into(holder.activity_guide_comment_reply_item_article_cover_iv);
            } else {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.GONE);
            }
        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_ANSWER_BE_REPLIED) {
            // Same shortening as in the comment-reply branch: a five-character name becomes its
            // first four characters followed by "...".
            String authorName = entity.frontInfo.author.name;
            authorName = authorName.length() > 4 ? (authorName.substring(0, 4) + "...") : authorName;
            // This prefix ends with two spaces and is five characters long, so offset 5 is the
            // first character of the name. length - 3 stops before the final three characters, so
            // the two spaces after the name fall inside the bold span.
            SpannableString paramStr = new SpannableString("回复了  " + authorName + "  的回答");
            paramStr.setSpan(new StyleSpan(Typeface.BOLD), 5, paramStr.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.activity_guide_comment_reply_item_des_tv.setText(paramStr);
            holder.activity_guide_comment_reply_item_reply_tv.setText(entity.answer.answer);
            holder.activity_guide_comment_reply_item_article_title_tv.setText(entity.frontInfo.content);
            holder.activity_guide_comment_reply_item_article_username_tv.setText("@" + entity.frontInfo.author.name);
            if (entity.frontInfo.pic != null && entity.frontInfo.pic.size() > 0) {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.frontInfo.pic.get(0)).apply(picOptions).into(holder.activity_guide_comment_reply_item_article_cover_iv);
            } else {
                holder.activity_guide_comment_reply_item_article_cover_iv.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind and capture the final entity, so a recycled row
        // always reports the entity it is currently showing.
        holder.activity_guide_comment_reply_item_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goUserHome(entity);
                }
            }
        });
        // Tapping the name leads to the same goUserHome call as tapping the avatar.
        holder.activity_guide_comment_reply_item_username_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goUserHome(entity);
                }
            }
        });

        // Tapping the preview block calls goDetailsPage with the bound entity.
        holder.activity_guide_comment_reply_item_article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goDetailsPage(entity);
                }
            }
        });
        // Tapping the reply text calls goCommentPage, which is the only place this adapter uses
        // that callback.
        holder.activity_guide_comment_reply_item_reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goCommentPage(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list, including items added through the list returned
        // by getGuideNoticeEntitys.
        return guideNoticeEntitys.size();
    }

    /**
     * Looks up each child view once per inflated row. If an id is missing from the layout,
     * findViewById returns null and the later setText or Glide call on that field fails.
     */
    public class Holder extends RecyclerView.ViewHolder {
        /**
         * Used here only as a Glide target for the avatar and as a click source.
         */
        public RoundedImageViewWithRedNotice activity_guide_comment_reply_item_head_iv;
        public TextView activity_guide_comment_reply_item_username_tv;
        public TextView activity_guide_comment_reply_item_des_tv;
        public TextView activity_guide_comment_reply_item_time_tv;
        public TextView activity_guide_comment_reply_item_reply_tv;
        public LinearLayout activity_guide_comment_reply_item_article_ll;
        public ImageView activity_guide_comment_reply_item_article_cover_iv;
        public TextView activity_guide_comment_reply_item_article_username_tv;
        public TextView activity_guide_comment_reply_item_article_title_tv;


        public Holder(View itemView) {
            super(itemView);
            activity_guide_comment_reply_item_head_iv = itemView.findViewById(R.id.activity_guide_comment_reply_item_head_iv);
            activity_guide_comment_reply_item_username_tv = itemView.findViewById(R.id.activity_guide_comment_reply_item_username_tv);
            activity_guide_comment_reply_item_des_tv = itemView.findViewById(R.id.activity_guide_comment_reply_item_des_tv);
            activity_guide_comment_reply_item_time_tv = itemView.findViewById(R.id.activity_guide_comment_reply_item_time_tv);
            activity_guide_comment_reply_item_reply_tv = itemView.findViewById(R.id.activity_guide_comment_reply_item_reply_tv);
            activity_guide_comment_reply_item_article_ll = itemView.findViewById(R.id.activity_guide_comment_reply_item_article_ll);
            activity_guide_comment_reply_item_article_cover_iv = itemView.findViewById(R.id.activity_guide_comment_reply_item_article_cover_iv);
            activity_guide_comment_reply_item_article_username_tv = itemView.findViewById(R.id.activity_guide_comment_reply_item_article_username_tv);
            activity_guide_comment_reply_item_article_title_tv = itemView.findViewById(R.id.activity_guide_comment_reply_item_article_title_tv);
        }

    }

    /**
     * Can be called at any time, because handlers read this field when clicked. Passing null turns
     * taps into no-ops.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives the whole bound entity, and the implementer decides which page to
     * open from it.
     */
    public interface OnItemClickListener {
        void goUserHome(GuideNoticeEntity guideNoticeEntity);

        void goDetailsPage(GuideNoticeEntity guideNoticeEntity);

        void goCommentPage(GuideNoticeEntity guideNoticeEntity);

    }


}
