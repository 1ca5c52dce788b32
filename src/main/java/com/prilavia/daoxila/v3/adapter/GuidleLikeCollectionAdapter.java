/*
 * Binds like and collection notifications into a RecyclerView, one row per GuideNoticeEntity from
 * an in-memory list that only grows through addGuideNoticeEntitys. For each row, onBindViewHolder
 * shows the sender's avatar, name and time and takes the description from entity.msg. It fills the
 * preview from the article, comment, question or answer, depending on the entity's type. Glide
 * loads the images. Click handlers reattached on each bind pass the bound entity to an
 * OnItemClickListener that is read at click time and may be null.
 */
package com.prilavia.daoxila.v3.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
 * Handles its list and builds its image options the same way GuidleCommentReplyAdapter does, but
 * it has no reply text view and no comment-page callback.
 */
public class GuidleLikeCollectionAdapter extends RecyclerView.Adapter<GuidleLikeCollectionAdapter.Holder> {
    private Context context;
    /**
     * Backing list for the row count and for binding. It starts empty, so nothing is shown before
     * the first add.
     */
    private List<GuideNoticeEntity> guideNoticeEntitys;
    /**
     * Can stay null, because each click handler checks it first.
     */
    private OnItemClickListener onItemClickListener;

    public GuidleLikeCollectionAdapter(Context context) {
        this.context = context;
        guideNoticeEntitys = new ArrayList<>();
    }

    /**
     * The unqualified name here is the parameter, so the notified count is the number of new
     * items: 8 existing rows plus 3 added gives notifyItemRangeInserted(8, 3). A null argument
     * makes addAll throw before anything is notified.
     */
    public void addGuideNoticeEntitys(List<GuideNoticeEntity> guideNoticeEntitys) {
        int lastSize = this.guideNoticeEntitys.size();
        this.guideNoticeEntitys.addAll(guideNoticeEntitys);
        notifyItemRangeInserted(lastSize, guideNoticeEntitys.size());
    }

