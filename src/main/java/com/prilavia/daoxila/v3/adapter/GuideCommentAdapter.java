/*
 * Binds guide comments to the shared answer-and-comment row and hides the answer-only views: adopt
 * button, badges and photos. Avatar and name, like, reply, reply-area and show-more taps go to an
 * OnItemClickListener. setMaxShowComments can cap the list to a preview: only the first max
 * comments are drawn, and when the total is larger the last drawn row offers 查看全部N条评论.
 * addHeadComment turns the list into a second-level one whose position 0 is a white head comment
 * with no reply previews.
 */
package com.prilavia.daoxila.v3.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.entity.GuideComment;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略评论
 */
public class GuideCommentAdapter extends RecyclerView.Adapter<AnswerAndCommentViewHolder> {
    private Context context;
    /**
     * 0 means no cap, and every loaded comment is drawn.
     */
    private int maxShowComments;//默认显示全部评论，当前指定显示几条然后加查看更多
    /**
     * Used only to compare with the cap and to fill the show-more text; it is never derived from
     * the list.
     */
    private int totalCount;//总共多少条评论

    /**
     * Becomes true only through setHideMsgIcon and is never cleared.
     */
    private boolean hideMsgIcon;//隐藏评论按钮

    private ArrayList<GuideComment> comments = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Becomes true only in addHeadComment and is never cleared.
     */
    private boolean isSecondCommentList = false;
    /**
     * Differs from the default type 0, but onCreateViewHolder ignores it and inflates the same
     * layout for both.
     */
    private static final int TYPE_HEAD_COMMENT = 5;//头部评论类型


    public GuideCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Doesn't notify the adapter, so rows already bound keep their old count and show-more state
     * until the next refresh.
     */
    public void setMaxShowComments(int max, int totalComments) {
        maxShowComments = max;
        totalCount = totalComments;
    }

    public void addCommentData(ArrayList<GuideComment> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        this.comments.addAll(data);
        notifyDataSetChanged();
    }

    public List<GuideComment> getCommentList() {
        return this.comments;
    }