    public List<GuideNoticeEntity> getGuideNoticeEntitys() {
        // Hands out the live backing list. Changes made through it are not announced to
        // RecyclerView unless the caller notifies the adapter.
        return guideNoticeEntitys;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so that RecyclerView attaches the row while the row still gets
        // layout params from the parent.
        return new Holder(inflater.inflate(R.layout.activity_guide_like_collection_item, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Created on every bind. It crops the cover to a square and rounds only its left corners,
        // with a radius from CommonUtils.dp2px(context, 4).
        RequestOptions picOptions = new RequestOptions()
                .transform(new MultiTransformation<Bitmap>(
                        new CropSquareTransformation(),
                        new RoundedCornersTransformation(CommonUtils.dp2px(context, 4), 0, RoundedCornersTransformation.CornerType.LEFT)
                ));
        final GuideNoticeEntity entity = guideNoticeEntitys.get(position);
        // Falls back to the default head drawable when the avatar fails to load. sourceUser must
        // be non-null because it is dereferenced directly.
        Glide.with(context)
                .load(entity.sourceUser.headPic)
                .apply(new RequestOptions().error(R.drawable.user_head_default))
                .into(holder.guide_like_collection_item_head_iv);
        // A null or empty sender name shows the fixed anonymous label.
        holder.guide_like_collection_item_username_tv.setText(TextUtils.isEmpty(entity.sourceUser.name) ? "匿名用户" : entity.sourceUser.name);
        holder.guide_like_collection_item_time_tv.setText(entity.createTime);
        // Collected-article rows use msg as the description and preview the article's author,
        // title and first picture.
        if (entity.type == GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_COLLECTED) {
            holder.guide_like_collection_item_des_tv.setText(entity.msg);
            holder.guide_like_collection_item_article_username_tv.setText("@" + entity.article.author.name);
            holder.guide_like_collection_item_article_title_tv.setText(entity.article.title);
            // Both branches set visibility because holders are recycled: a row that hid the cover
            // must not leave it hidden for the next entity that has a picture.
            if (entity.article.pic != null && entity.article.pic.size() > 0) {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.article.pic.get(0)).apply(picOptions).into(holder.guide_like_collection_item_article_cover_iv);
            } else {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.GONE);
            }

        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_LIKED) {
            // Liked-article rows fill exactly the same fields as collected-article rows; only the
            // type value differs.
            holder.guide_like_collection_item_des_tv.setText(entity.msg);
            holder.guide_like_collection_item_article_username_tv.setText("@" + entity.article.author.name);
            holder.guide_like_collection_item_article_title_tv.setText(entity.article.title);
            if (entity.article.pic != null && entity.article.pic.size() > 0) {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.article.pic.get(0)).apply(picOptions).into(holder.guide_like_collection_item_article_cover_iv);
            } else {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.GONE);
            }
        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_LIKED) {
            // Liked-comment rows preview the comment itself, showing its author, its text in the
            // title view and its first picture if it has one.
            holder.guide_like_collection_item_des_tv.setText(entity.msg);
            holder.guide_like_collection_item_article_username_tv.setText("@" + entity.comment.author.name);
            holder.guide_like_collection_item_article_cover_iv.setVisibility(View.GONE);
            holder.guide_like_collection_item_article_title_tv.setText(entity.comment.comment);
            // This if/else decides the final cover visibility, overriding the GONE set just above.
            if (entity.comment.pic != null && entity.comment.pic.size() > 0) {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.comment.pic.get(0)).apply(picOptions).into(holder.guide_like_collection_item_article_cover_iv);
            } else {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.GONE);
            }
        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_COLLECTED) {
            // Collected-question rows preview the question's author, title and first picture.
            holder.guide_like_collection_item_des_tv.setText(entity.msg);
            holder.guide_like_collection_item_article_username_tv.setText("@" + entity.question.author.name);
            holder.guide_like_collection_item_article_title_tv.setText(entity.question.title);
            if (entity.question.pic != null && entity.question.pic.size() > 0) {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.question.pic.get(0)).apply(picOptions).into(holder.guide_like_collection_item_article_cover_iv);
            } else {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.GONE);
            }
        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_LIKED) {
            // Liked-question rows are filled exactly like collected-question rows.
            holder.guide_like_collection_item_des_tv.setText(entity.msg);
            holder.guide_like_collection_item_article_username_tv.setText("@" + entity.question.author.name);
            holder.guide_like_collection_item_article_title_tv.setText(entity.question.title);
            if (entity.question.pic != null && entity.question.pic.size() > 0) {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.question.pic.get(0)).apply(picOptions).into(holder.guide_like_collection_item_article_cover_iv);
            } else {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.GONE);
            }
        } else if (entity.type == GuideNoticeEntity.NOTICE_TYPE_ANSWER_BE_LIKE) {
            // Liked-answer rows preview the answer's author, the answer text and its first
            // picture.
            holder.guide_like_collection_item_des_tv.setText(entity.msg);
            holder.guide_like_collection_item_article_username_tv.setText("@" + entity.answer.author.name);
            holder.guide_like_collection_item_article_title_tv.setText(entity.answer.answer);
            if (entity.answer.pic != null && entity.answer.pic.size() > 0) {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.answer.pic.get(0)).apply(picOptions).into(holder.guide_like_collection_item_article_cover_iv);
            } else {
                holder.guide_like_collection_item_article_cover_iv.setVisibility(View.GONE);
            }
        }
        // Handlers are replaced on each bind and capture the final entity, so a recycled row
        // always reports what it currently shows.
        holder.guide_like_collection_item_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goUserHome(entity);
                }
            }
        });
        // Tapping the name calls goUserHome, the same as tapping the avatar.
        holder.guide_like_collection_item_username_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goUserHome(entity);
                }
            }
        });

        // Tapping the preview block calls goDetailsPage. This layout has no separate reply text
        // target.
        holder.guide_like_collection_item_article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goDetailsPage(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts whatever is in the backing list, including edits made through
        // getGuideNoticeEntitys.
        return guideNoticeEntitys.size();
    }

    /**
     * Resolves each child view once per inflated row. Any id missing from the layout leaves its
     * field null, and binding that field then fails.
     */
    public class Holder extends RecyclerView.ViewHolder {
        /**
         * Used only as the avatar's Glide target and as a click source.
         */
        public RoundedImageViewWithRedNotice guide_like_collection_item_head_iv;
        public TextView guide_like_collection_item_username_tv;
        public TextView guide_like_collection_item_des_tv;
        public TextView guide_like_collection_item_time_tv;
        public LinearLayout guide_like_collection_item_article_ll;
        public ImageView guide_like_collection_item_article_cover_iv;
        public TextView guide_like_collection_item_article_username_tv;
        public TextView guide_like_collection_item_article_title_tv;


        public Holder(View itemView) {
            super(itemView);
            guide_like_collection_item_head_iv = itemView.findViewById(R.id.guide_like_collection_item_head_iv);
            guide_like_collection_item_username_tv = itemView.findViewById(R.id.guide_like_collection_item_username_tv);
            guide_like_collection_item_des_tv = itemView.findViewById(R.id.guide_like_collection_item_des_tv);
            guide_like_collection_item_time_tv = itemView.findViewById(R.id.guide_like_collection_item_time_tv);
            guide_like_collection_item_article_ll = itemView.findViewById(R.id.guide_like_collection_item_article_ll);
            guide_like_collection_item_article_cover_iv = itemView.findViewById(R.id.guide_like_collection_item_article_cover_iv);
            guide_like_collection_item_article_username_tv = itemView.findViewById(R.id.guide_like_collection_item_article_username_tv);
            guide_like_collection_item_article_title_tv = itemView.findViewById(R.id.guide_like_collection_item_article_title_tv);
        }

    }

    /**
     * Safe to call after rows are bound, since the field is read on each tap. Passing null turns
     * taps into no-ops.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Has only two callbacks, each receiving the whole bound entity so the implementer can pick
     * the user or the target item.
     */
    public interface OnItemClickListener {
        void goUserHome(GuideNoticeEntity guideNoticeEntity);

        void goDetailsPage(GuideNoticeEntity guideNoticeEntity);
    }


}