    @NonNull
    @Override
    public AnswerAndCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_question_detail_type_answer_v3, parent, false);
        return new AnswerAndCommentViewHolder(view);
    }

    //评论中不显示 useful-有用, adopted_icon-已采纳, recommend_icon-推荐, photosGrid-图片
    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public void onBindViewHolder(@NonNull AnswerAndCommentViewHolder holder, int position) {
        // The shared layout contains answer-only views, so they are hidden on every bind.
        GuideComment bean = comments.get(position);
        holder.useful.setVisibility(View.GONE);
        holder.adopted_icon.setVisibility(View.GONE);
        holder.recommend_icon.setVisibility(View.GONE);
        holder.photosGrid.setVisibility(View.GONE);

        if (null != bean.author) {
            CommonUtils.loadHeadImageView(context, bean.author.headPic, holder.userHead);
            holder.username.setText(TextUtils.isEmpty(bean.author.name) ? "匿名用户" : bean.author.name);
            //头像、用户名点击
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onInfoClick(context, bean, position);
                    }
                }
            });
            holder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onInfoClick(context, bean, position);
                    }
                }
            });
        } else {
            holder.userHead.setImageDrawable(null);
            holder.username.setText("匿名用户");
            holder.userHead.setOnClickListener(null);
            holder.username.setOnClickListener(null);
        }

        holder.submitTime.setText(bean.createTime);
        V3Utils.setCommentText(holder.content, bean);
        holder.collapse_anchor.setVisibility(holder.content.ifNeedCollapsed() ? View.VISIBLE : View.GONE);
        holder.content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                if (isExpanded) {
                    holder.collapse_anchor.setText("收起");
                } else {
                    holder.collapse_anchor.setText("全文");
                }
            }

            @Override
            public void onShowExpander() {
                holder.collapse_anchor.setVisibility(View.VISIBLE);
            }
        });

        holder.collapse_anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.content.toggleCollapsedState();
            }
        });



        //可回复区域  -头部回复，不显示回复
        if (bean.secondList != null && bean.secondList.size() > 0 && getItemViewType(position) != TYPE_HEAD_COMMENT) {
            // The reply area is shown only for non-head rows that have replies. With 3 replies and
            // secondCount 5, both previews show and replyAll reads 共5条回复.
            holder.replyArea.setVisibility(View.VISIBLE);
            GuideComment commentOne = bean.secondList.get(0);
            V3Utils.setCommentListReplyText(holder.replyOne, commentOne);
            if (bean.secondList.size() > 1) {
                holder.replyTwo.setVisibility(View.VISIBLE);
                GuideComment commentTwo = bean.secondList.get(1);
                V3Utils.setCommentListReplyText(holder.replyTwo, commentTwo);
            } else {
                holder.replyTwo.setVisibility(View.GONE);
            }
            if (bean.secondCount > 2) {
                holder.replyAll.setVisibility(View.VISIBLE);
                holder.replyAll.setText("共" + bean.secondCount + "条回复");
            } else {
                holder.replyAll.setVisibility(View.GONE);
            }

            holder.replyArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onShowAllReply(context, bean, position);
                    }
                }
            });
        } else {
            holder.replyArea.setVisibility(View.GONE);
        }

        holder.zan.setText(String.valueOf(bean.likeNum));
        holder.zan.setSelected(bean.isLike==1);

        //如果需要隐藏消息图标
        if (hideMsgIcon) {
            holder.replyIcon.setVisibility(View.GONE);
        } else {
            holder.replyIcon.setVisibility(View.VISIBLE);
        }

        //如果评论采用配置形式
        if (maxShowComments != 0 && totalCount > maxShowComments) {
            // Example: with a cap of 3, a total of 10 and 5 comments loaded, getItemCount is 3.
            // Position 2 then shows 查看全部10条评论 and no divider, while positions 0 and 1 keep their
            // dividers.
            holder.showMore.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            holder.showMore.setText("查看全部" + totalCount + "条评论");
            holder.dividerLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        } else {
            holder.showMore.setVisibility(View.GONE);
            // When no cap is exceeded, there is no show-more and only the last comment loses its
            // divider.
            holder.dividerLine.setVisibility(position == comments.size() - 1 ? View.GONE : View.VISIBLE);
        }

        // This runs last, so the head row's GONE overrides both the show-more and divider choices
        // above.
        if (getItemViewType(position) == TYPE_HEAD_COMMENT) {//如果是头部评论，需要加个背景颜色同其他item区分出来
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.showMore.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
        }
        
        if (onItemClickListener != null) {
            // Show-more passes no comment because it asks for the whole list.
            holder.showMore.setOnClickListener(view -> onItemClickListener.onShowMoreComments());
            //点赞
            holder.zan.setOnClickListener(view -> onItemClickListener.onLikeComment(context, bean, position));
            //回复
            holder.replyIcon.setOnClickListener(view -> onItemClickListener.onReplyComment(context, bean, position));
        }
    }

    @Override
    public int getItemCount() {
        //如果评论采用配置形式
        if (maxShowComments == 0) {
            return comments != null ? comments.size() : 0;
        }
        // With a cap, the count is the smaller of the cap and the loaded size. Cap 3 with 2 loaded
        // gives 2, so show-more lands on position 1.
        return Math.min(maxShowComments, comments != null ? comments.size() : 0);
    }


    @Override
    public int getItemViewType(int position) {
        if (isSecondCommentList && position == 0) {
            return TYPE_HEAD_COMMENT;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void addHeadComment(GuideComment comment) {
        isSecondCommentList = true;
        // Inserted at index 0, so under a cap the head comment uses one of the maxShowComments
        // slots.
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void setHideMsgIcon() {
        hideMsgIcon = true;
    }

    /**
     * Empties the list but keeps the head mode, cap, total and hidden message icon.
     */
    public void clearData() {
        comments.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Each callback except onShowMoreComments receives the bound comment and its bind-time
     * position.
     */
    public interface OnItemClickListener {
        void onLikeComment(Context context, GuideComment bean, int position);//点赞
        void onReplyComment(Context context, GuideComment bean, int position);//回复
        void onInfoClick(Context context, GuideComment bean, int position);// 头像信息点击
        void onShowMoreComments();//显示更多评论
        void onShowAllReply(Context context, GuideComment bean, int position);//显示更多回复
    }
}
